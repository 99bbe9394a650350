package com.tencent.common.protocol;

/**
 * A message body split back into its two parts.
 */
public class DecodedMsg {
    /**
     * Never null when built by decodeMsg, but it may be empty.
     */
    public String mJsonMsg;
    /**
     * Null when the message carried no binary part.
     */
    public byte[] mBytesData;

    public DecodedMsg(String jsonMsg, byte[] bytesData) {
        mJsonMsg = jsonMsg;
        mBytesData = bytesData;
    }
}
