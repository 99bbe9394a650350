/*
 * Static facade that forwards each share request to the WeGame singleton without checking its
 * arguments. Initialized packs the WeChat and QQ app ids and keys plus the offer id into one
 * MsdkBaseInfo and passes it with the activity. Most send methods turn their scene enum into its
 * integer code through val(); the two music methods pass the enum itself, and WGSendToWeixin takes
 * no scene at all.
 */
package com.tencent.tvgamecontrol.share.api;

import android.app.Activity;

import com.tencent.tvgamecontrol.share.WeGame;

public final class WGPlatform
{
	public static void Initialized(Activity activity, String strWxAppId, String strAppKey, String strQQAppId, String strQQAppKey, String strOffer)
	{
		// The constructor takes WeChat id, app key, QQ id, QQ key and offer in that order; all are
		// strings, so swapping two would still compile.
		WeGame.MsdkBaseInfo baseInfo = new WeGame.MsdkBaseInfo(strWxAppId,strAppKey,strQQAppId,strQQAppKey,strOffer);
		WeGame.getInstance().Initialized(activity, baseInfo); 
	}
	
	/**
	 * 分享网页链接到微信。
	 */
	public static void sendToWeixinWithUrl(eWechatScene scene, String title,
            String description, String webpageUrl, 
            String mediaTagName, byte[] picContent, int picContentLen)
	{
		 // scene.val() turns WechatScene_Timeline into 1 before forwarding.
		 WeGame.getInstance().sendToWeixinWithUrl(scene.val(), title, description, webpageUrl, mediaTagName, picContent, picContentLen);
	}
			 
	/**
	 * 分享消息到微信。
	 */
	public static void WGSendToWeixin(String title,String description,String mediaTagName,
			byte[] thumbData ,int thumbDataLen, String messageExt)
	{
		WeGame.getInstance().WGSendToWeixin(title, description, mediaTagName, thumbData, thumbDataLen, messageExt);
	}
	
	/**
	 * 分享图片到微信朋友圈或微信好友。
	 */
	public static void WGSendToWeixinWithPhoto(eWechatScene scene,String mediaTagName,byte[] picData,int picDataLen)
	{
	    // Short overload, used by the wrapper when a request carries neither media extension nor
	    // media action.
	    WeGame.getInstance().WGSendToWeixinWithPhoto(scene.val(),mediaTagName,picData,picDataLen);		
	}
	
	/**
	 * 分享图片到微信朋友圈或微信好友。
	 * @param messageExt			媒体消息的扩展信息
	 * @param mediaAction		多媒体消息动作
	 */
    public static void WGSendToWeixinWithPhoto(eWechatScene scene,  String mediaTagName, byte[] picData,int picDataLen, String messageExt, String mediaAction)
    {
        WeGame.getInstance().WGSendToWeixinWithPhoto(scene.val(), mediaTagName,  picData, picDataLen, messageExt, mediaAction);
    }
		
	/**
	 * 分享音乐到微信
	 * @param scene					分享场景: 微信好友或朋友圈
	 * @param title					消息标题
	 * @param description			消息描述
	 * @param musicUrl				音乐网页的URL
	 * @param musicDataUrl			音乐数据的URL
	 * @param mediaTagName			媒体标签名
	 */
	public  static void  WGSendToWeixinWithMusic(eWechatScene scene,String title,String description,String musicUrl,String musicDataUrl,String mediaTagName,byte[] picData,int picDataLen,String mediaExt, String mediaAction)
	{
		// Unlike the other WeChat calls, the enum itself is forwarded, so a null scene reaches
		// WeGame unchanged.
		WeGame.getInstance().WGSendToWeixinWithMusic(scene, title, description, musicUrl, musicDataUrl, mediaTagName, picData, picDataLen, mediaExt, mediaAction);
	}
	
	/**
	 * 分享音乐到手机QQ。
	 */
	public static void WGSendToQQWithMusic(eQQScene scene, String title, String description,
			String musicUrl, String musicDataUrl, String imageUrl)
	{
		WeGame.getInstance().WGSendToQQWithMusic(scene, title, description, musicUrl, musicDataUrl, imageUrl);
	}
	 
	/**
	 * 分享图文链接到手机QQ好友或QQ空间。
	 */
	public static void WGSendToQQ(eQQScene scene ,String title, String description, String url,
			String imageUrl,int imageUrlLen)
	{
		// imageUrlLen is forwarded unchanged; the wrapper fills it from the request's image URL
		// length.
		WeGame.getInstance().WGSendToQQ(scene.val(), title, description, url, imageUrl, imageUrlLen);
			
	}
	
	/**
	 * 将一张图片分享到手机QQ好友或QQ空间。
	 */
	public static void WGSendToQQWithPhoto(eQQScene scene, String imgPath)
	{
		// QQScene_QZone forwards as 1 and QQScene_Session as 2.
		WeGame.getInstance().WGSendToQQWithPhoto(scene.val(), imgPath);
	}
	
	

}
