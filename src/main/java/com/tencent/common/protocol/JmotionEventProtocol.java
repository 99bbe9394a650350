/*
 * Sends a stick position as two text axes and a device id in one JSON request; decode rebuilds a
 * RequestMsg and needs all three keys.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An analog stick position of the virtual joystick, as text, with the virtual device it belongs
 * to.
 */
public interface JmotionEventProtocol {

    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.JmotionEventProtocolType;

        private static final String MSG_KEY_AXIS_X = "axisX";
        private static final String MSG_KEY_AXIS_Y = "axisY";
        private static final String MSG_KEY_VIRTUAL_DEVICE_ID = "virtualDeviceId";

        /**
         * Kept as strings, so whatever text encode got is carried unchanged and the receiver has
         * to parse the numbers itself.
         */
        public String mAxisX;
        public String mAxisY;
        public String mVirtualDeviceId;

        /**
         * Private, so only decode creates instances.
         */
        private RequestMsg(String axisX, String axisY, String virtualDeviceId) {
            mAxisX = axisX;
            mAxisY = axisY;
            mVirtualDeviceId = virtualDeviceId;
        }

        public static byte[] encode(byte encodeType, String axisX, String axisY, String virtualDeviceId)
                throws JSONException {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put(MSG_KEY_AXIS_X, axisX);
            jsonMsg.put(MSG_KEY_AXIS_Y, axisY);
            jsonMsg.put(MSG_KEY_VIRTUAL_DEVICE_ID, virtualDeviceId);
            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }

        public static RequestMsg decode(byte encodeType, byte[] bytes) throws JSONException {
            JSONObject jsonMsg = new JSONObject(decodeMsg(encodeType, bytes).mJsonMsg);
            // getString on each key: one missing key throws JSONException, and since org.json
            // drops keys put with null, a message encoded with a null argument fails here.
            return new RequestMsg(jsonMsg.getString(MSG_KEY_AXIS_X), jsonMsg.getString(MSG_KEY_AXIS_Y),
                    jsonMsg.getString(MSG_KEY_VIRTUAL_DEVICE_ID));
        }
    }
}
