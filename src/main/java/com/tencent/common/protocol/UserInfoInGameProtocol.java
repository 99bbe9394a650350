/*
 * Carries a user's profile for use in a game as JSON. encode writes the head image URL, nick,
 * account and an optional list of info strings, and decode reads them back into a RequestMsg
 * through decodeMsg. Both sides must use the private key constants exactly, including the
 * mixed-case UserACCount. ResponseMsg only passes an error code and message to its base class.
 */
package com.tencent.common.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoInGameProtocol {
	public static class RequestMsg extends DefaultRequestMsgProtocol{	
		public static final short PROTOCOL_TYPE = ProtocolTypeManager.UserInfoInGameProtocol;
		
		private static final String HeaderImageUrl	= "HeaderImageUrl";
		private static final String Nick 			= "Nick";
		private static final String UserAccount 	= "UserACCount";
		private static final String UserInfo 	= "UserInfo";
		
		public String mHeaderImageUrl = null;
		public String mNick = null;
		public String mUserAccount = null;
		/**
		 * The constructor replaces this initial list; from decode it is never null, at worst
		 * empty.
		 */
		public List<String> mUserInfo = new ArrayList<String>();
		private RequestMsg(String headerImageUrl,String nick,String userAccount,List<String> userInfo) {
			super();
			this.mHeaderImageUrl = headerImageUrl;
			this.mNick 			= nick;
			this.mUserAccount 	=   userAccount;
			this.mUserInfo 		= userInfo;
		}
        
        public static byte[] encode(byte encodeType,String headerImageUrl,String nick,String userAccount,List<String> userInfo) throws JSONException {
            // msg json object
            JSONObject jMsg = new JSONObject();
            // JSONObject.put with a null value removes the key, so null strings are left out of
            // the message.
            jMsg.put(HeaderImageUrl,headerImageUrl);
            jMsg.put(Nick,nick);
            jMsg.put(UserAccount, userAccount);
            
            // A null userInfo omits the UserInfo key, while an empty list writes an empty array.
            if(userInfo != null){
            	JSONArray jsonArray = new JSONArray ();
            	for(String info : userInfo){
            		jsonArray.put(info);
            	}
            	jMsg.put(UserInfo,jsonArray);
            }
            return encodeMsg(encodeType, jMsg.toString(), null);
        }
        
        public static RequestMsg decode(
                byte encodeType, byte[] content) throws JSONException {
            DecodedMsg decodedMsg = decodeMsg(encodeType, content);
            // msg json object
            JSONObject jMsg = new JSONObject(decodedMsg.mJsonMsg);
            // optString returns an empty string for a missing key, so a null nick on the sending
            // side arrives as an empty string, not null.
            String headerImageUrl = jMsg.optString(HeaderImageUrl);
            String	nick 	   = jMsg.optString(Nick);
            String userAccount = jMsg.optString(UserAccount);
            
            JSONArray jUserInfo = jMsg.optJSONArray(UserInfo);
            // A missing or non-array UserInfo yields an empty list, the same as an empty array.
            List<String> userInfo = new ArrayList<String>();
            if(jUserInfo != null){
            	for (int i = 0; i < jUserInfo.length();i++){
            		String info = jUserInfo.getString(i);
            		userInfo.add(info);
            	}
            }
            return new RequestMsg(headerImageUrl, nick ,userAccount,userInfo);
        }
	}
	public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 151;
        public ResponseMsg(short errCode, String msg) {
            super(errCode, msg);
        }
    }
}
