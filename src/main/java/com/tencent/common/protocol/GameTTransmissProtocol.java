/*
 * Wraps one string under the key "content"; encode stores it as a JSON string value, escaping its
 * quotes and braces, and decode returns it character for character.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Carries a JSON command string between the controller screen and the game on the TV unchanged
 * (ProtocolTypeManager.GameTTransmissionProtocolType).
 */
public interface GameTTransmissProtocol {

    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.GameTTransmissionProtocolType;

        private static final String MSG_KEY_CONTENT = "content";

        public String mProtocolContent;

        private RequestMsg(String content) {
            mProtocolContent = content;
        }

        public static byte[] encode(byte encodeType, String content) throws JSONException {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put(MSG_KEY_CONTENT, content);
            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }

        public static RequestMsg decode(byte encodeType, byte[] bytes) throws JSONException {
            JSONObject jsonMsg = new JSONObject(decodeMsg(encodeType, bytes).mJsonMsg);
            // getString makes content required: a missing key, including one dropped because
            // encode got null, throws JSONException.
            return new RequestMsg(jsonMsg.getString(MSG_KEY_CONTENT));
        }
    }
}
