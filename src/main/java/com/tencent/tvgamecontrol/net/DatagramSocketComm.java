/*
 * Runs a UDP client: openConnection closes any earlier socket, stores the server address and
 * starts a background thread. That thread resolves the host, binds a local socket, starts the send
 * HandlerThread and a receive loop, then tells the listeners. sendData writes a 15-byte header
 * (type, nanoTime sequence id, encode type, payload length) and the payload on the send thread,
 * and records the id. The receive loop parses the same header and hands the heartbeat type to the
 * heartbeat listener and other types to the connection listeners. For replies of type
 * focusDataType + 1, it turns an echoed id it sent into a delay in milliseconds.
 */
package com.tencent.tvgamecontrol.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.tencent.commonsdk.log.TvLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 说明:UDP包通信service
 */
public class DatagramSocketComm implements ICommunicate {

    private static final String TAG = "DatagramSocketComm";

    private static DatagramSocketComm mInstance = null;
    /**
     * Listeners keyed by id; connectionListenerID keeps insertion order, and every dispatch loop
     * walks it backwards so the newest listener runs first, stopping when one returns true.
     */
    private HashMap<String, Listener> connectionListener = new LinkedHashMap<>();
    private List<String> connectionListenerID = new ArrayList<>();

    /**
     * Nulled by closeConnection, which also ends the receive loop's while condition.
     */
    private static DatagramSocket datagramSocket = null;
    /**
     * A single receive packet is reused for every datagram, so the receive loop sees at most 128
     * bytes, 113 of them payload after the header.
     */
    private byte[] buffer = new byte[128];
    // 声明接收的包裹
    private DatagramPacket receiveDatagram = new DatagramPacket(buffer, buffer.length);

    private HandlerThread sendThread = null;
    private Handler sendHandler = null;

    /**
     * Reused by every send; only the send HandlerThread writes it, one posted task at a time.
     */
    private ByteBuffer byteBuffer = ByteBuffer.allocate(1024);

    private String serverIP = null;
    private int serverPort;
    private InetAddress serverAddress = null;

    /**
     * Synchronized because ids are added on the send thread and looked up and removed on the
     * receive thread.
     */
    private Set<Long> sequenceIds = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * The receive loop matches replies against focusDataType + 1, so with the default -1 it
     * measures delay on type 0.
     */
    private short focusDataType = -1;

    private HearBeatListener mHearBeatListener = null;

    private DatagramSocketComm() {

    }

    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static DatagramSocketComm getInstance() {
        if (mInstance == null) {
            mInstance = new DatagramSocketComm();
        }
        return mInstance;
    }

    @Override
    public void openConnection(String ip, int port) {
        TvLog.log(TAG, "openConnection ip = " + ip, false);
        // Closing first drops any previous socket and send thread, and clearing the ids stops
        // stale sends from yielding delays on the new connection.
        closeConnection();
        sequenceIds.clear();
        serverIP = ip;
        serverPort = port;
        // Host lookup and socket binding run off the caller's thread; listeners hear the result
        // from connectThread.
        new Thread(connectThread).start();
    }

    @Override
    public void retryConnect(int retryCount) {

    }

    @Override
    public void closeConnection() {
        Log.i(TAG, "Close connection! Lose datagramPacket amount:" + sequenceIds.size());
        if (datagramSocket != null) {
            datagramSocket.close();
            datagramSocket = null;
        }
        if (sendThread != null && sendThread.isAlive()) {
            sendThread.quit();
            sendThread = null;
        }
        // The next send starts a new thread rather than posting to the one that quit.
        sendHandler = null;
    }

    @Override
    public void sendData(final DataPackage data) {
        // After closeConnection the handler is null, so the next send builds a new HandlerThread
        // and handler before posting.
        if (sendHandler == null) {
            if (sendThread != null && !sendThread.isAlive()) {
                sendThread.quit();
                sendThread = null;
            }
            if (sendThread == null) {
                sendThread = new HandlerThread("sendThread");
                sendThread.start();
            }
            sendHandler = new Handler(sendThread.getLooper());
        }
        sendHandler.post(new Runnable() {
            @Override
            public void run() {
                // The send time doubles as the sequence id; the peer echoes it back so the receive
                // loop can time the round trip.
                long sequenceId = System.nanoTime();

                ((Buffer) byteBuffer).clear();
                ((Buffer) byteBuffer).position(0);

                // ByteBuffer is big-endian by default, giving 2 + 8 + 1 + 4 = 15 header bytes
                // before msgData.
                byteBuffer.putShort(data.msgType);
                byteBuffer.putLong(sequenceId);
                byteBuffer.put(data.encodeType);
                byteBuffer.putInt(data.msgLength);
                byteBuffer.put(data.msgData);

                ((Buffer) byteBuffer).position(0);
                try {
                    // 包头长度: short + long + byte + int = 15
                    DatagramPacket datagram = new DatagramPacket(
                            byteBuffer.array(),
                            0,
                            data.msgLength + 15,
                            serverAddress,
                            serverPort);
                    datagramSocket.send(datagram);
                    // Only ids that actually went out are recorded, so a failed send never
                    // produces a delay.
                    sequenceIds.add(sequenceId);
                } catch (Exception e) {
                    Log.e(TAG, "Send data has exception! " + e.getMessage());
                    e.printStackTrace();
                    // Send failure is reported as onConnectFail, newest listener first, until one
                    // consumes it.
                    for (int i = connectionListenerID.size() - 1; i >= 0; i--) {
                        Listener listener = connectionListener.get(connectionListenerID.get(i));
                        if (listener.onConnectFail()) {
                            return;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setFocusDataType(short dataType) {
        focusDataType = dataType;
    }

    /**
     * 添加监听
     *
     * @param id       监听标识
     * @param listener 监听
     */
    @Override
    public void addConnectionListener(String id, Listener listener) {
        if (!connectionListener.containsKey(id)) {
            connectionListener.put(id, listener);
            connectionListenerID.add(id);
        }
    }

    @Override
    public void removeConnectionListener(String id) {
        connectionListener.remove(id);
        connectionListenerID.remove(id);
    }

    @Override
    public void setHearBeatListener(HearBeatListener listener) {
        mHearBeatListener = listener;
    }

    private Runnable connectThread = new Runnable() {
        @Override
        public void run() {
            try {
                serverAddress = InetAddress.getByName(serverIP);
                // Binds locally to the server port plus 10; for server port 8000 it listens on
                // 8010.
                datagramSocket = new DatagramSocket(serverPort + 10);

                // The send thread must be running before getLooper below can return its looper.
                sendThread = new HandlerThread("sendThread");
                sendThread.start();
                new Thread(receiveThread).start();
                sendHandler = new Handler(sendThread.getLooper());

                // Reached only when resolving and binding both succeeded; any exception above goes
                // to the fail branch instead.
                for (int i = connectionListenerID.size() - 1; i >= 0; i--) {
                    Listener listener = connectionListener.get(connectionListenerID.get(i));
                    if (listener.onConnectSuccess()) {
                        return;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Socket connect fail! " + e.getMessage());
                e.printStackTrace();
                for (int i = connectionListenerID.size() - 1; i >= 0; i--) {
                    Listener listener = connectionListener.get(connectionListenerID.get(i));
                    if (listener.onConnectFail()) {
                        return;
                    }
                }
            }
        }
    };

    private Runnable receiveThread = new Runnable() {
        @Override
        public void run() {
            // closeConnection closes the socket, which makes the blocked receive throw and break
            // out.
            while (datagramSocket != null) {
                try {
                    datagramSocket.receive(receiveDatagram);
                    long receiveTime = System.nanoTime();
                    final DataPackage msgReceive = new DataPackage();

                    // 包头长度: short + long + byte + int = 15
                    if (receiveDatagram.getLength() < 15) {
                        continue;
                    }
                    ByteBuffer buffer = ByteBuffer.wrap(receiveDatagram.getData(), 0, receiveDatagram.getLength());
                    ((Buffer) buffer).position(0);
                    msgReceive.msgType = buffer.getShort();
                    long sendTime = buffer.getLong();
                    msgReceive.encodeType = buffer.get();
                    msgReceive.msgLength = buffer.getInt();
                    // Rejects a negative or oversized length: a 40-byte datagram leaves 25 bytes
                    // after the header, so msgLength 30 is dropped.
                    if (msgReceive.msgLength < 0 || msgReceive.msgLength > buffer.remaining()) {
                        continue;
                    }
                    msgReceive.msgData = new byte[msgReceive.msgLength];
                    buffer.get(msgReceive.msgData, 0, msgReceive.msgLength);

                    // 21 为心跳包类型
                    if(msgReceive.msgType != 21) {
                        for (int i = connectionListenerID.size() -1; i >= 0; i--) {
                            Listener listener = connectionListener.get(connectionListenerID.get(i));
                            if (listener.onReceive(msgReceive)) {
                                break;
                            }
                        }
                    } else {
                        if(mHearBeatListener != null) {
                            mHearBeatListener.onGetHearBeatMsg();
                        }
                    }
                    // The reply type is compared after the ordinary dispatch, so such a packet is
                    // both delivered and timed.
                    if (msgReceive.msgType == focusDataType + 1) {
                        short delayTime = 0;
                        // Only ids this instance sent are timed, and each is removed so a repeated
                        // echo reports 0.
                        if (sequenceIds.contains(sendTime)) {
                            // Half the round trip in ms: sent at 1,000,000,000 ns and received at
                            // 1,080,000,000 ns gives 80 ms / 2 = 40.
                            delayTime = (short) ((receiveTime - sendTime) / 1000000L / 2);
                            sequenceIds.remove(sendTime);
                        }

                        for (int i = connectionListenerID.size() - 1; i >= 0; i--) {
                            Listener listener = connectionListener.get(connectionListenerID.get(i));
                            if (listener.onGetDelayTime(delayTime)) {
                                break;
                            }
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Receive data has exception! " + e.getMessage());
                    e.printStackTrace();
                    break;
                }
            }
        }
    };
}
