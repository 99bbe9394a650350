package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the link alive: the phone sends a request every second over UDP, and the TV answers each
 * with type 21, whose body is not read.
 */
public interface HeartbeatProtocol {

    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.HeartbeatProtocolType;

        /**
         * There is no decode, since only this side builds the request. sequenceID is whatever the
         * caller passes, and nothing here increments it.
         */
        public static byte[] encode(byte encodeType, String subject, int sequenceID) throws JSONException {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("subject", subject);
            jsonMsg.put("sequenceID", sequenceID);
            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }
    }
}
