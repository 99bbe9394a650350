/*
 * Sends text-input control commands as JSON. encode writes a byte command and, only for
 * COMMAND_INPUT_TEXT, the text content, then hands the JSON text to encodeMsg. decode reads the
 * command back and fetches content only under the same condition.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入文字控制
 */

public interface TextInputProtocol
{
    /**
     * Interface fields are implicitly static and final, so these four command codes are constants.
     */
    public static byte COMMAND_INPUT_TEXT = 0;
    public static byte COMMAND_MOVE_NEXT = 1;
    public static byte COMMAND_MOVE_PREVIOUS = 2;
    public static byte COMMAND_HIDE_SOFTINPUT = 3;

    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.TextInputProtocolType;

        public byte mCommand;
        public String mContent;

        private static final String MSG_INPUT_COMMAND = "command";
        private static final String MSG_TEXT_CONTENT = "content";

        private RequestMsg(byte command,String content) {
            mCommand  = command;
            mContent = content;
        }
        
        public static byte[] encode(byte encodeType, byte command, String content) throws JSONException {
            // msg json object
            JSONObject jMsg = new JSONObject();
            jMsg.put(MSG_INPUT_COMMAND,command);
            // Other commands carry no content key. A null content also leaves the key out, since
            // JSONObject.put with a null value removes the mapping.
            if (command == COMMAND_INPUT_TEXT){
                jMsg.put(MSG_TEXT_CONTENT,content);
            }
          
            return encodeMsg(encodeType, jMsg.toString(), null);
        }

        public static RequestMsg decode(byte encodeType, byte[] content) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, content);

            JSONObject jMsg = new JSONObject(decodedMsg.mJsonMsg);
            // getInt throws JSONException if command is absent; the cast keeps the low 8 bits, so
            // 256 decodes as 0, which is COMMAND_INPUT_TEXT.
            byte command = (byte) jMsg.getInt(MSG_INPUT_COMMAND);
            
            String c = null;
            // getString throws JSONException when an input-text message lacks content; for every
            // other command mContent stays null.
            if (command == COMMAND_INPUT_TEXT){
                c = jMsg.getString(MSG_TEXT_CONTENT);
            }
            return new RequestMsg(command,c);
        }

    }

    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 81;

        ResponseMsg(short errCode, String msg) {
            super(errCode, msg);
        }
    }
}
