/*
 * Defines the JSON messages for asking a game, hall or controller about a state and for answering
 * it. RequestMsg.encode writes target, state and a params array into one object and passes its
 * text, with the caller's encodeType, to the inherited encodeMsg. RequestMsg.decode goes back
 * through decodeMsg, reads the same keys and builds the request through its private constructor.
 * ResponseMsg does the same for subject, state and values, and adds errcode and msg, which it
 * hands to its base class.
 */
package com.tencent.common.protocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询状态协议
 *
 */
public class QueryStateProtocol {
    // 状态常量定义
    public static final short STATE_UNKNOW = 0;
    /**
     * State codes travel as a short. Decode casts the parsed int back to short, so only values
     * within short range round-trip unchanged.
     */
    public static final short STATE_CONTROLLER_CONNECTED_AMOUNT = 1;
    public static final short STATE_AVAILABLE_UPDATE = 2;
    public static final short STATE_START_BY_HALL = 3;

    // 目标常量定义
    public static final int BODY_UNKNOW = 0;
    /**
     * These are int codes for the request's target field. Nothing in encode or decode checks that
     * a target is one of them.
     */
    public static final int BODY_GAME = 1;
    public static final int BODY_HALL = 2;
    public static final int BODY_CONTROLLER = 3;
    public static final int BODY_GAME_CONTROLLER = 4;

    public static class RequestMsg extends DefaultRequestMsgProtocol {
        /**
         * The request's type id comes from the shared ProtocolTypeManager.
         */
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.QueryStateProtocolType;


        public int mTarget; // 查询目标
        public short mState; // 查询状态
        /**
         * This is null after decode when the message carried an empty params array.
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

            // An array is always written, even for null params, so the getJSONArray call in decode
            // finds the key. Encoding null and encoding an empty array therefore produce the same
            // message.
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
            // The cast narrows silently. For example, a state of 70000 would come back as 4464.
            short state = (short) requestObj.getInt(MSG_KEY_STATE);
             
            // getJSONArray throws JSONException if "params" is absent or is not an array, so a
            // message without that key fails to decode.
            JSONArray keyParamsJsonArray = requestObj.getJSONArray(MSG_KEY_PARAMS);
            String[] params = null;
            // An empty array yields null rather than a zero-length array. Readers therefore see
            // null both for null and for empty params on the sending side.
            if (keyParamsJsonArray.length() > 0) {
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
        /**
         * This type id is a fixed literal, unlike the request's, which is read from
         * ProtocolTypeManager.
         */
        public static final short PROTOCOL_TYPE = 51;

        public int mSubject;
        public short mState;
        public String[] mValues;
        
        private static final String MSG_KEY_SUBJECT = "subject";
        private static final String MSG_KEY_STATE = "state";
        private static final String MSG_KEY_VALUES = "values";

        /**
         * 编码
         * @throws JSONException 
         */
        public static byte[] encode(byte encodeType, short errCode, String msg,
                int subject, short state, String[] values) throws JSONException {
            
            // The error code and message sit in the same JSON object as the payload. Decode reads
            // them back and forwards them to the base constructor.
            JSONObject outObj = new JSONObject();
            outObj.put("errcode", errCode);
            outObj.put("msg", msg);
            outObj.put(MSG_KEY_SUBJECT, subject);
            outObj.put(MSG_KEY_STATE, state);
            
            JSONArray vs = new JSONArray();
            if(values != null){
                for(int i = 0; i < values.length; i++){
                    vs.put(i, values[i]);
                }
            }
            
            outObj.put(MSG_KEY_VALUES, vs);
            
            return encodeMsg(encodeType, outObj.toString(), null);
        }

        /**
         * 解码
         * @throws JSONException 
         */
        public static ResponseMsg decode(byte encodeType, byte[] jsonString)
                throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, jsonString);
            JSONObject jsonObj = new JSONObject(decodedMsg.mJsonMsg);
            // "errcode" is required: getInt throws JSONException when it is missing or not
            // numeric.
            short errCode = (short)jsonObj.getInt("errcode");
            // An encoder that passes a null msg leaves "msg" out; it reads back as "".
            String msg = jsonObj.optString("msg");
            int subject = jsonObj.getInt(MSG_KEY_SUBJECT);
            short state = (short)jsonObj.getInt(MSG_KEY_STATE);
            
            // As with request params, "values" must be present. An empty array decodes to null
            // values.
            JSONArray valuesJsonArray = jsonObj.getJSONArray(MSG_KEY_VALUES);
            String[] values = null;
            if(valuesJsonArray.length() > 0){
                values = new String[valuesJsonArray.length()];
                for(int i = 0; i < valuesJsonArray.length(); i++){
                    values[i] = valuesJsonArray.getString(i);
                }
            }
            
            return new ResponseMsg(errCode, msg, subject, state, values);
        }

        private ResponseMsg(short errCode, String msg, int subject, short state, String[] values) {
            // The error code and message go to DefaultResponseMsgProtocol's constructor. Only
            // subject, state and values are kept in this class.
            super(errCode, msg);
            mSubject = subject;
            mState = state;
            mValues = values;
        }
    }
}
