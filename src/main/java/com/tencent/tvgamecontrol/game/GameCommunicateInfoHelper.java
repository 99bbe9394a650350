/*
 * Turns controller input into game-protocol strings and sends each one over the shared socket.
 * Each packAndSend method builds one protocol object, encodes its arguments into a string, logs
 * it, and passes it to notifyGame. notifyGame wraps the string in a transmission-request package
 * and hands it to the SocketComm singleton, so every message goes down the same connection in call
 * order. No state is kept between calls.
 */
package com.tencent.tvgamecontrol.game;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.net.DataPackage;
import com.tencent.tvgamecontrol.net.SocketComm;
import com.tencent.tvgamecontrol.ui.gamecontrol.ActionParser;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.GestureProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.LocalActionProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.SetItemTextProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.SyncStateProtocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GameCommunicateInfoHelper {

    /**
     * 通知到游戏上
     */
    public static void notifyGame(String data) {
        SocketComm.getInstance().sendData(
                DataPackage.packGameTTransmissionRequestProtocol(data));
    }

    /**
     * 打包并发送GestureProtocol
     */
    public static void packAndSendGestureProtocol(String id, String name,
                                                        List<GestureProtocol.ActionEventInfo> eventInfo, GestureProtocol.FloatPoint speed) {
        // A new encoder per call, so concurrent callers share no protocol object.
        GestureProtocol singlePushProtocol = new GestureProtocol();

        List<String> itemNameList = new ArrayList<String>();
        List<Integer> timeList = new ArrayList<Integer>();
        List<GestureProtocol.FloatPoint> posList = new ArrayList<GestureProtocol.FloatPoint>();

        // Item names are always added, but a null time or position is skipped, so the lists can
        // differ in length: with three events where one has no time, itemNameList holds 3 entries
        // and timeList 2.
        for (GestureProtocol.ActionEventInfo actionEventInfo : eventInfo) {
            itemNameList.add(actionEventInfo.itemName);
            if (actionEventInfo.time != null) {
                timeList.add(actionEventInfo.time);
            }
            if (actionEventInfo.position != null) {
                posList.add(actionEventInfo.position);
            }
        }
        String protocolContent = singlePushProtocol.encode(id, name, itemNameList, timeList, posList, speed);

        TvLog.log("GameCommunicateInfoHelper","packAndSendGestureProtocol protocolContent is "+protocolContent, false);
        notifyGame(protocolContent);
    }

    /**
     * Synchronized on the class, so multi-touch messages from different threads are encoded and
     * sent one at a time; the other senders are not locked.
     */
    synchronized public static void packAndSendGestureMutProtocol(String id, String name,
                                        GestureProtocol.FloatPoint startPos[], GestureProtocol.FloatPoint endPos[], GestureProtocol.FloatPoint speed[], Integer time) {
        GestureProtocol singlePushProtocol = new GestureProtocol();
        String protocolContent = singlePushProtocol.encodeMut(id, name, startPos, endPos, speed, time);
        TvLog.log("GameCommunicateInfoHelper","packAndSendGestureProtocol protocolContent is "+protocolContent, false);
        notifyGame(protocolContent);

    }

    /**
     * 打包并发送LocalActionProtocol
     */
    public static void packAndSendLocalActionProtocol(ActionParser.Action action) {
        // A null action sends nothing.
        if (action != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                Set<String> enumSet = action.propertyMap.keySet();
                Iterator<String> iterator = enumSet.iterator();

                String enumString = null;
                // Copies every property key and value into the JSON object as a flat field.
                while(iterator.hasNext()) {
                    enumString = iterator.next();
                    jsonObject.put(enumString, action.propertyMap.get(enumString));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LocalActionProtocol localActionProtocol = new LocalActionProtocol();
            String protocolContent = localActionProtocol.encode(jsonObject);
            TvLog.log("GameCommunicateInfoHelper","packAndSendLocalActionProtocol protocolContent is "+protocolContent, false);
            notifyGame(protocolContent);
        }
    }

    /**
     * 打包并发送SyncStateProtocol
     */
    public static void packAndSendSyncStateProtocol(int state, String content) {
        // state and content are passed unchanged to the encoder.
        SyncStateProtocol syncStateProtocol = new SyncStateProtocol();
        String protocolContent = syncStateProtocol.encode(state, content);
        TvLog.log("GameCommunicateInfoHelper","packAndSendSyncStateProtocol protocolContent is "+protocolContent, false);
        notifyGame(protocolContent);
    }

    /**
     * 发送SetItemTextProtocol
     */
    public static void packAndSendSetItemTextProtocol(String controlId, String itemName, String text) {
        SetItemTextProtocol setItemTextProtocol = new SetItemTextProtocol();
        // Encodes the control, item and new text for the game to apply to that item.
        String protocolContent = setItemTextProtocol.encode(controlId, itemName,
                text);
        TvLog.log("GameCommunicateInfoHelper","packAndSendSetItemTextProtocol protocolContent is "+protocolContent, false);
        notifyGame(protocolContent);
    }
}
