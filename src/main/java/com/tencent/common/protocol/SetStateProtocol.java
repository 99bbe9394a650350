/*
 * Defines the JSON messages for telling a game, hall or controller to change a state, such as
 * opening, closing, pausing, setting volume or starting text input. RequestMsg.encode writes
 * target, state and a params array and passes the text to the inherited encodeMsg. decode goes
 * back through decodeMsg, reads the same keys and builds the request with its private constructor.
 * ResponseMsg holds only the error code and message it passes to its base class, and has a fixed
 * type id.
 */
package com.tencent.common.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface SetStateProtocol {
    /**
     * 请求状态设置消息协议
     * JavaBean格式
     *
     */
    public static class RequestMsg extends DefaultRequestMsgProtocol {
        /**
         * The type id comes from the shared ProtocolTypeManager.
         */
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.SetStateProtocolType;
        
        // 状态常量定义
        public static final short STATE_UNKNOW = 0;
        /**
         * These codes are written to the "state" field as a short. Decode casts the parsed int
         * back, so only values within short range survive.
         */
        public static final short STATE_OPEN = 1;
        public static final short STATE_CLOSE = 2;
        public static final short STATE_CHANGE_CONTROL_MODE = 3;
        public static final short STATE_SHOW_EXIT_DIALOG = 4;
        public static final short STATE_CANCEL_EXIT_DIALOG = 5;
        public static final short STATE_CHECK_UPDATE = 6;
        public static final short STATE_SET_VOLUME = 7;
        public static final short STATE_SET_BACK = 8;
        public static final short STATE_LAUNCH_TEXT_INPUT = 9;
        public static final short STATE_PAUSE = 10;
        public static final short STATE_SET_OUTFIT = 11;
        public static final short STATE_UNINSTALL_CONTROLLER = 12;
        public static final short STATE_START_WX_AUTH = 13;
        public static final short STATE_LOGIN_SYNC = 14;
        public static final short STATE_START_QQ = 15;
        public static final short STATE_START_WX = 16;
        public static final short STATE_FOREGROUND= 17;
        
        // 目标常量定义
        public static final int TARGET_UNKNOW = 0;
        /**
         * These use the same numbers, 0 to 4, as the BODY_ constants in QueryStateProtocol.
         */
        public static final int TARGET_GAME = 1;
        public static final int TARGET_HALL = 2;
        public static final int TARGET_CONTROLLER = 3;
        public static final int TARGET_GAME_CONTROLLER = 4;
        
        // 升级类型
        public static final short UPDATE_TYPE_NONE = 0;
        /**
         * Neither encode nor decode reads these. Because target is an int and state a short, any
         * use of these codes in a message has to go through params, the only free-form field.
         */
        public static final short UPDATE_TYPE_FORCE = 1;
        public static final short UPDATE_TYPE_RECOMMEND = 2;
        
        // 控制器类型
        public static final short CONTROLLER_TYPE_UNIVERSAL = 0;
        public static final short CONTROLLER_TYPE_SPECIAL = 1;
        
        public int mTarget; // 目标
        public short mState; // 状态
        /**
         * This is null after decode when params was absent or empty.
         */
        public String[] mParams; // 扩展参数

        private static final String MSG_KEY_TARGET = "target";
        private static final String MSG_KEY_STATE = "state";
        private static final String MSG_KEY_PARAMS = "params";
        
        /**
         * 编码
         * @throws JSONException 
         */
        public static byte[] encode(byte encodeType, int target, short state, String[] params)
                throws JSONException {

            JSONObject requestObj = new JSONObject();
            requestObj.put(MSG_KEY_TARGET, target);
            requestObj.put(MSG_KEY_STATE, state);

            // An array is always written, even when params is null, so null and empty params
            // encode identically.
            JSONArray keyParams = new JSONArray();
            if (params != null) {
                for (int i = 0; i < params.length; i++) {
                    keyParams.put(i, params[i]);
                }
            }

            requestObj.put(MSG_KEY_PARAMS, keyParams);

            return encodeMsg(encodeType, requestObj.toString(), null);
        }

        /**
         * 解码
         * @throws JSONException 
         */
        public static RequestMsg decode(byte encodeType, byte[] jsonString) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonString);
            JSONObject requestObj = new JSONObject(decodedMsg.mJsonMsg);
            int target = requestObj.getInt(MSG_KEY_TARGET);
            short state = (short) requestObj.getInt(MSG_KEY_STATE);
             
            // optJSONArray returns null when "params" is missing or not an array. Unlike
            // QueryStateProtocol's decode, such a request therefore decodes with null params
            // instead of throwing.
            JSONArray keyParamsJsonArray = requestObj.optJSONArray(MSG_KEY_PARAMS);
            String[] params = null;
            if (keyParamsJsonArray != null && keyParamsJsonArray.length() > 0) {
                params = new String[keyParamsJsonArray.length()];
                for (int i = 0; i < keyParamsJsonArray.length(); i++) {
                    params[i] = keyParamsJsonArray.getString(i);
                }
            }

            return new RequestMsg(target, state, params);
        }

        private RequestMsg(int target, short state, String[] params) {
            mTarget = target;
            mState = state;
            mParams = params;
        }
    }
    
    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 41;
        
        /**
         * The constructor is package-private, so only code in com.tencent.common.protocol can
         * create a response.
         */
        ResponseMsg(short errCode, String msg) {
            super(errCode, msg);
        }
    }
}
