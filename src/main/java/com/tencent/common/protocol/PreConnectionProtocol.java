/*
 * Carries an app's package name, signature, version code and app type as one JSON message with no
 * binary part. It also defines a reply that holds only an error code and message.
 * RequestMsg.encode writes the four values under fixed keys. decode reads all four back with
 * getString and getInt and throws JSONException if any is missing.
 */
package com.tencent.common.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public interface PreConnectionProtocol {

    public class RequestMsg extends DefaultRequestMsgProtocol {
    	/**
    	 * Type 0 comes from ProtocolTypeManager, while the reply below uses the literal 1.
    	 */
    	public static final short PROTOCOL_TYPE = ProtocolTypeManager.PreConnectionProtocolType;
    	
    	private static final String MSG_KEY_PACKAGE = "package";
    	private static final String MSG_KEY_SIGNATURE = "signature";
    	private static final String MSG_KEY_VERSION_CODE = "versionCode";
    	private static final String MSG_KEY_APP_TYPE = "appType";
    	public String mPackageName;
        public String mSignature;
        public int mVersionCode;
        public byte mAppType;

        /**
         * Private, so decode is the only way to get a RequestMsg.
         */
        private RequestMsg(String packageName, String signature, int versionCode, byte appType) {
            mPackageName = packageName;
            mSignature = signature;
            mVersionCode = versionCode;
            mAppType = appType;
        }
        
        @Override
        public String toString() {
            return "RequestMsg"
                    + " [mPackageName=" + mPackageName 
                    + ", mSignature=" + mSignature
                    + ", mVersionCode=" + mVersionCode
                    + ", mAppType=" + mAppType
                    + "]";
        }

        public static byte[] encode(byte encodeType, String packageName, String signature, int versionCode, byte appType) throws JSONException {        	
            JSONObject msgJson = new JSONObject();
            msgJson.put(MSG_KEY_PACKAGE, packageName);
            msgJson.put(MSG_KEY_SIGNATURE, signature);
            msgJson.put(MSG_KEY_VERSION_CODE, versionCode);
            // The byte is stored as a JSON int and cast back in decode, so every byte value
            // survives; for example, -2 is written as -2 and read back as -2.
            msgJson.put(MSG_KEY_APP_TYPE, appType);
            
            return RequestMsg.encodeMsg(encodeType, msgJson.toString(), null);
        }

        public static RequestMsg decode(byte encodeType, byte[] bytes) throws JSONException {
        	DecodedMsg decodedMsg = DefaultMsgProtocol.decodeMsg(encodeType, bytes);
        	JSONObject msgJson = new JSONObject(decodedMsg.mJsonMsg);
            String packageName = msgJson.getString(MSG_KEY_PACKAGE);
            String signature = msgJson.getString(MSG_KEY_SIGNATURE);
            int versionCode = msgJson.getInt(MSG_KEY_VERSION_CODE);
            byte appType = (byte)msgJson.getInt(MSG_KEY_APP_TYPE);
            return new RequestMsg(packageName, signature, versionCode, appType);
        }
    }

    public class ResponseMsg extends DefaultResponseMsgProtocol {
    	/**
    	 * A literal one above the request type 0, not taken from ProtocolTypeManager.
    	 */
    	public static final short PROTOCOL_TYPE = 1;

        public ResponseMsg(short errCode, String errMsg) {
        	super(errCode, errMsg);
        }
    }
}
