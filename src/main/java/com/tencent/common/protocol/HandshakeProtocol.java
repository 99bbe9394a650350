/*
 * Puts the phone's self-description into one JSON request under ten keys; decode reads back only
 * package and versionCode, so the other eight remain only in the JSON. ResponseMsg pairs its type
 * with errcode and msg, carried by the inherited static encode and decode.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the control link: the phone describes itself, the TV hall answers with a code (0 = the
 * link is accepted). Either side may send a request; the other answers it.
 */
public interface HandshakeProtocol {

    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.HandshakeProtocolType;

        private static final String MSG_KEY_PACKAGE = "package";
        private static final String MSG_KEY_CHANNEL = "channel";
        private static final String MSG_KEY_SIGNATURE = "signature";
        private static final String MSG_KEY_VERSION_CODE = "versionCode";
        private static final String MSG_KEY_IMEI = "imei";
        private static final String MSG_KEY_BRAND = "brand";
        private static final String MSG_KEY_MODEL = "model";
        private static final String MSG_KEY_OS = "os";
        private static final String MSG_KEY_APP_TYPE = "appType";
        private static final String MSG_KEY_RESERVED = "reserved";

        public String mPackageName;
        public int mVersionCode;

        /**
         * Private, so only decode builds a RequestMsg.
         */
        private RequestMsg(String packageName, int versionCode) {
            mPackageName = packageName;
            mVersionCode = versionCode;
        }

        public static byte[] encode(byte encodeType, String packageName, int channelId, String signature,
                int versionCode, String imei, String brand, String model, String os, byte appType,
                int reserved) throws JSONException {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put(MSG_KEY_PACKAGE, packageName);
            jsonMsg.put(MSG_KEY_CHANNEL, channelId);
            jsonMsg.put(MSG_KEY_SIGNATURE, signature);
            jsonMsg.put(MSG_KEY_VERSION_CODE, versionCode);
            jsonMsg.put(MSG_KEY_IMEI, imei);
            jsonMsg.put(MSG_KEY_BRAND, brand);
            jsonMsg.put(MSG_KEY_MODEL, model);
            jsonMsg.put(MSG_KEY_OS, os);
            // The byte widens to int, so the JSON holds a plain number from -128 to 127.
            jsonMsg.put(MSG_KEY_APP_TYPE, appType);
            jsonMsg.put(MSG_KEY_RESERVED, reserved);
            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }

        public static RequestMsg decode(byte encodeType, byte[] bytes) throws JSONException {
            JSONObject jsonMsg = new JSONObject(decodeMsg(encodeType, bytes).mJsonMsg);
            // Missing keys give "" and 0 without an error, so a request lacking its package still
            // decodes and the caller has to check it.
            return new RequestMsg(jsonMsg.optString(MSG_KEY_PACKAGE), jsonMsg.optInt(MSG_KEY_VERSION_CODE));
        }
    }

    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 11;

        /**
         * Public, unlike RequestMsg's constructor, so code can build a response object directly;
         * encoding still goes through the static encode.
         */
        public ResponseMsg(short errCode, String errMsg) {
            super(errCode, errMsg);
        }
    }
}
