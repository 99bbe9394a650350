/*
 * Carries a state-change notice as JSON. RequestMsg.encode puts a subject code, a short state code
 * and an optional string list into a JSON object and passes its text to encodeMsg.
 * RequestMsg.decode reverses this through decodeMsg and rebuilds a RequestMsg. The STATE_ and
 * SUBJECT_ constants name the codes, but neither method checks a value against them. ResponseMsg
 * only forwards an error code and message to its base class.
 */
package com.tencent.common.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送状态变化通知
 */
public interface StateChangeProtocol
{
    /**
     * The constructor is private, so instances come only from decode; senders call the static
     * encode with raw values.
     */
    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.StateChangeProtocolType;
        
        /**
         * State codes travel as a JSON number, and any other short value is encoded and decoded
         * the same way as these.
         */
        public static final short STATE_UNKNOW              = 0;
        public static final short STATE_OPEN                = 1;
        public static final short STATE_CLOSE               = 2;
        public static final short STATE_TO_FOREGROUND       = 3;
        public static final short STATE_TO_BACKGROUND       = 4;
        public static final short STATE_CHANGE_CONTROL_MODE = 5;
        public static final short STATE_UPDATE_COMPLETE     = 6;
        public static final short STATE_UPDATE_CANCEL       = 7;
        public static final short STATE_ENTER_HALL_CONTROL  = 8;
        public static final short STATE_LOGOUT_PENDING      = 9;
        public static final short STATE_LOGOUT              = 10;
        public static final short STATE_MAIN_ACTIVITY_ENTER = 11;
        public static final short STATE_MAIN_ACTIVITY_QUIT  = 12;
        public static final short STATE_HALL_CONNECTION_STATE_CHANGE = 13;
        public static final short STATE_HALL_GUIDE_STATE_CLOSE       = 14;
        public static final short STATE_ENTER_TEXT_INPUT             = 15;
        public static final short STATE_START_LOGIN          = 16;
        public static final short STATE_REQUEST_GAMHEHOTINFO_READY = 17;  
        public static final short STATE_WX_AUTH_CANCELED_LAUNCH_WX = 18;
        public static final short STATE_ENTER_SCAN_PAY  = 19;
        public static final short STATE_LOGIN_GOT_QRCODE = 20;
        public static final short STATE_LOGIN_GOT_HALLTOKEN = 21;
        public static final short STATE_LOGIN_GOT_GAMETOKEN = 22;
        public static final short STATE_UPDATE_FAILED       = 23;
        public static final short STATE_VERIFY_COMPLETE		= 24;
        public static final short STATE_VERIFY_FAILED		= 25;
        public static final short STATE_UPDATE_START        = 26;

        public static final int SUBJECT_UNKNOW = 0;
        public static final int SUBJECT_GAME   = 1;
        public static final int SUBJECT_HALL   = 2;
        public static final int SUBJECT_CONTROLLER = 3;//控制端
        public static final int SUBJECT_GAME_CONTROLLER = 4;//游戏内虚拟手柄
        public int mSubject;
        public short mState;
        public String[] mParams;
        
        private static final String MSG_KEY_SUBJECT = "subject";
        private static final String MSG_KEY_STATE  = "state";
        private static final String MSG_KEY_PARAMS = "params";

        private RequestMsg(int subject, short state, String[] params) {
            mSubject = subject;
            mState = state;
            mParams = params;
        }
        
        /**
         * Builds an object with subject, state and params keys; for example, subject 2, state 3
         * and params {"a"} give subject 2, state 3 and params ["a"] before encodeType is applied.
         */
        public static byte[] encode(byte encodeType, int subject, short state, String[] params) throws JSONException {
            // msg json object
            JSONObject jMsg = new JSONObject();
            jMsg.put(MSG_KEY_SUBJECT, subject);
            jMsg.put(MSG_KEY_STATE, state);

            // params array
            JSONArray jParams = new JSONArray();
            // A null params still writes an empty array, so the params key is always present in
            // encoded output.
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    jParams.put(i, params[i]);
                }
            }
            jMsg.put(MSG_KEY_PARAMS, jParams);

            return encodeMsg(encodeType, jMsg.toString(), null);
        }

        /**
         * getInt throws JSONException when subject or state is missing or not numeric, so a
         * malformed message fails instead of yielding defaults.
         */
        public static RequestMsg decode(byte encodeType,byte[] content) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, content);

            JSONObject jMsg = new JSONObject(decodedMsg.mJsonMsg);
            int subject = jMsg.getInt(MSG_KEY_SUBJECT);
            // The int is narrowed to short, which keeps only the low 16 bits: 65537 becomes 1.
            short state = (short)jMsg.getInt(MSG_KEY_STATE);

            JSONArray jParams = jMsg.optJSONArray(MSG_KEY_PARAMS);
            String[] params = null;
            // A missing array and an empty one both leave params null, so a message encoded with
            // no params decodes with mParams null, not an empty array.
            if (jParams != null &&  jParams.length() > 0) {
                params = new String[jParams.length()];
                for (int i = 0; i < jParams.length(); i++) {
                    params[i] = jParams.getString(i);
                }
            }
            return new RequestMsg(subject, state, params);
        }

    }

    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 31;

        /**
         * Package-private, so only code in this package builds responses.
         */
        ResponseMsg(short errCode, String msg) {
            super(errCode,msg);
        }
    }
}
