/*
 * Builds and parses the messages of a payment protocol. RequestMsg carries one of five named
 * payment calls, and ResponseMsg carries either the outcome or a prompt to log in. Each encoder
 * fills a JSONObject keyed by the MSG_KEY constants. When the call carries resBytes, it also fills
 * a separate BytesMap. Both go to the inherited encodeMsg. Each decode runs decodeMsg, rebuilds
 * the JSONObject and reads the same keys back into public fields. The methodName key picks which
 * reader runs, so an encoder and its reader must agree on key names and on which keys are
 * conditional.
 */
package com.tencent.common.protocol;

import com.tencent.commonsdk.log.TvLog;

import org.json.JSONException;
import org.json.JSONObject;

public interface PayProtocol {
	
	/**
	 * Request side: static encoders turn arguments into bytes, and decode turns bytes into a
	 * RequestMsg whose fields hold the arguments of whichever call was sent. Declared inside an
	 * interface, the class is implicitly public and static, which is why it can read the
	 * METHOD_NAME constants at the bottom without qualification.
	 */
	class RequestMsg extends DefaultRequestMsgProtocol {
		private static final String TAG = "PayProtocolRequest";
		
		/**
		 * Taken from ProtocolTypeManager (1000), where uniqueness against the other protocols' ids
		 * is kept.
		 */
		public static final short PROTOCOL_TYPE = ProtocolTypeManager.PayProtocolType;
		
		/**
		 * Each key is written by one encoder and read by the matching reader; renaming only one
		 * side makes getString throw JSONException on decode.
		 */
		private static final String MSG_KEY_METHOD_NAME = "methodName";
		private static final String MSG_KEY_PARAM_USER_ID = "userId";
		private static final String MSG_KEY_PARAM_USER_KEY = "userKey";
		private static final String MSG_KEY_PARAM_SESSION_ID = "sessionId";
		private static final String MSG_KEY_PARAM_SESSION_TYPE = "sessionType";
		private static final String MSG_KEY_PARAM_PF = "pf";
		private static final String MSG_KEY_PARAM_PF_KEY = "pfKey";
		/**
		 * Unlike the other keys, this one names an entry in the BytesMap binary part, not a key in
		 * the JSON text.
		 */
		private static final String MSG_KEY_PARAM_RES_BYTES = "resBytes";
		
		//Initialize的三个参数
		private static final String MSG_KEY_PARAM_OFFER_ID = "offerId";
		private static final String MSG_KEY_PARAM_ENV = "env";
		private static final String MSG_KEY_PARAM_PROP_UNIT = "propUnit";
		
		//LaunchOpenServiceView的参数
		private static final String MSG_KEY_PARAM_SERVICE_CODE = "serviceCode";
		private static final String MSG_KEY_PARAM_SERVICE_NAME = "serviceName";
		private static final String MSG_KEY_PARAM_OPEN_MONTH = "openMonth";
		private static final String MSG_KEY_PARAM_CAN_CHANGE = "isCanChange";
		private static final String MSG_KEY_PARAM_REMARK = "remark";
		
		//LaunchSaveCurrencyView/LaunchMPSaveCurrencyView和LaunchMPSaveGoodsView用到的参数
		private static final String MSG_KEY_PARAM_ZONE_ID = "zoneId";
		private static final String MSG_KEY_PARAM_PAY_CHANNEL = "payChannel";
		private static final String MSG_KEY_PARAM_DISCOUNT_TYPE = "discountType";
		private static final String MSG_KEY_PARAM_DISCOUNT_URL = "discountUrl";
		private static final String MSG_KEY_PARAM_EXTRAS = "extras";
		
		//LaunchSaveCurrencyView的参数
		private static final String MSG_KEY_PARAM_ACCT_TYPE = "acctType";
		private static final String MSG_KEY_PARAM_SAVE_VALUE = "saveValue";
		
		//LaunchMPSaveGoodsView的1个参数
		private static final String MSG_KEY_PARAM_TOKEN_URL = "tokenUrl";
		
		/**
		 * Filled only by decode; fields that belong to calls other than the decoded one stay null
		 * or false.
		 */
		public String mMethodName;
		public String mEnv, mOfferId, mPropUnit;
		public String mUserId, mUserKey, mSessionId, mSessionType, mPf, mPfKey;
		public String mServiceCode, mServiceName, mOpenMonth;
		public boolean mIsCanChange;
		public String mRemark;
		public String mZoneId;
		public String mAcctType;
		public String mSaveValue;
		public String mTokenUrl;
		public byte[] mResBytes;
		public String mPayChannel, mDiscountType, mDiscountUrl, mExtras;
		
		/**
		 * Private, so decode is the only way to obtain a RequestMsg; senders use the static
		 * encoders instead.
		 */
		private RequestMsg() {}
		
		/**
		 * Initialize needs only offerId; env and propUnit are optional, and the call has no binary
		 * part.
		 */
		public static byte[] encodeInitialize(byte encodeType, String offerId,
				                         String env, String propUnit) throws JSONException {
			TvLog.log(TAG, "encodeInitialize: offerId=" + offerId, true);
			JSONObject msgJson = new JSONObject();
			msgJson.put(MSG_KEY_METHOD_NAME, METHOD_NAME_INITIALIZE);
			msgJson.put(MSG_KEY_PARAM_OFFER_ID, offerId);
			// An absent key makes decodeInitialize's has() test skip it, leaving mEnv or mPropUnit
			// null.
			if (env != null)
				msgJson.put(MSG_KEY_PARAM_ENV, env);
			if (propUnit != null)
				msgJson.put(MSG_KEY_PARAM_PROP_UNIT, propUnit);
			
			// The null third argument means this call sends no binary part.
			return RequestMsg.encodeMsg(encodeType, msgJson.toString(), null);
		}
		
		/**
		 * org.json drops a key whose value is null, so a null userId, userKey, sessionId,
		 * sessionType, pf, pfKey, serviceCode, serviceName or remark here makes
		 * decodeLaunchOpenServiceView throw JSONException at getString.
		 */
		public static byte[] encodeLaunchOpenServiceView(byte encodeType,
				String userId, String userKey, String sessionId, String sessionType,
				String pf, String pfKey, String serviceCode, String serviceName, 
				byte[] resBytes, String openMonth, boolean isCanChange, String remark)
			 	throws JSONException {
			TvLog.log(TAG, "encodeLaunchOpenServiceView: userId=" + userId, true);
			JSONObject msgJson = new JSONObject();
			msgJson.put(MSG_KEY_METHOD_NAME, METHOD_NAME_LAUNCH_OPEN_SERVICE_VIEW);
			msgJson.put(MSG_KEY_PARAM_USER_ID, userId);
			msgJson.put(MSG_KEY_PARAM_USER_KEY, userKey);
			msgJson.put(MSG_KEY_PARAM_SESSION_ID, sessionId);
			msgJson.put(MSG_KEY_PARAM_SESSION_TYPE, sessionType);
			msgJson.put(MSG_KEY_PARAM_PF, pf);
			msgJson.put(MSG_KEY_PARAM_PF_KEY, pfKey);
			msgJson.put(MSG_KEY_PARAM_SERVICE_CODE, serviceCode);
			msgJson.put(MSG_KEY_PARAM_SERVICE_NAME, serviceName);
			// isCanChange is sent only alongside openMonth, and the reader mirrors that. For
			// example, openMonth=null with isCanChange=true decodes as mOpenMonth=null and
			// mIsCanChange=false.
			if (openMonth != null) {
				msgJson.put(MSG_KEY_PARAM_OPEN_MONTH, openMonth);
		        msgJson.put(MSG_KEY_PARAM_CAN_CHANGE, isCanChange);
			}
			msgJson.put(MSG_KEY_PARAM_REMARK, remark);
			
			// resBytes is stored in a BytesMap under "resBytes", and tileBytesData turns the map
			// into the byte array passed next to the JSON text.
			BytesMap bytesMap = new BytesMap();
			bytesMap.put(MSG_KEY_PARAM_RES_BYTES, resBytes);
			byte[] msgBytes = bytesMap.tileBytesData();
			
			return RequestMsg.encodeMsg(encodeType, msgJson.toString(), msgBytes);
		}
		
		/**
		 * Same layout as LaunchOpenServiceView plus zoneId and acctType. Here saveValue takes
		 * openMonth's role as the optional value that also gates isCanChange.
		 */
		public static byte[] encodeLaunchSaveCurrencyView(byte encodeType,
				String userId, String userKey, String sessionId, String sessionType,
				String zoneId, String pf, String pfKey, String acctType,
				String saveValue, boolean isCanChange, byte[] resBytes)
		 	throws JSONException {
			TvLog.log(TAG, "encodeLaunchSaveCurrencyView: userId=" + userId, true);
			JSONObject msgJson = new JSONObject();
			msgJson.put(MSG_KEY_METHOD_NAME, METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW);
			msgJson.put(MSG_KEY_PARAM_USER_ID, userId);
			msgJson.put(MSG_KEY_PARAM_USER_KEY, userKey);
			msgJson.put(MSG_KEY_PARAM_SESSION_ID, sessionId);
			msgJson.put(MSG_KEY_PARAM_SESSION_TYPE, sessionType);
			
			msgJson.put(MSG_KEY_PARAM_ZONE_ID, zoneId);
			msgJson.put(MSG_KEY_PARAM_PF, pf);
			msgJson.put(MSG_KEY_PARAM_PF_KEY, pfKey);
			msgJson.put(MSG_KEY_PARAM_ACCT_TYPE, acctType);
			// With saveValue null, neither saveValue nor isCanChange is sent, so decoding yields
			// mSaveValue null and mIsCanChange false.
			if (saveValue != null) {
				msgJson.put(MSG_KEY_PARAM_SAVE_VALUE, saveValue);
		        msgJson.put(MSG_KEY_PARAM_CAN_CHANGE, isCanChange);
			}
			
			BytesMap bytesMap = new BytesMap();
			bytesMap.put(MSG_KEY_PARAM_RES_BYTES, resBytes);
			byte[] msgBytes = bytesMap.tileBytesData();
			
			return RequestMsg.encodeMsg(encodeType, msgJson.toString(), msgBytes);
		}
		
		/**
		 * 用于调用游戏联运个人中心支付的方法
		 * @throws JSONException 
		 */
		public static byte[] encodeLaunchMPSaveCurrencyView(byte encodeType, 
				String userId, String userKey, String sessionId, String sessionType,
				String zoneId, String pf, String pfKey, String acctType,
				String saveValue, byte[] resBytes, String payChannel, String discountType, String discountUrl, String extras) throws JSONException {
			// Unlike encodeLaunchSaveCurrencyView, saveValue is put without a null check and there
			// is no isCanChange. The reader uses getString for saveValue, so a null saveValue
			// makes decode throw JSONException.
			TvLog.log(TAG, "encodeLaunchMPSaveCurrencyView: userId=" + userId, true);
			JSONObject msgJson = new JSONObject();
			msgJson.put(MSG_KEY_METHOD_NAME, METHOD_NAME_LAUNCH_MP_SAVE_CURRENCY_VIEW);
			msgJson.put(MSG_KEY_PARAM_USER_ID, userId);
			msgJson.put(MSG_KEY_PARAM_USER_KEY, userKey);
			msgJson.put(MSG_KEY_PARAM_SESSION_ID, sessionId);
			msgJson.put(MSG_KEY_PARAM_SESSION_TYPE, sessionType);

			msgJson.put(MSG_KEY_PARAM_ZONE_ID, zoneId);
			msgJson.put(MSG_KEY_PARAM_PF, pf);
			msgJson.put(MSG_KEY_PARAM_PF_KEY, pfKey);
			msgJson.put(MSG_KEY_PARAM_ACCT_TYPE, acctType);
			msgJson.put(MSG_KEY_PARAM_SAVE_VALUE, saveValue);
			
			msgJson.put(MSG_KEY_PARAM_PAY_CHANNEL, payChannel);
			msgJson.put(MSG_KEY_PARAM_DISCOUNT_TYPE, discountType);
			msgJson.put(MSG_KEY_PARAM_DISCOUNT_URL, discountUrl);
			// extras is the only field of this call that the reader reads with optString, so a
			// null extras (key dropped) decodes as an empty string instead of failing.
			msgJson.put(MSG_KEY_PARAM_EXTRAS, extras);
			
			BytesMap bytesMap = new BytesMap();
			bytesMap.put(MSG_KEY_PARAM_RES_BYTES, resBytes);
			byte[] msgBytes = bytesMap.tileBytesData();
			
			return RequestMsg.encodeMsg(encodeType, msgJson.toString(), msgBytes);
		}
		
		/**
		 * 用于调用游戏联运个人中心支付的方法
		 * @throws JSONException 
		 */
		public static byte[] encodeLaunchMPSaveGoodsView(byte encodeType, 
				String userId, String userKey, String sessionId, String sessionType,
				String zoneId, String pf, String pfKey, String tokenUrl,
				byte[] resBytes, String payChannel, String discountType, String discountUrl, String extras) throws JSONException {
			// Shares the MP currency layout, except that tokenUrl replaces acctType and saveValue.
			// As there, every key but extras must be non-null for decoding to succeed.
			TvLog.log(TAG, "encodeLaunchMPSaveGoodsView: userId=" + userId, true);
			JSONObject msgJson = new JSONObject();
			msgJson.put(MSG_KEY_METHOD_NAME, METHOD_NAME_LAUNCH_MP_SAVE_GOODS_VIEW);
			msgJson.put(MSG_KEY_PARAM_USER_ID, userId);
			msgJson.put(MSG_KEY_PARAM_USER_KEY, userKey);
			msgJson.put(MSG_KEY_PARAM_SESSION_ID, sessionId);
			msgJson.put(MSG_KEY_PARAM_SESSION_TYPE, sessionType);

			msgJson.put(MSG_KEY_PARAM_ZONE_ID, zoneId);
			msgJson.put(MSG_KEY_PARAM_PF, pf);
			msgJson.put(MSG_KEY_PARAM_PF_KEY, pfKey);
			msgJson.put(MSG_KEY_PARAM_TOKEN_URL, tokenUrl);
			
			msgJson.put(MSG_KEY_PARAM_PAY_CHANNEL, payChannel);
			msgJson.put(MSG_KEY_PARAM_DISCOUNT_TYPE, discountType);
			msgJson.put(MSG_KEY_PARAM_DISCOUNT_URL, discountUrl);
			msgJson.put(MSG_KEY_PARAM_EXTRAS, extras);
			
			BytesMap bytesMap = new BytesMap();
			bytesMap.put(MSG_KEY_PARAM_RES_BYTES, resBytes);
			byte[] msgBytes = bytesMap.tileBytesData();
			
			return RequestMsg.encodeMsg(encodeType, msgJson.toString(), msgBytes);
		}

		/**
		 * Decoding works in two layers. decodeMsg yields the JSON text and an optional binary
		 * part, then methodName selects one of five readers, which fills the same RequestMsg in
		 * place.
		 */
		public static RequestMsg decode(byte encodeType, byte[] bytes) throws JSONException {
			RequestMsg msg = new RequestMsg();
			DecodedMsg decodedMsg = DefaultMsgProtocol.decodeMsg(encodeType, bytes);
			
			JSONObject msgJson = new JSONObject(decodedMsg.mJsonMsg);
			BytesMap bytesMap = null;
			// When decodeMsg reports no binary part, bytesMap stays null. Every reader that reads
			// resBytes checks for that first and leaves mResBytes null.
			if (decodedMsg.mBytesData != null) {
				bytesMap = new BytesMap(decodedMsg.mBytesData);
			}
	        // getString throws JSONException when methodName is missing, so such a message never
	        // reaches the dispatch.
	        msg.mMethodName = msgJson.getString(MSG_KEY_METHOD_NAME);
	        TvLog.log(TAG, "decode: mMethodName=" + msg.mMethodName, true);
	        // Names are matched ignoring case, so "initialize" also selects decodeInitialize. A
	        // name matching none of the five returns a RequestMsg with only mMethodName set, and
	        // no exception is thrown.
	        if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_INITIALIZE) == 0) {
	        	decodeInitialize(msg, msgJson, bytesMap);
	        } else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_LAUNCH_OPEN_SERVICE_VIEW) == 0) {
	        	decodeLaunchOpenServiceView(msg, msgJson, bytesMap);
	        } else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW) == 0) {
	        	decodeLaunchSaveCurrencyView(msg, msgJson, bytesMap);
	        } else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_LAUNCH_MP_SAVE_CURRENCY_VIEW) == 0) {
	        	decodeLaunchMPSaveCurrencyView(msg, msgJson, bytesMap);
	        } else if (msg.mMethodName.compareToIgnoreCase(METHOD_NAME_LAUNCH_MP_SAVE_GOODS_VIEW) == 0) {
	        	decodeLaunchMPSaveGoodsView(msg, msgJson, bytesMap);
	        }

		    return msg;
		}
		
		/**
		 * offerId is mandatory, since getString throws if it is absent; env and propUnit are read
		 * only when present. bytesMap goes unused because Initialize has no binary part.
		 */
		private static void decodeInitialize(RequestMsg msg, JSONObject msgJson,
				                             BytesMap bytesMap) throws JSONException {
			msg.mOfferId = msgJson.getString(MSG_KEY_PARAM_OFFER_ID);
			if (msgJson.has(MSG_KEY_PARAM_ENV))
				msg.mEnv = msgJson.getString(MSG_KEY_PARAM_ENV);
			if (msgJson.has(MSG_KEY_PARAM_PROP_UNIT))
				msg.mPropUnit = msgJson.getString(MSG_KEY_PARAM_PROP_UNIT);
		}
		
		private static void decodeLaunchOpenServiceView(RequestMsg msg, JSONObject msgJson,
				                             BytesMap bytesMap) throws JSONException {
			msg.mUserId = msgJson.getString(MSG_KEY_PARAM_USER_ID);
			msg.mUserKey = msgJson.getString(MSG_KEY_PARAM_USER_KEY);
			msg.mSessionId = msgJson.getString(MSG_KEY_PARAM_SESSION_ID);
			msg.mSessionType = msgJson.getString(MSG_KEY_PARAM_SESSION_TYPE);
			msg.mPf = msgJson.getString(MSG_KEY_PARAM_PF);
			msg.mPfKey = msgJson.getString(MSG_KEY_PARAM_PF_KEY);
			msg.mServiceCode = msgJson.getString(MSG_KEY_PARAM_SERVICE_CODE);
			msg.mServiceName = msgJson.getString(MSG_KEY_PARAM_SERVICE_NAME);
			// Mirrors the encoder: isCanChange is read only when openMonth was sent, and
			// getBoolean throws if openMonth is present without it.
			if (msgJson.has(MSG_KEY_PARAM_OPEN_MONTH)) {
				msg.mOpenMonth = msgJson.getString(MSG_KEY_PARAM_OPEN_MONTH);
		        msg.mIsCanChange = msgJson.getBoolean(MSG_KEY_PARAM_CAN_CHANGE);
			}
			msg.mRemark = msgJson.getString(MSG_KEY_PARAM_REMARK);
			
			if (bytesMap != null) {
				msg.mResBytes = bytesMap.get(MSG_KEY_PARAM_RES_BYTES);
			}
		}
		
		private static void decodeLaunchSaveCurrencyView(RequestMsg msg, JSONObject msgJson,
				                             BytesMap bytesMap) throws JSONException {
			msg.mUserId = msgJson.getString(MSG_KEY_PARAM_USER_ID);
			msg.mUserKey = msgJson.getString(MSG_KEY_PARAM_USER_KEY);
			msg.mSessionId = msgJson.getString(MSG_KEY_PARAM_SESSION_ID);
			msg.mSessionType = msgJson.getString(MSG_KEY_PARAM_SESSION_TYPE);

			msg.mZoneId = msgJson.getString(MSG_KEY_PARAM_ZONE_ID);
			msg.mPf = msgJson.getString(MSG_KEY_PARAM_PF);
			msg.mPfKey = msgJson.getString(MSG_KEY_PARAM_PF_KEY);
			msg.mAcctType = msgJson.getString(MSG_KEY_PARAM_ACCT_TYPE);
			// Same pairing as the encoder: saveValue and isCanChange arrive together or not at
			// all.
			if (msgJson.has(MSG_KEY_PARAM_SAVE_VALUE)) {
				msg.mSaveValue = msgJson.getString(MSG_KEY_PARAM_SAVE_VALUE);
		        msg.mIsCanChange = msgJson.getBoolean(MSG_KEY_PARAM_CAN_CHANGE);
			}
			
			if (bytesMap != null) {
				msg.mResBytes = bytesMap.get(MSG_KEY_PARAM_RES_BYTES);
			}
		}
		
		/*用于调用游戏联运个人中心支付的方法*/
		private static void decodeLaunchMPSaveCurrencyView(RequestMsg msg, JSONObject msgJson,
				                             BytesMap bytesMap) throws JSONException {
			msg.mUserId = msgJson.getString(MSG_KEY_PARAM_USER_ID);
			msg.mUserKey = msgJson.getString(MSG_KEY_PARAM_USER_KEY);
			msg.mSessionId = msgJson.getString(MSG_KEY_PARAM_SESSION_ID);
			msg.mSessionType = msgJson.getString(MSG_KEY_PARAM_SESSION_TYPE);

			msg.mZoneId = msgJson.getString(MSG_KEY_PARAM_ZONE_ID);
			msg.mPf = msgJson.getString(MSG_KEY_PARAM_PF);
			msg.mPfKey = msgJson.getString(MSG_KEY_PARAM_PF_KEY);
			msg.mAcctType = msgJson.getString(MSG_KEY_PARAM_ACCT_TYPE);
			// Read unconditionally, unlike in decodeLaunchSaveCurrencyView, because the MP encoder
			// puts saveValue without a null check.
			msg.mSaveValue = msgJson.getString(MSG_KEY_PARAM_SAVE_VALUE);
			msg.mPayChannel = msgJson.getString(MSG_KEY_PARAM_PAY_CHANNEL);
			msg.mDiscountType = msgJson.getString(MSG_KEY_PARAM_DISCOUNT_TYPE);
			msg.mDiscountUrl = msgJson.getString(MSG_KEY_PARAM_DISCOUNT_URL);
			// optString returns an empty string when extras is absent, so mExtras is never null
			// after this line.
			msg.mExtras = msgJson.optString(MSG_KEY_PARAM_EXTRAS);
			
			if (bytesMap != null) {
				msg.mResBytes = bytesMap.get(MSG_KEY_PARAM_RES_BYTES);
			}
		}
		
		/**
		 * 用于调用游戏联运个人中心支付的方法
		 * @throws JSONException 
		 */
		private static void decodeLaunchMPSaveGoodsView(RequestMsg msg, JSONObject msgJson,
				                             BytesMap bytesMap) throws JSONException {
			msg.mUserId = msgJson.getString(MSG_KEY_PARAM_USER_ID);
			msg.mUserKey = msgJson.getString(MSG_KEY_PARAM_USER_KEY);
			msg.mSessionId = msgJson.getString(MSG_KEY_PARAM_SESSION_ID);
			msg.mSessionType = msgJson.getString(MSG_KEY_PARAM_SESSION_TYPE);

			msg.mZoneId = msgJson.getString(MSG_KEY_PARAM_ZONE_ID);
			msg.mPf = msgJson.getString(MSG_KEY_PARAM_PF);
			msg.mPfKey = msgJson.getString(MSG_KEY_PARAM_PF_KEY);
			// tokenUrl replaces the acctType and saveValue read by the MP currency reader, so
			// mAcctType and mSaveValue stay null for this call.
			msg.mTokenUrl = msgJson.getString(MSG_KEY_PARAM_TOKEN_URL);
			msg.mPayChannel = msgJson.getString(MSG_KEY_PARAM_PAY_CHANNEL);
			msg.mDiscountType = msgJson.getString(MSG_KEY_PARAM_DISCOUNT_TYPE);
			msg.mDiscountUrl = msgJson.getString(MSG_KEY_PARAM_DISCOUNT_URL);
			msg.mExtras = msgJson.optString(MSG_KEY_PARAM_EXTRAS);
			
			if (bytesMap != null) {
				msg.mResBytes = bytesMap.get(MSG_KEY_PARAM_RES_BYTES);
			}
		}

	}
	
	/**
	 * Response side: one encoder for a payment result, one for a login prompt, and a decode that
	 * tells them apart by the needLogin key. errcode and msg sit in the same JSON as the payment
	 * fields and are read into the inherited mCode and mMsg.
	 */
	class ResponseMsg extends DefaultResponseMsgProtocol {
		private static final String TAG = "PayProtocolResponse";
		
		/**
		 * A literal one above the request type 1000, not taken from ProtocolTypeManager.
		 */
		public static final short PROTOCOL_TYPE = 1001;
		
		private static final String MSG_KEY_METHOD_NAME = "methodName";
		private static final String MSG_KEY_PARAM_NEED_LOGIN = "needLogin";
		
		private static final String MSG_KEY_PARAM_PAY_CHANNEL = "payChannel";
		private static final String MSG_KEY_PARAM_PAY_STATE = "payState";
		private static final String MSG_KEY_PARAM_PROVIDER_STATE = "providerState";
		private static final String MSG_KEY_PARAM_SAVE_NUM = "saveNum";
		private static final String MSG_KEY_PARAM_EXTEND_INFO = "extendInfo";
		
		public String mMethodName;
		public boolean mNeedLogin = false;  // 此处默认为false
		public int mPayChannel;
		public int mPayState;
		public int mProviderState;
		public int mSaveNum;
		public String mExtendInfo;
		
		ResponseMsg() {
		}
		
		/**
		 * Always writes all four int payment fields and never needLogin, so decode takes its
		 * payment branch for these messages. Only extendInfo is optional.
		 */
		public static byte[] encode(byte encodeType, short errCode, String errMsg,
				String methodName, int payChannel, int payState, 
				int providerState, int saveNum, String extendInfo) throws JSONException {
			TvLog.log(TAG, "encode: errCode=" + errCode + ", msg=" + errMsg
					+ ", methodName=" + methodName
					+ ", payChannel=" + payChannel
					+ ", payState=" + payState
					+ ", providerState=" + providerState
					+ ", saveNum=" + saveNum
					+ ", extendInfo=" + extendInfo, false);
			JSONObject msgJson = new JSONObject();
			// The short errCode is stored as a JSON int and cast back to short in decode, so any
			// short value round-trips unchanged; for example, -3 is written as -3 and read back as
			// -3.
			msgJson.put("errcode", errCode);
			msgJson.put("msg", errMsg);
			msgJson.put(MSG_KEY_METHOD_NAME, methodName);
			msgJson.put(MSG_KEY_PARAM_PAY_CHANNEL, payChannel);
			msgJson.put(MSG_KEY_PARAM_PAY_STATE, payState);
			msgJson.put(MSG_KEY_PARAM_PROVIDER_STATE, providerState);
			msgJson.put(MSG_KEY_PARAM_SAVE_NUM, saveNum);
			// Left out when null; decode then leaves mExtendInfo null.
			if (extendInfo != null)
				msgJson.put(MSG_KEY_PARAM_EXTEND_INFO, extendInfo);
			return ResponseMsg.encodeMsg(encodeType, msgJson.toString(), null);
		}
		
		/**
		 * Sends only errcode, msg, methodName and needLogin=true, with no payment fields. Decode
		 * has to find needLogin first, or its getInt reads would throw.
		 */
		public static byte[] encodeNeedLogin(byte encodeType, short errCode, String errMsg,
				                 String methodName) throws JSONException {
			TvLog.log(TAG, "encodeNeedLogin: entrance", true);
			JSONObject msgJson = new JSONObject();
			msgJson.put("errcode", errCode);
			msgJson.put("msg", errMsg);
			msgJson.put(MSG_KEY_METHOD_NAME, methodName);
			msgJson.put(MSG_KEY_PARAM_NEED_LOGIN, true);
			
			return ResponseMsg.encodeMsg(encodeType, msgJson.toString(), null);
		}
		
		/**
		 * The presence of needLogin, not its value, chooses the branch. A message with
		 * needLogin=false still skips the payment fields, which then keep their default 0.
		 */
		public static ResponseMsg decode(byte encodeType, byte[] bytes) throws JSONException {
			ResponseMsg msg = new ResponseMsg();
			
			DecodedMsg decodedMsg = DefaultMsgProtocol.decodeMsg(encodeType, bytes);

		    JSONObject msgJson = new JSONObject(decodedMsg.mJsonMsg);
		    // errcode is required: getInt throws JSONException when it is missing.
		    msg.mCode = (short)msgJson.getInt("errcode");
	        // msg is optional: a null errMsg is dropped on encode and comes back here as an empty
	        // string.
	        msg.mMsg = msgJson.optString("msg");
	        msg.mMethodName = msgJson.getString(MSG_KEY_METHOD_NAME);
	        if (msgJson.has(MSG_KEY_PARAM_NEED_LOGIN)) {
	        	msg.mNeedLogin = msgJson.getBoolean(MSG_KEY_PARAM_NEED_LOGIN);
	        	TvLog.log(TAG, "decode: errCode=" + msg.mCode + ", msg=" + msg.mMsg
						+ ", methodName=" + msg.mMethodName
						+ ", needLogin=" + msg.mNeedLogin, true);
	        } else {
	        	// All four values are required in this branch; a missing or non-numeric value
	        	// makes getInt throw JSONException.
	        	msg.mPayChannel = msgJson.getInt(MSG_KEY_PARAM_PAY_CHANNEL);
		        msg.mPayState = msgJson.getInt(MSG_KEY_PARAM_PAY_STATE);
		        msg.mProviderState = msgJson.getInt(MSG_KEY_PARAM_PROVIDER_STATE);
		        msg.mSaveNum = msgJson.getInt(MSG_KEY_PARAM_SAVE_NUM);
		        if (msgJson.has(MSG_KEY_PARAM_EXTEND_INFO)) {
		        	msg.mExtendInfo = msgJson.getString(MSG_KEY_PARAM_EXTEND_INFO);
		        }
				TvLog.log(TAG, "decode: errCode=" + msg.mCode + ", msg=" + msg.mMsg
						+ ", methodName=" + msg.mMethodName
						+ ", payChannel=" + msg.mPayChannel
						+ ", payState=" + msg.mPayState
						+ ", providerState=" + msg.mProviderState
						+ ", saveNum=" + msg.mSaveNum
						+ ", extendInfo=" + msg.mExtendInfo, true);
	        }

		    return msg;
		}
	}

	/**
	 * These are the method names sent under methodName. Decode compares them ignoring case, so two
	 * names that differ only in case could not be told apart.
	 */
	public static final String METHOD_NAME_INITIALIZE = "Initialize";
	public static final String METHOD_NAME_LAUNCH_OPEN_SERVICE_VIEW = "LaunchOpenServiceView";
	public static final String METHOD_NAME_LAUNCH_SAVE_CURRENCY_VIEW = "LaunchSaveCurrencyView";
	public static final String METHOD_NAME_LAUNCH_MP_SAVE_CURRENCY_VIEW = "LaunchMPSaveCurrencyView";/*用于调用游戏联运个人中心支付的方法*/
	public static final String METHOD_NAME_LAUNCH_MP_SAVE_GOODS_VIEW = "LaunchMPSaveGoodsView";/*用于调用游戏联运个人中心支付的方法*/

}
