/*
 * Builds and reads the typed messages exchanged over the network, each carried as a DataPackage of
 * message type, encoding type, payload bytes and payload length. Every pack method creates a fresh
 * package, sets msgType to a protocol's PROTOCOL_TYPE, fixes an encodeType of 0 or 1, and fills
 * msgData and msgLength from that protocol's encode call. Every unpack method hands the package's
 * own encodeType and msgData to the matching decode call, so bytes are read with the scheme they
 * were written with. Encode and decode failures are printed and swallowed: a failed pack returns a
 * package with null msgData and msgLength 0, and a failed unpack returns null.
 */
package com.tencent.tvgamecontrol.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.common.protocol.DefaultResponseMsgProtocol;
import com.tencent.common.protocol.GameHandshakeProtocol;
import com.tencent.common.protocol.GameTTransmissProtocol;
import com.tencent.common.protocol.HandshakeProtocol;
import com.tencent.common.protocol.HeartbeatProtocol;
import com.tencent.common.protocol.JmotionEventProtocol;
import com.tencent.common.protocol.KeyEventProtocol;
import com.tencent.common.protocol.LoginProtocol;
import com.tencent.common.protocol.MotionEventProtocol;
import com.tencent.common.protocol.OpenLoginProtocol;
import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.protocol.PreConnectionProtocol;
import com.tencent.common.protocol.QueryStateProtocol;
import com.tencent.common.protocol.SetStateProtocol;
import com.tencent.common.protocol.ShareProtocol;
import com.tencent.common.protocol.StateChangeProtocol;
import com.tencent.common.protocol.TextInputProtocol;
import com.tencent.common.protocol.UserInfoInGameProtocol;
import com.tencent.commonsdk.util.Constant;
import com.tencent.commonsdk.util.Util;

import java.util.List;

/*****************************************************************************************************
 * 包含了发送或者收到得各类协议消息包的参数构造。编码，解码协议包的list
 *
 *****************************************************************************************************/
@SuppressLint("NewApi")
public class DataPackage {
	/**
	 * Each pack method sets this to the PROTOCOL_TYPE of the protocol whose encoder fills msgData.
	 * Both pay response builders share one type and differ only in encoder and encodeType.
	 */
	public short msgType;//协议类型，比如握手申请协议的msgType为10（0x000A），握手回复协议的msgType为11（0x000B）
	/**
	 * Chosen per message in each pack method and passed back into decode by each unpack method. A
	 * package whose encodeType is changed after packing would be decoded under a different scheme.
	 */
	public byte encodeType;//标识发送或者接收的数据编码类型，取值为0或1
	/**
	 * Copied from msgData.length only after encode succeeds, so it stays 0 together with a null
	 * msgData when encoding throws.
	 */
	public int msgLength;
	public byte[] msgData;//消息结构体中数据字段的真实数据

	/**
	 * 封装KeyEvent事件
	 * 
	 * @param event
	 *            KeyEvent事件
	 * @return 封装好的数据包
	 */
	public static DataPackage packKeyEvent(KeyEvent event) {
		// Only the key code and the action are encoded. The action is narrowed to a byte, which
		// holds the standard key actions DOWN 0, UP 1 and MULTIPLE 2 unchanged.
		DataPackage data = new DataPackage();
		data.msgType = KeyEventProtocol.RequestMsg.PROTOCOL_TYPE;
		data.encodeType = 0;
		try {
			data.msgData = KeyEventProtocol.RequestMsg.encode(
					data.encodeType, event.getKeyCode(),
					(byte) event.getAction());
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 封装MotionEvent事件
	 * 
	 * @param event
	 *            MotionEvent事件
	 * @param viewWidth
	 *            视图宽
	 * @param viewHeight
	 *            视图高
	 * @param sensitivity
	 *            灵敏度
	 * @param lastDelayTime
	 *            上次的延迟时间
	 * @return 封装好的数据包
	 */
	public static DataPackage packMotionEvent(MotionEvent event, int viewWidth,
			int viewHeight, int sensitivity, short lastDelayTime) {
		DataPackage data = new DataPackage();
		data.msgType = MotionEventProtocol.RequestMsg.PROTOCOL_TYPE;
		data.encodeType = 0;
		// This call is outside the try block, so a null event throws to the caller here instead of
		// yielding an empty package.
		int pointerCount = event.getPointerCount();
		int[] pointerIds = null;
		int buttonState = 0;
		MotionEvent.PointerProperties[] pointerProperties = null;
		MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[pointerCount];
		boolean is_low_version = false;
		// Below API 14 the button state and PointerProperties are unavailable, so only pointer ids
		// are collected and pointerProperties stays null. From API 14 on, pointerIds stays null
		// and buttonState is read. Exactly one of the two arrays is filled, and is_low_version
		// tells the encoder which one.
		if (Util.getSdkVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 低于4.0的老版本
			is_low_version = true;
			pointerIds = new int[pointerCount];
		} else {
			// 基于android4.0以上的
			buttonState = event.getButtonState();
			pointerProperties = new MotionEvent.PointerProperties[pointerCount];

		}
		for (int i = 0; i < pointerCount; i++) {
			if (is_low_version) {
				pointerIds[i] = event.getPointerId(i);
			} else {
				pointerProperties[i] = new MotionEvent.PointerProperties();
				event.getPointerProperties(i, pointerProperties[i]);
			}
			// Coordinates are copied into a fresh object per pointer, so scaling them below leaves
			// the original event unchanged.
			pointerCoords[i] = new MotionEvent.PointerCoords();
			event.getPointerCoords(i, pointerCoords[i]);
			// 坐标按视图宽高转换为比例值
			pointerCoords[i].x /= viewWidth;
			pointerCoords[i].y /= viewHeight;
		}

		try {
			// Arguments are positional and must follow encode's parameter order. Sensitivity and
			// lastDelayTime are passed through unchanged after the event fields.
			data.msgData = MotionEventProtocol.RequestMsg.encode(
					data.encodeType, // byte encodeType
					event.getAction(), // int action
					pointerCount, // int pointerCount
					pointerProperties, // PointerProperties[] pointerProperties
					pointerCoords, // PointerCoords[] pointerCoords
					event.getMetaState(), // int metaState
					buttonState, // int buttonState
					event.getXPrecision(), // float xPrecision
					event.getYPrecision(), // float yPrecision
					event.getDeviceId(), // int deviceId
					event.getEdgeFlags(), // int edgeFlags
					event.getSource(), // int device's source
					event.getFlags(),
					// int[] pointerIds
					pointerIds, is_low_version, sensitivity, lastDelayTime);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 封装设置状态请求
	 * 
	 * @param target
	 * @param state
	 * @param params
	 * @return
	 */
	public static DataPackage packSetState(int target, short state,
			String[] params) {
		DataPackage data = new DataPackage();
		data.msgType = SetStateProtocol.RequestMsg.PROTOCOL_TYPE;
		data.encodeType = 0;
		try {
			// The target, state and params are handed to the encoder as given. Behaviour on null
			// params depends on the encoder, and any exception it throws leaves msgData null.
			data.msgData = SetStateProtocol.RequestMsg.encode(data.encodeType,
					target, state, params);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 封装查询状态请求
	 * 
	 * @param target
	 * @param state
	 * @param params
	 * @return
	 */
	public static DataPackage packQueryState(int target, short state,
			String[] params) {
		DataPackage data = new DataPackage();
		data.msgType = QueryStateProtocol.RequestMsg.PROTOCOL_TYPE;
		data.encodeType = 0;
		try {
			// Builds the query request. Its reply is read with unpackQueryState, which decodes the
			// response form of the same protocol.
			data.msgData = QueryStateProtocol.RequestMsg.encode(
					data.encodeType, target, state, params);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 
	 * @param subject
	 * @param state
	 * @param params
	 * @return
	 */
	public static DataPackage packStateChange(int subject, short state,
			String[] params) {
		DataPackage data = new DataPackage();
		data.msgType = StateChangeProtocol.RequestMsg.PROTOCOL_TYPE;
		data.encodeType = 0;
		try {
			data.msgData = StateChangeProtocol.RequestMsg.encode(
					data.encodeType, subject, state, params);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 握手请求
	 * 
	 * @param context
	 * @return
	 */
	public static DataPackage packHandshake(Context context) {
		DataPackage data = new DataPackage();
		data.msgType = HandshakeProtocol.RequestMsg.PROTOCOL_TYPE;
		// The handshake request uses encodeType 1, while the preceding pre-connection request uses
		// 0.
		data.encodeType = 1;
		try {
			// Gathers package name, channel id, signature, version code, IMEI, brand, model and OS
			// from Util and the context, then two fixed trailing values (byte 0 and int 0). A null
			// context fails inside the try and yields an empty package.
			data.msgData = HandshakeProtocol.RequestMsg.encode(data.encodeType,
					context.getPackageName(), Util.getChannelId(),
					Util.getSignature(),
					Util.getVersionCode(context),
					Util.getPhoneIMEI(context),
					Util.getPhoneBrand(),
					Util.getPhoneModel(),
					Util.getPhoneOS(),
					(byte) 0,
					0);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 握手回复包
	 * @param errCode 错误代码
	 * @param msg 错误提示
	 * @return
	 */
	public static DataPackage packHandshakeResponse(short errCode, String msg) {
		DataPackage data = new DataPackage();
		data.msgType = HandshakeProtocol.ResponseMsg.PROTOCOL_TYPE;
		// The handshake reply is encoded with the same encodeType 1 as the handshake request.
		data.encodeType = 1;
		try {
			data.msgData = HandshakeProtocol.ResponseMsg.encode(data.encodeType,
					errCode, msg);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * The two axis values and the device id are carried as strings and encoded as given. The same
	 * message is read back by unpackJmotionEventProtocol.
	 */
	public static DataPackage packJmotionEvent(String axisx,String axisy,String virtual_deviceid){
		DataPackage data = new DataPackage();
		data.msgType = JmotionEventProtocol.RequestMsg.PROTOCOL_TYPE;
		data.encodeType = 0;
		try {
			data.msgData = JmotionEventProtocol.RequestMsg.encode(data.encodeType,axisx,axisy,virtual_deviceid);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;	
	}
	
	public static JmotionEventProtocol.RequestMsg unpackJmotionEventProtocol(DataPackage dp){
		// The request starts as null and is returned as null if decode throws. This includes a
		// null dp, or a dp whose msgData is null because its own packing failed.
		JmotionEventProtocol.RequestMsg req=null;
		try {
			req=JmotionEventProtocol.RequestMsg.decode(dp.encodeType,dp.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return req;
	}
	
	/**
	 * 握手之前的预连接请求
	 * @param context
	 * @return
	 */
	public static DataPackage packPreConnection(Context context){
		// Sent before the handshake with encodeType 0, carrying package name, signature, version
		// code and a fixed trailing byte 0. It omits the device fields that packHandshake adds.
		DataPackage dp=new DataPackage();
		dp.msgType=PreConnectionProtocol.RequestMsg.PROTOCOL_TYPE;
		dp.encodeType=0;
		try {
			dp.msgData= PreConnectionProtocol.RequestMsg.encode(dp.encodeType, context.getPackageName(), Util.getSignature(), Util.getVersionCode(context), (byte) 0);
			dp.msgLength = dp.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dp;
	}
	
	/**
	 * 文本输入请求
	 * @param command
	 * @param content
	 * @return
	 */
	public static DataPackage packTextInput(byte command,String content){
		DataPackage data=new DataPackage();
		data.msgType=TextInputProtocol.RequestMsg.PROTOCOL_TYPE;
		// Text input uses encodeType 1 and carries a command byte plus the content string.
		data.encodeType=1;
		try {
			data.msgData=TextInputProtocol.RequestMsg.encode(data.encodeType, command, content);
			data.msgLength=data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * 心跳协议封包
	 * @param subject
	 * @param sequenceID
	 * @return
	 */
	public static DataPackage packHeartbeatProtocol(String subject,int sequenceID){
		DataPackage data =new DataPackage();
		data.msgType=HeartbeatProtocol.RequestMsg.PROTOCOL_TYPE;
		// The heartbeat uses encodeType 0. The sequence id is passed through unchanged and is not
		// generated or incremented here.
		data.encodeType=0;
		try {
			data.msgData=HeartbeatProtocol.RequestMsg.encode(data.encodeType, subject, sequenceID);
			data.msgLength=data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static DataPackage packLoginResponse(short errCode,String msg,boolean userCanceled,Constant.AccountType accountType, String userAccount,long uin,String openId,String nick,String imgUrl,String st,String stKey,String skey,String pskey,String sid){
		DataPackage data = new DataPackage();
		data.msgType = LoginProtocol.ResponseMsg.PROTOCOL_TYPE;
		// The login reply uses encodeType 1, and its many account and ticket fields are handed to
		// the encoder in a fixed positional order that must match
		// LoginProtocol.ResponseMsg.encode.
		data.encodeType = 1;
		try {
			data.msgData = LoginProtocol.ResponseMsg.encode(data.encodeType,errCode,msg,userCanceled,accountType,userAccount,uin,openId,nick,imgUrl,st,stKey,skey,pskey,sid);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static DataPackage packOpenLoginResponse(short errCode, String msg, boolean userCanceled, long appId, String openId, String accessToken, String payToken){
		DataPackage data = new DataPackage();
		data.msgType = OpenLoginProtocol.ResponseMsg.PROTOCOL_TYPE;
		// The open login reply likewise uses encodeType 1, with appId, openId and the two tokens
		// passed in encoder order after the error code, message and cancel flag.
		data.encodeType = 1;
		try {
			data.msgData = OpenLoginProtocol.ResponseMsg.encode(data.encodeType, errCode, msg, userCanceled, appId, openId, accessToken, payToken);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 
	 * @param packageName
	 * @param versionCode
	 * @param os
	 * @param startByHall
	 * @param landscapeGame
	 * @param transformRatio
	 * @return
	 */
	public static DataPackage packGameHandshake(String packageName,int versionCode,String os,boolean startByHall,boolean landscapeGame,float transformRatio) {
		DataPackage data = new DataPackage();
		data.msgType = GameHandshakeProtocol.RequestMsg.PROTOCOL_TYPE;
		// Both the game handshake request and its reply use encodeType 0. The request passes
		// transformRatio through as a float without scaling it.
		data.encodeType = 0;
		try {
			data.msgData = GameHandshakeProtocol.RequestMsg.encode(data.encodeType,packageName,versionCode,os,startByHall,landscapeGame,transformRatio);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static DataPackage packGameHandshakeResponse(short errCode,String msg) {
		DataPackage data = new DataPackage();
		data.msgType = GameHandshakeProtocol.ResponseMsg.PROTOCOL_TYPE;
		data.encodeType = 0;
		try {
			data.msgData = GameHandshakeProtocol.ResponseMsg.encode(data.encodeType,errCode,msg);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static GameHandshakeProtocol.RequestMsg unpackGameHandshake(DataPackage dp) {
		GameHandshakeProtocol.RequestMsg protocol = null;
		try {
			// Decodes with the package's own encodeType, and returns null rather than throwing on
			// failure.
			protocol = GameHandshakeProtocol.RequestMsg.decode(dp.encodeType,dp.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}
	
	public static DataPackage packGameTTransmissionRequestProtocol(String content) {
		DataPackage data = new DataPackage();
		data.msgType = GameTTransmissProtocol.RequestMsg.PROTOCOL_TYPE;
		// The content string is encoded as-is with encodeType 0 and decoded by
		// unpackGameTTransmissionRequestProtocol.
		data.encodeType = 0;
		try {
			data.msgData = GameTTransmissProtocol.RequestMsg.encode(data.encodeType,content);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static GameTTransmissProtocol.RequestMsg unpackGameTTransmissionRequestProtocol(DataPackage dp){
		GameTTransmissProtocol.RequestMsg protocol = null;
		try {
			protocol = GameTTransmissProtocol.RequestMsg.decode(dp.encodeType,dp.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}

	public static DataPackage packPayResponseNeedLogin(short errCode,String msg, String methodName){
		DataPackage data = new DataPackage();
		data.msgType = PayProtocol.ResponseMsg.PROTOCOL_TYPE;
		data.encodeType = 0;
		try {
			// This reply shares PROTOCOL_TYPE with packPayResponse but is built by encodeNeedLogin
			// with encodeType 0 and carries only error code, message and method name.
			// packPayResponse uses encodeType 1 and adds the channel, state, count and extra info
			// fields.
			data.msgData = PayProtocol.ResponseMsg.encodeNeedLogin(data.encodeType,errCode, msg, methodName);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static DataPackage packPayResponse(short errCode,String msg, String methodName, int payChannel, int payState, int providerState, int saveNum, String extendInfo){
		DataPackage data = new DataPackage();
		data.msgType = PayProtocol.ResponseMsg.PROTOCOL_TYPE;
		data.encodeType = 1;
		try {
			data.msgData = PayProtocol.ResponseMsg.encode(data.encodeType,errCode, msg, methodName, payChannel, payState, providerState, saveNum, extendInfo);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static PayProtocol.RequestMsg unpackPayProtocol(DataPackage dp){
		PayProtocol.RequestMsg protocol = null;
		try {
			// Incoming pay messages are decoded as requests, while outgoing pay messages are built
			// only as responses.
			protocol = PayProtocol.RequestMsg.decode(dp.encodeType,dp.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}
	
	public static ShareProtocol.RequestMsg unpackShareProtocol(DataPackage dp){
		ShareProtocol.RequestMsg protocol = null;
		try {
			// Share messages follow the same split as pay messages: requests are decoded here and
			// replies are built by packShareResponse with encodeType 1.
			protocol = ShareProtocol.RequestMsg.decode(dp.encodeType,dp.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}
	
	public static DataPackage packShareResponse(short errCode,String msg, String methodName, int platform, int flag, String desc, String extInfo){
		DataPackage data = new DataPackage();
		data.msgType = ShareProtocol.ResponseMsg.PROTOCOL_TYPE;
		data.encodeType = 1;
		try {
			data.msgData = ShareProtocol.ResponseMsg.encode(data.encodeType,errCode, msg, methodName, platform, flag, desc, extInfo);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static DataPackage packUserInfoInGameProtocol(String headerImageUrl, String nick, String userAccount, List<String> otherUserInfo){
		DataPackage data = new DataPackage();
		data.msgType = UserInfoInGameProtocol.RequestMsg.PROTOCOL_TYPE;
		data.encodeType = 0;
		try {
			// The list of extra user info is passed straight to the encoder. Its order and any
			// null handling are up to UserInfoInGameProtocol.
			data.msgData = UserInfoInGameProtocol.RequestMsg.encode(data.encodeType, headerImageUrl, nick, userAccount, otherUserInfo);
			data.msgLength = data.msgData.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static UserInfoInGameProtocol.RequestMsg unpackUserInfoInGameRequestProtocol(DataPackage dp){
		UserInfoInGameProtocol.RequestMsg protocol = null;
		try {
			protocol = UserInfoInGameProtocol.RequestMsg.decode(dp.encodeType, dp.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}
	
	public static QueryStateProtocol.ResponseMsg unpackQueryState(DataPackage dp) {
		QueryStateProtocol.ResponseMsg protocol = null;
		try {
			// Decodes the response form of the query protocol, unlike the other state unpackers
			// below, which decode requests.
			protocol = QueryStateProtocol.ResponseMsg.decode(dp.encodeType,dp.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}
	
	public static HandshakeProtocol.RequestMsg unpackHandshakeRequest(DataPackage dp) {
		HandshakeProtocol.RequestMsg protocol = null;
		try {
			protocol = HandshakeProtocol.RequestMsg.decode(dp.encodeType,dp.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}
	
	public static PreConnectionProtocol.ResponseMsg unpackPreConnectionResponse(DataPackage dp){
		PreConnectionProtocol.ResponseMsg protocol = null;
		try {
			// This decode yields a generic DefaultResponseMsgProtocol, so its code and message are
			// copied into a new typed PreConnectionProtocol.ResponseMsg.
			DefaultResponseMsgProtocol dp_receive = PreConnectionProtocol.ResponseMsg.decode(dp.encodeType,dp.msgData);
			// If decode returns null, reading mCode throws inside the try and the method returns
			// null.
			protocol =new  PreConnectionProtocol.ResponseMsg(dp_receive.mCode,dp_receive.mMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}
	
	public static HandshakeProtocol.ResponseMsg unpackHandshakeResponse(DataPackage dp){
		HandshakeProtocol.ResponseMsg protocol = null;
		try {
			// Uses the same copy step as the pre-connection reply: the generic decoded code and
			// message are wrapped in a typed HandshakeProtocol.ResponseMsg, or null is returned on
			// any failure.
			DefaultResponseMsgProtocol dp_receive = HandshakeProtocol.ResponseMsg.decode(dp.encodeType,dp.msgData);
			protocol =new  HandshakeProtocol.ResponseMsg(dp_receive.mCode,dp_receive.mMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}
	
	public static StateChangeProtocol.RequestMsg unpackStateChange(DataPackage dp){
		StateChangeProtocol.RequestMsg protocol = null;
		try {
			// State change and set state messages are decoded as requests. Their outgoing
			// counterparts are packStateChange and packSetState, which use encodeType 0.
			protocol = StateChangeProtocol.RequestMsg.decode(dp.encodeType,dp.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}

	public static SetStateProtocol.RequestMsg unpackSetState(DataPackage dp){
		SetStateProtocol.RequestMsg protocol = null;
		try {
			protocol = SetStateProtocol.RequestMsg.decode(dp.encodeType,dp.msgData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protocol;
	}
	
}
