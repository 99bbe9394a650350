/*
 * Routes a share request received as a ShareProtocol.RequestMsg to the matching WGPlatform call.
 * executeShare compares the request's method name, ignoring case, against each protocol constant
 * in turn and runs one execute method. That method copies the needed request fields into
 * WGPlatform arguments and converts the integer scene to an eQQScene or eWechatScene. The execute
 * methods' boolean results are not passed back by executeShare.
 */
package com.tencent.tvgamecontrol.share.api;

import android.app.Activity;

import com.tencent.common.protocol.ShareProtocol;
import com.tencent.commonsdk.log.TvLog;

public class WGPlatformWrapper {

	private static String TAG = "WGPlatformWrapper";
	/**
	 * Method names differing from a constant only in letter case still match; a name matching no
	 * constant falls through with no call.
	 */
	public static boolean executeShare(ShareProtocol.RequestMsg shareRequest, Activity activity) 
	{
		boolean ret= true;
		TvLog.log(TAG, "executeShare: entrance shareRequest = " + shareRequest, false);
		if (shareRequest.mMethodName.compareToIgnoreCase(ShareProtocol.METHOD_NAME_INITIALIZED)== 0)
		{
			executeInitialized( activity , shareRequest);
		}
		else if( shareRequest.mMethodName.compareToIgnoreCase(ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ) == 0)
		{
			executeSendToQQ( shareRequest );
		}
		else if( shareRequest.mMethodName.compareToIgnoreCase(ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ_WITH_MUSIC) == 0)
		{
			executeSendToQQWithMusic( shareRequest);
		}
		else if( shareRequest.mMethodName.compareToIgnoreCase(ShareProtocol.METHOD_NAME_WG_SEND_TO_QQ_WITH_PHOTO) == 0)
		{
			executeSendToQQWithPhoto( shareRequest );
		}
		else if( shareRequest.mMethodName.compareToIgnoreCase(ShareProtocol.METHOD_NAME_WG_SEND_TO_WEI_XIN) == 0)
		{
			executeSendToWeixin( shareRequest);
		}
		else if( shareRequest.mMethodName.compareToIgnoreCase(ShareProtocol.METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_MUSIC) == 0)
		{
			executeSendToWeixinWithMusic( shareRequest );
		}
		else if( shareRequest.mMethodName.compareToIgnoreCase(ShareProtocol.METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_PHOTO) == 0)
		{
			executeSendToWeixinWithPhoto( shareRequest );
		}
		else if( shareRequest.mMethodName.compareToIgnoreCase(ShareProtocol.METHOD_NAME_WG_SEND_TO_WEI_XIN_WITH_URL) == 0)
		{
			executeSendToWeixinWithUrl( shareRequest);
		}
		
		// ret is never changed, so every request, matched or not, yields true.
		return ret;
	}
	
	public static void executeInitialized( Activity activity, ShareProtocol.RequestMsg shareRequest )
	{
		// Only the app and offer identifiers are logged; the two keys are left out.
		TvLog.log(TAG, "shareRequest.wxAppId "+shareRequest.wxAppId+
				"shareRequest.qqAppId "+shareRequest.qqAppId+
				" shareRequest.offerId "+shareRequest.offerId, false);
		WGPlatform.Initialized( activity, shareRequest.wxAppId, shareRequest.wxAppKey, shareRequest.qqAppId, shareRequest.qqAppKey, shareRequest.offerId );
	}

	public static boolean executeSendToQQ( ShareProtocol.RequestMsg shareRequest )
	{
		TvLog.log(TAG, shareRequest.title + " " + shareRequest.desc + " " + shareRequest.url + " " + shareRequest.imgUrl + " " + shareRequest.imgUrlLen, false);
		// getEnum maps an unknown scene code, say 7, to QQScene_None, which forwards as 0.
		WGPlatform.WGSendToQQ( eQQScene.getEnum(shareRequest.scene) , shareRequest.title, shareRequest.desc
				, shareRequest.url, shareRequest.imgUrl, shareRequest.imgUrlLen );
		return true;
	}
	
	public static boolean executeSendToQQWithMusic(ShareProtocol.RequestMsg shareRequest)
	{
		boolean ret= false;
		if(eQQScene.getEnum(shareRequest.scene) != null)
		{
			WGPlatform.WGSendToQQWithMusic( eQQScene.getEnum(shareRequest.scene) , shareRequest.title, shareRequest.desc, shareRequest.musicUrl, shareRequest.musicDataUrl, shareRequest.imgUrl);
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Photo share sends a local file path (imgFilePath) rather than the image URL used by
	 * executeSendToQQ.
	 */
	public static boolean executeSendToQQWithPhoto(ShareProtocol.RequestMsg shareRequest)
	{
		boolean ret= false;
		if(eQQScene.getEnum(shareRequest.scene) != null)
		{
			WGPlatform.WGSendToQQWithPhoto( eQQScene.getEnum(shareRequest.scene), shareRequest.imgFilePath );
			ret = true;
		}
		
		return ret;
	}

	/**
	 * The WeChat text share has no scene parameter, so shareRequest.scene is not read here.
	 */
	public static boolean executeSendToWeixin(ShareProtocol.RequestMsg shareRequest)
	{
		WGPlatform.WGSendToWeixin( shareRequest.title, shareRequest.desc ,shareRequest.mediaTagName,
				shareRequest.thumbData, shareRequest.thumbDataLen, shareRequest.messageExt );
		return true;
	}
	
	public static boolean executeSendToWeixinWithMusic(ShareProtocol.RequestMsg shareRequest)
	{
		// eWechatScene.getEnum returns WechatScene_Session for 0, WechatScene_Timeline for 1 and
		// null for any other code.
		WGPlatform.WGSendToWeixinWithMusic(eWechatScene.getEnum(shareRequest.scene), shareRequest.title, shareRequest.desc,
				shareRequest.musicUrl,shareRequest.musicDataUrl, shareRequest.mediaTagName, 
				shareRequest.imgData, shareRequest.imgDataLen, shareRequest.mediaExt, shareRequest.mediaAction);
		return true;
	}
	
	public static boolean executeSendToWeixinWithPhoto(ShareProtocol.RequestMsg shareRequest)
	{
		// The short overload is chosen only when both fields are null; if just one is set, both go
		// to the long overload, the other still null.
		if(shareRequest.mediaExt == null && shareRequest.mediaAction == null)
		{
			WGPlatform.WGSendToWeixinWithPhoto(eWechatScene.getEnum(shareRequest.scene), shareRequest.mediaTagName, 
		            shareRequest.imgData, shareRequest.imgDataLen);
		}
		else
		{
			WGPlatform.WGSendToWeixinWithPhoto(eWechatScene.getEnum(shareRequest.scene), shareRequest.mediaTagName, 
		            shareRequest.imgData, shareRequest.imgDataLen, shareRequest.mediaExt, shareRequest.mediaAction);
		}

		return true;
	}
	
	public static boolean executeSendToWeixinWithUrl(ShareProtocol.RequestMsg shareRequest)
	{
		// The picture bytes come from imgData, not the thumbData used by the text share.
		WGPlatform.sendToWeixinWithUrl(eWechatScene.getEnum(shareRequest.scene), shareRequest.title, shareRequest.desc, 
				shareRequest.webpageUrl, shareRequest.mediaTagName,
	            shareRequest.imgData, shareRequest.imgDataLen);
		return true;
	}
}
