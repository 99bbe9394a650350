/*
 * Encodes and decodes the JSON-based IPC messages for share requests and their responses. A sender
 * calls one of RequestMsg's static encode methods. It writes methodName plus that method's
 * parameters into a JSONObject, puts any image or thumbnail bytes into a separate BytesMap, and
 * hands both to the inherited encodeMsg. The receiver calls RequestMsg.decode, which splits the
 * payload with decodeMsg, reads methodName and dispatches to the matching private decoder; that
 * decoder copies only its own keys into a fresh RequestMsg. ResponseMsg mirrors this with one
 * encode and one decode for the result code, message, method name, platform, flag, description and
 * extra info.
 */
package com.tencent.common.protocol;

import com.tencent.commonsdk.log.TvLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only constants and nested classes. The METHOD_NAME strings are both the value each encoder
 * writes under methodName and the key RequestMsg.decode compares against, so changing one breaks
 * the pairing between sender and receiver.
 */
public interface ShareProtocol
{
	
/**
 * 请求的结果。
 */
    public static final short ShareResult_SUC = 1;//!< 成功
    
    public static final short ShareResult_ERR = 0; //!< 失败
        
/**
 * 请求的IPC方法.
 */
    public static final String METHOD_NAME_INITIALIZED = "Initialized";
    public static final String METHOD_NAME_WG_SEND_TO_QQ = "WGSendToQQ";
    public static final String METHOD_NAME_WG_SEND_TO_QQ_WITH_PHOTO="WGSendToQQWithPhoto";
    public static final String METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_URL = "WGSendToWeixinWithUrl";
    public static final String METHOD_NAME_WG_SEND_TO_WEI_XIN = "WGSendToWeixin";
    public static final String METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_PHOTO = "WGSendToWeixinWithPhoto";
    public static final String METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_MUSIC = "WGSendToWeixinWithMusic";
    public static final String METHOD_NAME_WG_SEND_TO_QQ_WITH_MUSIC = "WGSendToQQWithMusic";
/**
 * 请求消息
 */    
    public static class RequestMsg extends DefaultRequestMsgProtocol
    {
    	/**
    	 * Taken from ProtocolTypeManager, whereas ResponseMsg below uses a literal value.
    	 */
    	public static final short PROTOCOL_TYPE = ProtocolTypeManager.ShareProtocolType;

        private static final String TAG = "ShareProtocolRequest";

        /**
         * Each encoder writes and the matching decoder reads exactly these names, so renaming a
         * key on one side only makes the other side's getString or getInt throw JSONException.
         */
        private static final String MSG_KEY_METHOD_NAME = "methodName";
        private static final String MSG_KEY_PARAM_DESC = "desc";
        /**
         * imgData and thumbData are never placed in the JSON; they are stored under these names in
         * the BytesMap, while the matching Len values travel as JSON integers.
         */
        private static final String MSG_KEY_PARAM_IMG_DATA = "imgData";
        private static final String MSG_KEY_PARAM_IMG_DATA_LEN = "imgDataLen";
        private static final String MSG_KEY_PARAM_IMG_FILE_PATH = "imgFilePath";
        private static final String MSG_KEY_PARAM_IMG_URL = "imgUrl";
        private static final String MSG_KEY_PARAM_IMG_URL_LEN = "imgUrlLen";
        private static final String MSG_KEY_PARAM_MEDIA_ACTION = "mediaAction";
        private static final String MSG_KEY_PARAM_MEDIA_EXT = "mediaExt";
        private static final String MSG_KEY_PARAM_MEDIA_TAG_NAME = "mediaTagName";
        private static final String MSG_KEY_PARAM_MESSAGE_EXT = "messageExt";
        private static final String MSG_KEY_PARAM_MUSIC_DATA_URL = "musicDataUrl";
        private static final String MSG_KEY_PARAM_MUSIC_URL = "musicUrl";
        private static final String MSG_KEY_PARAM_OFFER_ID = "offerId";
        private static final String MSG_KEY_PARAM_QQ_APP_ID = "qqAppId";
        private static final String MSG_KEY_PARAM_QQ_APP_KEY = "qqAppKey";
        private static final String MSG_KEY_PARAM_SCENE = "scene";
        private static final String MSG_KEY_PARAM_THUMB_DATA = "thumbData";
        private static final String MSG_KEY_PARAM_THUMB_DATA_LEN = "thumbDataLen";
        private static final String MSG_KEY_PARAM_TITLE = "title";
        private static final String MSG_KEY_PARAM_URL = "url";
        private static final String MSG_KEY_PARAM_WEB_PAGE_URL = "webpageUrl";
        private static final String MSG_KEY_PARAM_WX_APP_ID = "wxAppId";
        private static final String MSG_KEY_PARAM_WX_APP_KEY = "wxAppKey";

        /**
         * Filled only by decode, and only the fields belonging to mMethodName are assigned. The
         * rest keep these defaults: empty string, null, or -1 for the ints, so -1 means the
         * decoder for this method did not touch the value.
         */
        public String mMethodName;
        public String wxAppId = "";
        public String wxAppKey = "";
        public String qqAppId = "";
        public String qqAppKey = "";
        public String offerId = "";
        public int scene = -1;
        public String title = "";
        public String desc = "";
        public String webpageUrl = "";
        public String mediaTagName = "";
        public byte[] imgData = null;
        public int imgDataLen = -1;
        public byte[] thumbData = null;
        public int thumbDataLen = -1;
        public String messageExt = null;
        public String mediaAction = null;
        public String mediaExt = null;
        public String musicDataUrl = null;
        public String imgUrl = null;
        public int imgUrlLen = -1;
        public String musicUrl = null;
        public String imgFilePath = null;
        public String url = null;

        /**
         * Private so that instances come only from decode; encoding works from raw arguments
         * through static methods and needs no instance.
         */
        private RequestMsg() {}

    	/**
    	 * Builds a RequestMsg from bytes produced by one of the encode methods below, using the
    	 * same encodeType. Any missing required key makes the chosen decoder throw JSONException,
    	 * so the caller gets either a fully populated message or an exception.
    	 */
    	public static RequestMsg decode(byte encodeType, byte[] encodedData)
    			throws JSONException
    	{   		
    		RequestMsg msg = new RequestMsg();
    		
    		// decodeMsg separates the JSON text from the optional binary section that encodeMsg
    		// appended.
    		DecodedMsg decodedMsg = decodeMsg(encodeType, encodedData);
    		
    		JSONObject jObject = new JSONObject(decodedMsg.mJsonMsg);
    		
    		BytesMap bytesMap = null;
    		
    		// Messages encoded with a null bytes argument (Initialized, the QQ variants) have no
    		// binary section, so bytesMap stays null and the decoders leave imgData and thumbData
    		// null.
    		if(decodedMsg.mBytesData != null)
    			bytesMap = new BytesMap(decodedMsg.mBytesData);
    	                      	
            // Required for every message; getString throws if methodName is absent.
            msg.mMethodName = jObject.getString(MSG_KEY_METHOD_NAME);
            TvLog.log(TAG, "decode: mMethodName="+msg.mMethodName, false); 

            // Matching ignores case, so "wgsendtoweixin" selects the WGSendToWeixin branch. A name
            // that matches no branch is not an error: the message returns with only mMethodName
            // set and every other field at its default.
            if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_QQ) == 0){
            	decodeWGSendToQQ(msg, jObject);
            } else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_INITIALIZED) == 0) {
            	decodeInitialized(msg, jObject);   
            } else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_QQ_WITH_MUSIC) == 0){
            	decodeWGSendToQQWithMusic(msg, jObject, bytesMap);
            }else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_QQ_WITH_PHOTO) == 0){
            	decodeWGSendToQQWithPhoto(msg, jObject, bytesMap);
            } else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_WEI_XIN) == 0) {
            	decodeWGSendToWeixin(msg, jObject, bytesMap);
            } else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_MUSIC) == 0) {
            	decodeWGSendToWeixinWithMusic(msg, jObject, bytesMap);
            } else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_PHOTO) == 0) {
            	decodeWGSendToWeixinWithPhoto(msg, jObject, bytesMap);
            } else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_URL) == 0) {
            	decodeSendToWeixinWithUrl(msg, jObject, bytesMap);
            }
    		    		    		
    		return msg;
    	}    		

	/**
	 * Reads scene, title, desc, url, imgUrl and imgUrlLen, each required; the image is referenced
	 * by URL only, so no bytes are read.
	 */
	private static void decodeWGSendToQQ(RequestMsg msg,JSONObject jObject)
            throws JSONException
    {
	    msg.scene = jObject.getInt(MSG_KEY_PARAM_SCENE);
	    msg.title = jObject.getString(MSG_KEY_PARAM_TITLE);
	    msg.desc = jObject.getString(MSG_KEY_PARAM_DESC);
	    msg.url = jObject.getString(MSG_KEY_PARAM_URL);
	    msg.imgUrl = jObject.getString(MSG_KEY_PARAM_IMG_URL);	
	    msg.imgUrlLen = jObject.getInt(MSG_KEY_PARAM_IMG_URL_LEN);    	
    }
    
	/**
	 * Reads the five credential strings written by encodeInitialized; all five are required.
	 */
	private static void decodeInitialized(RequestMsg msg, JSONObject jObject)
            throws JSONException
    {
        msg.wxAppId = jObject.getString(MSG_KEY_PARAM_WX_APP_ID);
        msg.wxAppKey = jObject.getString(MSG_KEY_PARAM_WX_APP_KEY);
        msg.qqAppId = jObject.getString(MSG_KEY_PARAM_QQ_APP_ID);
        msg.qqAppKey = jObject.getString(MSG_KEY_PARAM_QQ_APP_KEY);
        msg.offerId = jObject.getString(MSG_KEY_PARAM_OFFER_ID);
    }   
    
    /**
     * Mirrors encodeSendToWeixinWithUrl: six JSON keys are required, and the image bytes come from
     * the binary section.
     */
    private static void decodeSendToWeixinWithUrl(RequestMsg msg, JSONObject jObject, BytesMap bytesMap)
            throws JSONException
    {
        msg.scene = jObject.getInt(MSG_KEY_PARAM_SCENE);
        msg.title = jObject.getString(MSG_KEY_PARAM_TITLE);
        msg.desc = jObject.getString(MSG_KEY_PARAM_DESC);
        msg.webpageUrl = jObject.getString(MSG_KEY_PARAM_WEB_PAGE_URL);
        msg.mediaTagName = jObject.getString(MSG_KEY_PARAM_MEDIA_TAG_NAME);
        msg.imgDataLen = jObject.getInt(MSG_KEY_PARAM_IMG_DATA_LEN);		
		// imgDataLen comes from the JSON and imgData from the BytesMap; this method does not
		// compare the two.
		if(bytesMap != null)
			msg.imgData = bytesMap.get(MSG_KEY_PARAM_IMG_DATA);        
    }
    
    /**
     * Requires title, desc, mediaTagName, thumbDataLen and messageExt in the JSON; thumbnail bytes
     * come from the binary section.
     */
    private static void decodeWGSendToWeixin( RequestMsg msg, JSONObject jObject, BytesMap bytesMap)
            throws JSONException
    {
       msg.title = jObject.getString(MSG_KEY_PARAM_TITLE);
       msg.desc = jObject.getString(MSG_KEY_PARAM_DESC);
       msg.mediaTagName = jObject.getString(MSG_KEY_PARAM_MEDIA_TAG_NAME);
       msg.thumbDataLen = jObject.getInt(MSG_KEY_PARAM_THUMB_DATA_LEN);
       msg.messageExt = jObject.getString(MSG_KEY_PARAM_MESSAGE_EXT);
       if(bytesMap != null){
           msg.thumbData = bytesMap.get(MSG_KEY_PARAM_THUMB_DATA);
       }
            
    }
    
    /**
     * Serves both encodeSendToWeixinWithPhoto overloads, which write the same method name; the
     * overloads differ only in whether the extra keys are present.
     */
    private static void decodeWGSendToWeixinWithPhoto( RequestMsg msg, JSONObject jObject, BytesMap bytesMap)
            throws JSONException
    {
        msg.scene = jObject.getInt(MSG_KEY_PARAM_SCENE);
        msg.mediaTagName = jObject.getString(MSG_KEY_PARAM_MEDIA_TAG_NAME);
        msg.imgDataLen = jObject.getInt(MSG_KEY_PARAM_IMG_DATA_LEN);
        // 可选参数：messageExt 存入 mediaExt
        if(jObject.has(MSG_KEY_PARAM_MESSAGE_EXT) && jObject.has(MSG_KEY_PARAM_MEDIA_ACTION)) {
            msg.mediaExt = jObject.getString(MSG_KEY_PARAM_MESSAGE_EXT);
            msg.mediaAction = jObject.getString(MSG_KEY_PARAM_MEDIA_ACTION);
        }
        if(bytesMap != null){		
            msg.imgData = bytesMap.get(MSG_KEY_PARAM_IMG_DATA);
        }
    }
    
    /**
     * Requires all nine JSON keys written by encodeSendToWeixinWithMusic, including mediaExt and
     * mediaAction; unlike the photo decoder, these are not optional here.
     */
    private static void decodeWGSendToWeixinWithMusic(RequestMsg msg, JSONObject jObject, BytesMap bytesMap)
            throws JSONException    
    {
        msg.scene = jObject.getInt(MSG_KEY_PARAM_SCENE);
        msg.title = jObject.getString(MSG_KEY_PARAM_TITLE);
        msg.desc = jObject.getString(MSG_KEY_PARAM_DESC);
        msg.musicUrl = jObject.getString(MSG_KEY_PARAM_MUSIC_URL);
	    msg.musicDataUrl = jObject.getString(MSG_KEY_PARAM_MUSIC_DATA_URL);
	    msg.mediaTagName = jObject.getString(MSG_KEY_PARAM_MEDIA_TAG_NAME);
        msg.imgDataLen = jObject.getInt(MSG_KEY_PARAM_IMG_DATA_LEN);
        msg.mediaExt= jObject.getString(MSG_KEY_PARAM_MEDIA_EXT);
        msg.mediaAction = jObject.getString(MSG_KEY_PARAM_MEDIA_ACTION);
        if(bytesMap != null){		
            msg.imgData = bytesMap.get(MSG_KEY_PARAM_IMG_DATA);
        }
    }    

    /**
     * The cover image travels as imgUrl text, so the bytesMap parameter is not read.
     */
    private static void decodeWGSendToQQWithMusic(RequestMsg msg, JSONObject jObject, BytesMap bytesMap)
            throws JSONException    
    {
        msg.scene = jObject.getInt(MSG_KEY_PARAM_SCENE);
        msg.title = jObject.getString(MSG_KEY_PARAM_TITLE);
        msg.desc = jObject.getString(MSG_KEY_PARAM_DESC);
        msg.musicUrl = jObject.getString(MSG_KEY_PARAM_MUSIC_URL);
        msg.musicDataUrl = jObject.getString(MSG_KEY_PARAM_MUSIC_DATA_URL);
        msg.imgUrl = jObject.getString(MSG_KEY_PARAM_IMG_URL);		
    }

    /**
     * The photo is passed as a file path string, not as bytes, so only scene and imgFilePath are
     * read.
     */
    private static void decodeWGSendToQQWithPhoto(RequestMsg msg, JSONObject jObject, BytesMap bytesMap)
            throws JSONException    
    {
        msg.scene = jObject.getInt(MSG_KEY_PARAM_SCENE);
        msg.imgFilePath = jObject.getString(MSG_KEY_PARAM_IMG_FILE_PATH);		
    }

	/**
	 * Produces the Initialized request that decodeInitialized reads; the appids and the offer id
	 * are logged, while the keys are not.
	 */
	public static byte[] encodeInitialized(byte encodeType,String wxAppid,String wxAppkey,String qqAppid,String qqAppkey, String offerid)
            throws JSONException
    {
		TvLog.log(TAG, "encodeInitialized wxAppid "+wxAppid+" qqAppid "+qqAppid
				+" offerid " + offerid,  false);
        JSONObject jObject = new JSONObject(); 
        jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_INITIALIZED);        
        jObject.put(MSG_KEY_PARAM_WX_APP_ID, wxAppid);
        jObject.put(MSG_KEY_PARAM_WX_APP_KEY, wxAppkey); 
        jObject.put(MSG_KEY_PARAM_QQ_APP_ID, qqAppid); 
        jObject.put(MSG_KEY_PARAM_QQ_APP_KEY, qqAppkey); 
        jObject.put(MSG_KEY_PARAM_OFFER_ID, offerid); 
        // A null third argument means no binary section, which is why the decoder's bytesMap is
        // null for this method.
        return encodeMsg(encodeType,jObject.toString(),null);
    }

	/**
	 * The image bytes go into the BytesMap while their length goes into the JSON, so the receiver
	 * gets both even though decode checks neither against the other.
	 */
	public static byte[] encodeSendToWeixinWithUrl( byte encodeType, int scene, String title, String desc, String webpageUrl, String mediaTagName, byte[] imgData, int imgDataLen)
            throws JSONException
    {
		TvLog.log(TAG, "encodeSendToWeixinWithUrl scene "+Integer.toString(scene) + " title "+title+" desc "+desc
				+" webpageUrl "+webpageUrl +" mediaTagName " + mediaTagName + " imgDataLen "+Integer.toString(imgDataLen),  	false);
        JSONObject jObject = new JSONObject(); 
        jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_URL); 
        jObject.put(MSG_KEY_PARAM_SCENE, scene);
        jObject.put(MSG_KEY_PARAM_TITLE, title);
        jObject.put(MSG_KEY_PARAM_DESC, desc); 
        jObject.put(MSG_KEY_PARAM_WEB_PAGE_URL, webpageUrl); 
        jObject.put(MSG_KEY_PARAM_MEDIA_TAG_NAME, mediaTagName);  
        jObject.put(MSG_KEY_PARAM_IMG_DATA_LEN, imgDataLen);
        BytesMap bytesMap = new BytesMap();
        bytesMap.put(MSG_KEY_PARAM_IMG_DATA, imgData);
        // tileBytesData flattens the map into the byte form that the BytesMap constructor in
        // decode parses back.
        return encodeMsg(encodeType,jObject.toString(),bytesMap.tileBytesData());
    }    

    /**
     * Writes title, mediaTagName, thumbDataLen and messageExt to the JSON, with the thumbnail
     * bytes in the binary section.
     */
    public static byte[] encodeSendToWeixin( byte encodeType, String title, String mediaTagName, byte[] thumbData, int thumbDataLen, String messageExt)
            throws JSONException
    {
        TvLog.log(TAG, "encodeSendToWeixin title "+title+" mediaTagName "+mediaTagName 
            + " thumbDataLen "+Integer.toString(thumbDataLen) + " messageExt " + messageExt,  false);
        JSONObject jObject = new JSONObject(); 
        jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_WEI_XIN); 
        jObject.put(MSG_KEY_PARAM_TITLE, title);
        jObject.put(MSG_KEY_PARAM_MEDIA_TAG_NAME, mediaTagName);
        jObject.put(MSG_KEY_PARAM_THUMB_DATA_LEN, thumbDataLen);
        jObject.put(MSG_KEY_PARAM_MESSAGE_EXT, messageExt);        
        BytesMap bytesMap = new BytesMap();
        bytesMap.put(MSG_KEY_PARAM_THUMB_DATA, thumbData);
        return encodeMsg(encodeType,jObject.toString(),bytesMap.tileBytesData());
    }
    
    /**
     * Without messageExt and mediaAction the receiver leaves mediaExt and mediaAction null.
     */
    public static byte[] encodeSendToWeixinWithPhoto( byte encodeType, int scene, String mediaTagName, byte[] imgData, int imgDataLen)
            throws JSONException
    {
        TvLog.log(TAG, "encodeSendToWeixinWithPhoto scene "+Integer.toString(scene) 
            + " mediaTagName "+ mediaTagName + " imgDataLen "+ Integer.toString(imgDataLen),  false);
        JSONObject jObject = new JSONObject(); 
        jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_PHOTO); 
        jObject.put(MSG_KEY_PARAM_SCENE, scene);
        jObject.put(MSG_KEY_PARAM_MEDIA_TAG_NAME, mediaTagName); 
        jObject.put(MSG_KEY_PARAM_IMG_DATA_LEN, imgDataLen);        
        BytesMap bytesMap = new BytesMap();
        bytesMap.put(MSG_KEY_PARAM_IMG_DATA, imgData);
        return encodeMsg(encodeType,jObject.toString(),bytesMap.tileBytesData());
    }
    
    /**
     * Same wire method name as the overload above; the receiver copies messageExt into its
     * mediaExt field, and does so only when both extra keys arrive.
     */
    public static byte[] encodeSendToWeixinWithPhoto( byte encodeType, int scene, String mediaTagName, byte[] imgData, int imgDataLen, String messageExt, String mediaAction)
            throws JSONException
    {
        TvLog.log(TAG, "encodeSendToWeixinWithPhoto scene "+Integer.toString(scene) 
            + " mediaTagName "+ mediaTagName + " imgDataLen "+ Integer.toString(imgDataLen) + " messageExt " + messageExt 
                                + " mediaAction " + mediaAction,  false);
        JSONObject jObject = new JSONObject(); 
        jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_PHOTO); 
        jObject.put(MSG_KEY_PARAM_SCENE, scene);
        jObject.put(MSG_KEY_PARAM_MEDIA_TAG_NAME, mediaTagName); 
        jObject.put(MSG_KEY_PARAM_IMG_DATA_LEN, imgDataLen);
        jObject.put(MSG_KEY_PARAM_MESSAGE_EXT, messageExt);
        jObject.put(MSG_KEY_PARAM_MEDIA_ACTION, mediaAction);
        BytesMap bytesMap = new BytesMap();
        bytesMap.put(MSG_KEY_PARAM_IMG_DATA, imgData);
        return encodeMsg(encodeType,jObject.toString(),bytesMap.tileBytesData());
    }    

    /**
     * Unlike the photo variant, mediaExt and mediaAction are always expected by the receiver, and
     * only the image bytes go into the binary section.
     */
    public static byte[] encodeSendToWeixinWithMusic( byte encodeType, int scene, String title, String desc, 
            String musicUrl,String musicDataUrl, String mediaTagName, byte[] imgData, int imgDataLen, String mediaExt, String mediaAction)
            throws JSONException
    {
        TvLog.log(TAG, "encodeSendToWeixinWithMusic scene "+Integer.toString(scene) + " title "+title+" desc "+desc
            + " musicUrl "+musicUrl + " musicDataUrl "+musicDataUrl +" mediaTagName " + mediaTagName + " imgDataLen "+imgDataLen + " mediaExt " + mediaExt + " mediaAction " + mediaAction,  	false);
        JSONObject jObject = new JSONObject(); 
        jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_MUSIC); 
        jObject.put(MSG_KEY_PARAM_SCENE, scene);
        jObject.put(MSG_KEY_PARAM_TITLE, title);
        jObject.put(MSG_KEY_PARAM_DESC, desc); 
        jObject.put(MSG_KEY_PARAM_MUSIC_URL, musicUrl);
        jObject.put(MSG_KEY_PARAM_MUSIC_DATA_URL, musicDataUrl);
        jObject.put(MSG_KEY_PARAM_MEDIA_TAG_NAME, mediaTagName);  
        jObject.put(MSG_KEY_PARAM_IMG_DATA_LEN, imgDataLen); 
        jObject.put(MSG_KEY_PARAM_MEDIA_EXT, mediaExt); 
        jObject.put(MSG_KEY_PARAM_MEDIA_ACTION, mediaAction); 
        BytesMap bytesMap = new BytesMap();
        bytesMap.put(MSG_KEY_PARAM_IMG_DATA, imgData);
        return encodeMsg(encodeType,jObject.toString(),bytesMap.tileBytesData());
    }

	/**
	 * Everything, including the image URL, is plain JSON, so encodeMsg receives no binary section.
	 */
	public static byte[] encodeSendToQQWithMusic(byte encodeType, int scene, String title, String desc, String musicUrl, String musicDataUrl, String imgUrl)
            throws JSONException
    {
		TvLog.log(TAG, "encodeSendToWeixinWithMusic scene "+Integer.toString(scene) + " title "+title+" desc "+desc
				+" musicUrl "+musicUrl + " musicDataUrl "+musicDataUrl +" imgUrl " + imgUrl ,  	false);
        JSONObject jObject = new JSONObject(); 
        jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_QQ_WITH_MUSIC); 
        jObject.put(MSG_KEY_PARAM_SCENE, scene);
        jObject.put(MSG_KEY_PARAM_TITLE, title);
        jObject.put(MSG_KEY_PARAM_DESC, desc); 
        jObject.put(MSG_KEY_PARAM_MUSIC_URL, musicUrl);
        jObject.put(MSG_KEY_PARAM_MUSIC_DATA_URL, musicDataUrl);
        jObject.put(MSG_KEY_PARAM_IMG_URL, imgUrl);        
        return encodeMsg(encodeType,jObject.toString(),null);
    }

/*
 * @param encodeType		编码类型
 * @throws JSONException 
 */
    public static byte[] encodeWGSendToQQ(byte encodeType, int scene, String title, String desc,String url, String imgUrl, int imgUrlLen)
            throws JSONException
    {
    	TvLog.log(TAG, "encodeInitialize: scene="+scene+" title "+title+" desc "+desc
    			+" url "+url +" imgUrl " + " imgUrlLen "+Integer.toString(imgUrlLen),  	false); 
        // Image reference and its length both travel in JSON; decodeWGSendToQQ reads them back
        // with getString and getInt.
        JSONObject jObject = new JSONObject();        
        jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_QQ); 
        jObject.put(MSG_KEY_PARAM_SCENE, scene);
        jObject.put(MSG_KEY_PARAM_TITLE, title);
        jObject.put(MSG_KEY_PARAM_DESC, desc); 
        jObject.put(MSG_KEY_PARAM_URL, url); 
        jObject.put(MSG_KEY_PARAM_IMG_URL, imgUrl); 
        jObject.put(MSG_KEY_PARAM_IMG_URL_LEN, imgUrlLen);               
        return encodeMsg(encodeType,jObject.toString(),null);               
    }

	/**
	 * Sends only scene and a file path; the receiver must be able to open that path itself, since
	 * no bytes are transferred.
	 */
	public static byte[] encodeWGSendToQQWithPhoto(byte encodeType, int scene, String imgFilePath)
            throws JSONException
    {
    	TvLog.log(TAG, "encodeWGSendToQQWithPhoto: scene "+scene+" imgFilePath "+imgFilePath,  	false); 
        JSONObject jObject = new JSONObject();        
        jObject.put(MSG_KEY_METHOD_NAME, METHOD_NAME_WG_SEND_TO_QQ_WITH_PHOTO); 
        jObject.put(MSG_KEY_PARAM_SCENE, scene);
        jObject.put(MSG_KEY_PARAM_IMG_FILE_PATH, imgFilePath);
        return encodeMsg(encodeType,jObject.toString(),null);               
    }
    }

    /**
     * Result of a share IPC call. It carries the inherited mCode plus method name, platform, flag,
     * description and extra info, encoded without a binary section.
     */
    public static class ResponseMsg extends DefaultResponseMsgProtocol
    {
        public static final short PROTOCOL_TYPE = 1011;                

        /**
         * Package-private; outside this package instances come from decode.
         */
        ResponseMsg() {}
         
    	/**
    	 * All keys except msg are required; a missing one throws JSONException from getInt or
    	 * getString.
    	 */
    	public static ResponseMsg decode(byte encodeType, byte[] encodedData)
    	throws JSONException
        {        
    		ResponseMsg msg = new ResponseMsg();
    		    		
    		DecodedMsg decodedMsg = decodeMsg(encodeType, encodedData);
    		
    		JSONObject jObject = new JSONObject(decodedMsg.mJsonMsg);
    		            
            // The int is narrowed to short, so values outside the short range wrap; for example,
            // an errcode of 70000 becomes 4464. Values written by encode below come from a short
            // and round-trip unchanged.
            msg.mCode = (short)jObject.getInt("errcode");
            // optString returns an empty string rather than throwing when msg is absent, so msg is
            // the one optional field.
            msg.mMessage = jObject.optString("msg");   	
            msg.mMethodName = jObject.getString(MSG_KEY_METHOD_NAME);
            msg.mPlatform = jObject.getInt(MSG_KEY_PARAM_PLATFORM);   	
            msg.mFlag = jObject.getInt(MSG_KEY_PARAM_FLAG);
            msg.mDesc = jObject.getString(MSG_KEY_PARAM_DESC);
            msg.mExtInfo = jObject.getString(MSG_KEY_PARAM_EXTINFO);
            TvLog.log(TAG, "decode: errCode="+msg.mCode+", msg="+msg.mMessage+", methodName="+msg.mMethodName
                  +", platform="+msg.mPlatform +", flag="+msg.mFlag, false); 	
    		  		
            return msg;          
    	}
    
    	/**
    	 * Counterpart of decode. It writes the same seven keys, with errCode widened from short,
    	 * and passes no binary data to encodeMsg.
    	 */
    	public static byte[] encode(byte encodeType, short errCode, String msg, 
    				String methodName, int platform, int flag, String desc, String extInfo) 
    	throws JSONException
    	{    	  
    		TvLog.log(TAG, "encode: errCode="+errCode+", msg="+msg+", methodName="+methodName
                  +", platform="+platform +", flag="+flag, false);
    		JSONObject jObject = new JSONObject(); 
            jObject.put("errcode", errCode);
            jObject.put("msg", msg);
            jObject.put(MSG_KEY_METHOD_NAME, methodName);
            jObject.put(MSG_KEY_PARAM_PLATFORM, platform);
            jObject.put(MSG_KEY_PARAM_FLAG, flag);
            jObject.put(MSG_KEY_PARAM_DESC, desc);
            jObject.put(MSG_KEY_PARAM_EXTINFO, extInfo);
            
    		return encodeMsg(encodeType, jObject.toString(), null);    
    	}        

        //定义一些 Tag
        private static final String TAG = "ShareProtocolResponse";
        
        /**
         * Must match the keys decode reads; desc and methodName use the same strings as
         * RequestMsg's keys.
         */
        private static final String MSG_KEY_PARAM_PLATFORM = "platform";
        private static final String MSG_KEY_PARAM_DESC = "desc";
        private static final String MSG_KEY_PARAM_FLAG = "flag";
        private static final String MSG_KEY_METHOD_NAME = "methodName";
        private static final String MSG_KEY_PARAM_EXTINFO = "extInfo";
         
        //返回申请的IPC调用方法名
        public String mMethodName = null; 
        //选择平台
        public int mPlatform;
        //IPC回调透传的flag
        public int mFlag;
        /**
         * Null only before decode runs; decode assigns all three, and mMessage becomes an empty
         * string when msg is missing.
         */
        public String mDesc  = null;
        public String mMessage = null;
        public String mExtInfo = null;
    	
    }
    
}
