/*
 * Builds and reads a response of code and message: encode puts both into JSON and hands it to
 * encodeMsg, decode reverses that, and subclasses use these static methods as their own.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the response messages: an error code (0 = success) and a message, as JSON keys
 * "errcode" and "msg".
 */
public class DefaultResponseMsgProtocol extends DefaultMsgProtocol {
    public short mCode;
    public String mMsg;

    public DefaultResponseMsgProtocol() {
    }

    public DefaultResponseMsgProtocol(short errCode, String errMsg) {
        mCode = errCode;
        mMsg = errMsg;
    }

    public static byte[] encode(byte encodeType, short errCode, String msg) throws JSONException {
        JSONObject jsonMsg = new JSONObject();
        jsonMsg.put("errcode", errCode);
        jsonMsg.put("msg", msg);
        return encodeMsg(encodeType, jsonMsg.toString(), null);
    }

    public static DefaultResponseMsgProtocol decode(byte encodeType, byte[] data) throws JSONException {
        JSONObject jsonMsg = new JSONObject(decodeMsg(encodeType, data).mJsonMsg);
        // getInt makes errcode required, so a missing one throws JSONException; the cast keeps the
        // low 16 bits, so 70000 becomes 4464. org.json drops a key put with null, so a null msg
        // comes back as "".
        return new DefaultResponseMsgProtocol((short) jsonMsg.getInt("errcode"), jsonMsg.optString("msg"));
    }
}
