/*
 * Builds and reads the game handshake request. encode writes six keys, but decode reads back only
 * packageName, versionCode and startByHall, so os, landscapeGame and transformRatio travel in the
 * JSON without reaching the RequestMsg. ResponseMsg adds only its type and uses the inherited
 * errcode and msg encoding.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handshake between the game controller screen and the game on the TV. Either side may send the
 * request; the other answers it with type 131.
 */
public interface GameHandshakeProtocol {

    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.GameHandshakeProtocolType;

        private static final String MSG_KEY_PACKAGE_NAME = "packageName";
        private static final String MSG_KEY_VERSION_CODE = "versionCode";
        private static final String MSG_KEY_OS = "os";
        private static final String MSG_KEY_START_BY_HALL = "startByHall";
        private static final String MSG_KEY_LANDSCAPE_GAME = "landscapeGame";
        private static final String MSG_KEY_TRANSFORM_RATIO = "transformRatio";

        public String mPackageName;
        public int mVersionCode;
        public boolean mStartByHall;

        /**
         * Private, so only decode creates instances; senders call the static encode directly.
         */
        private RequestMsg(String packageName, int versionCode, boolean startByHall) {
            mPackageName = packageName;
            mVersionCode = versionCode;
            mStartByHall = startByHall;
        }

        public static byte[] encode(byte encodeType, String packageName, int versionCode, String os,
                boolean startByHall, boolean landscapeGame, float transformRatio) throws JSONException {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put(MSG_KEY_PACKAGE_NAME, packageName);
            jsonMsg.put(MSG_KEY_VERSION_CODE, versionCode);
            jsonMsg.put(MSG_KEY_OS, os);
            jsonMsg.put(MSG_KEY_START_BY_HALL, startByHall);
            jsonMsg.put(MSG_KEY_LANDSCAPE_GAME, landscapeGame);
            // org.json has no float put, so the ratio widens to double: 0.1f is written as
            // 0.10000000149011612.
            jsonMsg.put(MSG_KEY_TRANSFORM_RATIO, transformRatio);
            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }

        public static RequestMsg decode(byte encodeType, byte[] bytes) throws JSONException {
            JSONObject jsonMsg = new JSONObject(decodeMsg(encodeType, bytes).mJsonMsg);
            // The opt getters never fail on a missing key: they give "", 0 and false instead.
            return new RequestMsg(jsonMsg.optString(MSG_KEY_PACKAGE_NAME), jsonMsg.optInt(MSG_KEY_VERSION_CODE),
                    jsonMsg.optBoolean(MSG_KEY_START_BY_HALL));
        }
    }

    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        /**
         * ResponseMsg.encode and decode resolve to DefaultResponseMsgProtocol's static methods;
         * the type constant is all this class adds.
         */
        public static final short PROTOCOL_TYPE = 131;
    }
}
