/*
 * Defines the JSON messages for a login exchange: RequestMsg carries a silent flag and the account
 * type the caller requires, and ResponseMsg carries the outcome plus, on success, the account
 * identity and ticket strings. Each class has a static encode that builds a JSONObject from plain
 * arguments and passes its text to encodeMsg, and a static decode that runs decodeMsg on the bytes
 * and reads the same keys back into a new instance. Both directions rely on the private key
 * constants, so a key renamed on one side alone breaks the round trip. Response decoding fills
 * defaults for every optional key that is absent.
 */
package com.tencent.common.protocol;

import com.tencent.commonsdk.util.Constant.AccountType;

import org.json.JSONException;
import org.json.JSONObject;

public interface LoginProtocol {
    public static final String TAG = LoginProtocol.class.getSimpleName();

    /**
     * Request side of the login exchange; decode rebuilds it from the two keys written by encode.
     */
    public static class RequestMsg extends DefaultRequestMsgProtocol {
        public static final short PROTOCOL_TYPE = ProtocolTypeManager.LoginProtocolType;

        private static final String MSG_KEY_SILENT = "silent";
        private static final String MSG_KEY_REQUIRED_ACCOUNT_TYPE = "requiredAccountType";

        public boolean mSilent;
        public AccountType mRequiredAccountType;

        public RequestMsg(
                boolean silent,
                AccountType requiredAccountType) {
            mSilent = silent;
            mRequiredAccountType = requiredAccountType;
        }

        /**
         * The JSON text always holds both keys; requiredAccountType must be non-null because
         * getValue is called on it, and the bytes returned are whatever encodeMsg produces for
         * that text with a null third argument.
         */
        public static byte[] encode(
                Byte encodeType,
                boolean silent,
                AccountType requiredAccountType)
                throws JSONException {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put(MSG_KEY_SILENT, silent);
            jsonMsg.put(MSG_KEY_REQUIRED_ACCOUNT_TYPE, requiredAccountType.getValue());
            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }

        public static RequestMsg decode(
                byte encodeType,
                byte[] encodedMsg)
                throws JSONException {
            // ACCOUNT_NONE stays in place when the key is absent, so messages without
            // "requiredAccountType" still decode; "silent" has no such default, and getBoolean
            // throws JSONException if it is missing or not a boolean.
            AccountType requiredAccountType = AccountType.ACCOUNT_NONE;
            DecodedMsg decodedMsg = decodeMsg(encodeType, encodedMsg);
            JSONObject jsonMsg = new JSONObject(decodedMsg.mJsonMsg);
            boolean silent = jsonMsg.getBoolean(MSG_KEY_SILENT);
            if (jsonMsg.has(MSG_KEY_REQUIRED_ACCOUNT_TYPE)) {
                requiredAccountType =
                    AccountType.valueOf(jsonMsg.getInt(MSG_KEY_REQUIRED_ACCOUNT_TYPE));
            }
            return new RequestMsg(
                    silent,
                    requiredAccountType);
        }
    }

    /**
     * Response side of the login exchange; the account and ticket fields carry meaning only when
     * the reply is neither canceled nor an error.
     */
    public static class ResponseMsg extends DefaultResponseMsgProtocol {
        public static final short PROTOCOL_TYPE = 101;

        public static final short TYPE_RESPONSE_QRCODE = 0;
        public static final short TYPE_RESPONSE_LOGININFO = 1;
        public static final short TYPE_RESPONSE_GAMETOKEN = 2;

        private static final String MSG_KEY_USER_CANCELED = "userCanceled";
        private static final String MSG_KEY_ACCOUNT_TYPE = "accountType";
        private static final String MSG_KEY_USER_ACCOUNT = "userAccount";
        private static final String MSG_KEY_UIN = "uin";
        private static final String MSG_KEY_OPEN_ID = "openId";
        private static final String MSG_KEY_NICK = "nick";
        private static final String MSG_KEY_IMG_URL = "imgUrl";
        private static final String MSG_KEY_ST = "st";
        private static final String MSG_KEY_ST_KEY = "stKey";
        private static final String MSG_KEY_SKEY = "skey";
        private static final String MSG_KEY_PSKEY = "pskey";
        private static final String MSG_KEY_SID = "sid";

        public boolean mUserCanceled;
        public AccountType mAccountType;
        public String mUserAccount;
        public long mUin;
        public String mOpenId;
        public String mNick;
        public String mImgUrl;
        public String mSt;
        public String mStKey;
        public String mSKey;
        public String mPSKey;
        public String mSid;

        public ResponseMsg(
                short errCode, String errMsg,
                boolean userCanceled, AccountType accountType, String userAccount, long uin, String openId, String nick, String imgUrl,
                String st, String stKey, String skey, String pSkey, String sid) {
            super(errCode, errMsg);
            mUserCanceled = userCanceled;
            mAccountType = accountType;
            mUserAccount = userAccount;
            mUin = uin;
            mOpenId = openId;
            mNick = nick;
            mImgUrl = imgUrl;
            mSt = st;
            mStKey = stKey;
            mSKey = skey;
            mPSKey = pSkey;
            mSid = sid;
        }

        public static byte[] encode(
                Byte encodeType,
                short errCode, String errMsg,
                boolean userCanceled, AccountType accountType, String userAccount,
                long uin, String openId, String nick, String imgUrl,
                String st, String stKey, String skey, String pSkey, String sid)
                throws JSONException {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("errcode", errCode);
            jsonMsg.put("msg", errMsg);
            jsonMsg.put(MSG_KEY_USER_CANCELED, userCanceled);
            // Account fields are written only for a successful, uncanceled reply: with errCode 3
            // the JSON holds just errcode, msg and userCanceled, so accountType may be null then,
            // but it must be non-null on success because getValue is called; null optional strings
            // are skipped, not written as JSON null.
            if (!userCanceled && errCode == 0) {
                jsonMsg.put(MSG_KEY_ACCOUNT_TYPE, accountType.getValue());
                if (userAccount != null) {
                    jsonMsg.put(MSG_KEY_USER_ACCOUNT, userAccount);
                }
                jsonMsg.put(MSG_KEY_UIN, uin);
                if (openId != null) {
                    jsonMsg.put(MSG_KEY_OPEN_ID, openId);
                }
                jsonMsg.put(MSG_KEY_NICK, nick);
                jsonMsg.put(MSG_KEY_IMG_URL, imgUrl);
                if (st != null) {
                    jsonMsg.put(MSG_KEY_ST, st);
                }
                if (stKey != null) {
                    jsonMsg.put(MSG_KEY_ST_KEY, stKey);
                }
                if (skey != null) {
                    jsonMsg.put(MSG_KEY_SKEY, skey);
                }
                if (pSkey != null) {
                    jsonMsg.put(MSG_KEY_PSKEY, pSkey);
                }
                if (sid != null) {
                    jsonMsg.put(MSG_KEY_SID, sid);
                }
            }
            return encodeMsg(encodeType, jsonMsg.toString(), null);
        }

        public static ResponseMsg decode(
                byte encodeType,
                byte[] encodedMsg)
                throws JSONException {
            // ACCOUNT_QQ is the fallback whenever "accountType" is absent, which covers every
            // canceled or failed reply built by encode.
            AccountType accountType = AccountType.ACCOUNT_QQ;
            DecodedMsg decodedMsg = decodeMsg(encodeType, encodedMsg);
            JSONObject jsonMsg = new JSONObject(decodedMsg.mJsonMsg);
            // errcode is required; the int is narrowed to short, so 70000 would come back as 4464.
            short errCode = (short) jsonMsg.getInt("errcode");
            // A reply encoded with a null message has no "msg" key; it reads back as "".
            String errMsg = jsonMsg.optString("msg");
            boolean userCanceled = jsonMsg.getBoolean(MSG_KEY_USER_CANCELED);
            if (jsonMsg.has(MSG_KEY_ACCOUNT_TYPE)) {
                accountType = AccountType.valueOf(jsonMsg.getInt(MSG_KEY_ACCOUNT_TYPE));
            }
            // Absent keys do not throw here: optString yields "" and optLong yields 0, so a null
            // openId at encode time decodes as "" and a failed reply decodes with uin 0.
            String userAccount = jsonMsg.optString(MSG_KEY_USER_ACCOUNT);
            long uin = jsonMsg.optLong(MSG_KEY_UIN);
            String openId = jsonMsg.optString(MSG_KEY_OPEN_ID);
            String nick = jsonMsg.optString(MSG_KEY_NICK);
            String imgUrl = jsonMsg.optString(MSG_KEY_IMG_URL);
            String st = jsonMsg.optString(MSG_KEY_ST);
            String stKey = jsonMsg.optString(MSG_KEY_ST_KEY);
            String skey = jsonMsg.optString(MSG_KEY_SKEY);
            String pSkey = jsonMsg.optString(MSG_KEY_PSKEY);
            String sid = jsonMsg.optString(MSG_KEY_SID);
            return new ResponseMsg(
                    errCode, errMsg,
                    userCanceled, accountType, userAccount,
                    uin, openId, nick, imgUrl,
                    st, stKey, skey, pSkey, sid);
        }
    }
}
