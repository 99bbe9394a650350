package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A key press for the TV: an Android key code and KeyEvent action (0 down, 1 up).
 */
public interface KeyEventProtocol {

    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.KeyEventProtocolType;

        /**
         * There is no decode in this class. The byte action goes out as a plain JSON number such
         * as 0 or 1.
         */
        public static byte[] encode(byte encodeType, int keyCode, byte action) throws JSONException {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("keyCode", keyCode);
            jsonMsg.put("action", action);
            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }
    }
}
