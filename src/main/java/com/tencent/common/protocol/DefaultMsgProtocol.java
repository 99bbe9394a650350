/*
 * Packs a JSON string and an optional byte array into one message body and unpacks it again; the
 * protocol classes' encode and decode methods go through these two, and both sides must use the
 * same encodeType, since 1 encrypts the whole body.
 */
package com.tencent.common.protocol;

import com.tencent.common.util.Tea;

import org.json.JSONException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Body of every message: an int32 JSON length, the JSON text in UTF-8, then, when the message
 * has one, an int32 length and the binary part. All numbers are big-endian. With encodeType 1
 * the whole body is TEA-encrypted with the default key.
 */
public class DefaultMsgProtocol {
    public static byte[] encodeMsg(byte encodeType, String jsonMsg, byte[] bytesData) throws JSONException {
        if (jsonMsg == null) {
            throw new JSONException("no JSON part");
        }
        byte[] json = jsonMsg.getBytes(StandardCharsets.UTF_8);
        // Sized exactly: JSON "{}" (2 bytes) with a 3-byte binary part gives 4 + 2 + 4 + 3 = 13
        // bytes, and 6 bytes without it.
        ByteBuffer body = ByteBuffer.allocate(4 + json.length + (bytesData == null ? 0 : 4 + bytesData.length));
        body.putInt(json.length);
        body.put(json);
        if (bytesData != null) {
            body.putInt(bytesData.length);
            body.put(bytesData);
        }
        if (encodeType != 1) {
            return body.array();
        }
        Tea tea = Tea.getInstance();
        // duplicate() gives the cipher its own position over the same key bytes, so the shared key
        // buffer's position stays as it was for the next call.
        return tea.TeaEncrypt(tea.getDefaultKey().duplicate(), ByteBuffer.wrap(body.array()));
    }

    public static DecodedMsg decodeMsg(byte encodeType, byte[] data) throws JSONException {
        if (data != null && encodeType == 1) {
            Tea tea = Tea.getInstance();
            data = tea.TeaDecrypt(ByteBuffer.wrap(data), tea.getDefaultKey().duplicate());
        }
        // A null result from decryption is reported here as too short.
        if (data == null || data.length < 4) {
            throw new JSONException("message too short");
        }
        ByteBuffer body = ByteBuffer.wrap(data);
        int jsonLength = body.getInt();
        if (jsonLength < 0 || jsonLength > body.remaining()) {
            throw new JSONException("bad JSON length " + jsonLength);
        }
        String json = new String(data, 4, jsonLength, StandardCharsets.UTF_8);
        body.position(4 + jsonLength);
        byte[] bytesData = null;
        // One to three bytes left after the JSON are too few for a length and are ignored, giving
        // no binary part; bytes after the binary part are ignored as well.
        if (body.remaining() >= 4) {
            int bytesLength = body.getInt();
            if (bytesLength < 0 || bytesLength > body.remaining()) {
                throw new JSONException("bad binary length " + bytesLength);
            }
            bytesData = new byte[bytesLength];
            body.get(bytesData);
        }
        return new DecodedMsg(json, bytesData);
    }
}
