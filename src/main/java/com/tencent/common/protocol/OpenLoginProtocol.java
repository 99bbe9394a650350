/*
 * Defines the JSON messages for an open-login exchange keyed by an application id: RequestMsg asks
 * for a login, optionally allowing a cached token, and ResponseMsg returns the outcome with open
 * id, access token and pay token. Each class pairs a static encode, which builds a JSONObject and
 * passes its text to encodeMsg, with a static decode, which runs decodeMsg and reads the same keys
 * back into a new instance. Response decoding tolerates absent fields by substituting 0 or an
 * empty string.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public interface OpenLoginProtocol {
    public static final String TAG = OpenLoginProtocol.class.getSimpleName();

    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.OpenLoginProtocolType;

        private static final String MSG_KEY_APP_ID = "appId";
        private static final String MSG_KEY_USE_TOKEN_CACHE = "useTokenCache";

        public long mAppId;
        public boolean mUseTokenCache;

        public RequestMsg(
                long appId, boolean useTokenCache) {
            mAppId = appId;
            mUseTokenCache = useTokenCache;
        }

        /**
         * Both keys are always written; the result is whatever encodeMsg produces for this JSON
         * text with a null third argument.
         */
        public static byte[] encode(
                Byte encodeType,
                long appId, boolean useTokenCache)
                throws JSONException {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put(MSG_KEY_APP_ID, appId);
            jsonMsg.put(MSG_KEY_USE_TOKEN_CACHE, useTokenCache);
            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }

        public static RequestMsg decode(
                byte encodeType,
                byte[] encodedMsg)
                throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, encodedMsg);
            JSONObject jsonMsg = new JSONObject(decodedMsg.mJsonMsg);
            // appId is required and getLong throws JSONException if it is missing; useTokenCache
            // is optional and optBoolean gives false when it is absent.
            long appId = jsonMsg.getLong(MSG_KEY_APP_ID);
            boolean useTokenCache = jsonMsg.optBoolean(MSG_KEY_USE_TOKEN_CACHE);
            return new RequestMsg(appId, useTokenCache);
        }
    }

    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 111;

        private static final String MSG_KEY_USER_CANCELED = "userCanceled";
        private static final String MSG_KEY_APP_ID = "appId";
        private static final String MSG_KEY_OPEN_ID = "openId";
        private static final String MSG_KEY_ACCESS_TOKEN = "accessToken";
        private static final String MSG_KEY_PAY_TOKEN = "payToken";

        public boolean mUserCanceled;
        public long mAppId;
        public String mOpenId;
        public String mAccessToken;
        public String mPayToken;

        public ResponseMsg(
                short errCode, String errMsg,
                boolean userCanceled, long appId, String openId,
                String accessToken, String payToken) {
            super(errCode, errMsg);
            mUserCanceled = userCanceled;
            mAppId = appId;
            mOpenId = openId;
            mAccessToken = accessToken;
            mPayToken = payToken;
        }

        public static byte[] encode(
                Byte encodeType,
                short errCode, String errMsg,
                boolean userCanceled, long appId, String openId,
                String accessToken, String payToken)
                throws JSONException {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("errcode", errCode);
            jsonMsg.put("msg", errMsg);
            jsonMsg.put(MSG_KEY_USER_CANCELED, userCanceled);
            // Only a successful, uncanceled reply carries app id and tokens; with errCode 5 or a
            // cancel, the JSON holds just errcode, msg and userCanceled.
            if (!userCanceled && errCode == 0) {
                jsonMsg.put(MSG_KEY_APP_ID, appId);
                jsonMsg.put(MSG_KEY_OPEN_ID, openId);
                jsonMsg.put(MSG_KEY_ACCESS_TOKEN, accessToken);
                jsonMsg.put(MSG_KEY_PAY_TOKEN, payToken);
            }
            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }

        public static ResponseMsg decode(
                byte encodeType,
                byte[] encodedMsg)
                throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, encodedMsg);
            JSONObject jsonMsg = new JSONObject(decodedMsg.mJsonMsg);
            // errcode and userCanceled are required; the errcode int is narrowed to short, so
            // 70000 would read as 4464.
            short errCode = (short) jsonMsg.getInt("errcode");
            // A reply encoded with a null message has no "msg" key; it reads back as "".
            String errMsg = jsonMsg.optString("msg");
            boolean userCanceled = jsonMsg.getBoolean(MSG_KEY_USER_CANCELED);
            // Fields absent from canceled or failed replies decode as appId 0 and empty strings
            // rather than null.
            long appId = jsonMsg.optLong(MSG_KEY_APP_ID);
            String openId = jsonMsg.optString(MSG_KEY_OPEN_ID);
            String accessToken = jsonMsg.optString(MSG_KEY_ACCESS_TOKEN);
            String payToken = jsonMsg.optString(MSG_KEY_PAY_TOKEN);
            return new ResponseMsg(
                    errCode, errMsg,
                    userCanceled, appId, openId,
                    accessToken, payToken);
        }
    }
}
