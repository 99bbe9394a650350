/*
 * Maps each HTTP request kind to a service URL, picking between a test endpoint set and a live
 * one, and adds two small network helpers. checkIsTestEnv decides the environment once, from the
 * channel id, and keeps the result in static flags that every later URL or address lookup reads.
 * When environmentType is "per", most live URLs get a "_Pre" suffix. getURLByRequestType builds
 * the URL with getServiceURL and then lets pointAtServer swap its host. isValidNetConnection
 * reports whether the active network is connected over Ethernet or Wi-Fi.
 */
package com.tencent.commonsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.tencent.commonsdk.log.TvLog;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetHelper {
	private static final String TAG = "NetHelper";
	/**测试环境入口*/
	private static final String TESTENV_URLIP = "http://203.0.113.10/";
	/**非测试景点入口*/
	private static final String URL_TIELE = "http://api.example/";
	
	/**
	 * Only read through checkIsTestEnv, which sets it on the first call, so this starting value is
	 * never returned.
	 */
	private static boolean isTestEnv = true;//控制请求路径
	/**
	 * Once set, the channel id is not read again for the life of the process.
	 */
	private static boolean bhasCheckEnv = false;//是否检测了环境
	/**
	 * Public and writable; only the exact value "per" changes any URL, and any other value, empty
	 * included, adds no suffix.
	 */
	public static String environmentType = "";//区分线上和预发版本 真正控制环境的是isTestEnv， isTestEnv==true 一定是测试环境
	
	// Function for retrieve my IP and domain names
	// 取自己的IP
	public static InetAddress getMyIP() {
		// Stays null when the local host name cannot be resolved, because the exception is
		// swallowed.
		InetAddress myIPaddress = null;
		try {
			myIPaddress = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
		}
		return myIPaddress;
	}
	
	/**
	 * 判断是否是测试环境
	 */
	public static synchronized boolean checkIsTestEnv(){
		// The method is synchronized, so two threads cannot both run the first check and race on
		// the flags.
		if(!bhasCheckEnv){
			bhasCheckEnv = true;
			// Channel 1001 selects the test environment and every other channel selects the live
			// one.
			if(Util.getChannelId() == 1001){
				isTestEnv = true;
			}else{
				isTestEnv = false;
			}
		}
		
		return isTestEnv;
	}

	// 转换域名到IP
	/**
	 * 解析32位IP
	 * @param domainName
	 */
	public static InetAddress convertDomainToIP(String domainName) {
		InetAddress ipAddress = null;
		try {
			// The four octets are fixed per environment and chosen by checkIsTestEnv; Java bytes
			// are signed, so an octet above 127 has to be written as a negative value.
			byte[] ipaddress = new byte[4];	//存储32位的IP地址
			
			if(checkIsTestEnv()){
				ipaddress[0] =14;
				ipaddress[1] =17;
				ipaddress[2] =53;
				ipaddress[3] =-46;
			}else{
				//线上环境IP
				ipaddress[0] =113;
				ipaddress[1] =108;
				ipaddress[2] =2;
				ipaddress[3] =78;
			}
			
            // 生成InetAddress对象
            ipAddress = InetAddress.getByAddress(ipaddress);
			
		} catch (UnknownHostException e) {
		}
		return ipAddress;
	}
	
	// http请求类型
	public static enum HttpRequestType {
		Get_AppList, 		//应用列表 - cgi形式
		Get_AppSet, 		//获取默认的安装包
		Get_Update_Info,	//获取更新APK信息
		Upload_Local_File,	//上报本地应用数据
		Get_Log_Cfg,		//获取client cfg.xml data
		Tlog_Report,		
		Get_Client_Setting,
		Get_Kanka_Update_Info,
		/**
		 * No branch in getServiceURL matches Default, so it gets the fallback URL at the end.
		 */
		Default,
		GetTVGameAppLib_Dev,
		Get_AppList_Test,	//applist测试
		Get_OPTE_DATA,		//运营数据入口
		Get_Recommends,		//获取推荐的数据
		Get_Single_AppInfo,	//获取单个应用的接情况
		Get_Konka_Recommends, //区域推荐数据
		Put_XGReport,		//Xg评论上报
		Get_XGPage_Info,	//Xg评论状态获取
		AnalyzeReport,
		TVGameItilReport,
		Get_TvHallReport,
		Get_OptbgReport,
		Get_HallUserLogin,
		Get_HallUserInfo,
		Get_TVHallRecvScore,
		//积分翻倍的url
		Get_ExpIntroduce,//积分翻倍规则说明url
		Get_PointsRule,//积分规则页
		Get_AwardRecord,//奖品领取记录
		Get_TaskAdvert,//任务系统 广告下载链接
		Get_PointsMallUrl,//积分商场入口
	}
	
	
	/**
	 * The system property "tvgame.server" (a host, or host:port) replaces the host of every
	 * service URL, so that runs and tests reach a server on this machine. It is unset in use.
	 */
	public static String pointAtServer(String url) {
		String server = System.getProperty("tvgame.server");
		return TextUtils.isEmpty(server) ? url : url.replaceFirst("^(https?://)[^/]+", "$1" + server);
	}

	/**
	 * Single public way to get a URL for a request kind; the chosen URL is logged and then
	 * redirected if the property is set.
	 */
	static public String getURLByRequestType(HttpRequestType rType) {
		return pointAtServer(getServiceURL(rType));
	}

	private static String getServiceURL(HttpRequestType rType) {
		String prepareStr = "";
		// prepareStr doubles as a flag: a few branches below test only whether it is empty,
		// without checking the test environment.
		if (TextUtils.equals(environmentType, "per")) {
			prepareStr = "_Pre";
		}
		
		TvLog.log(TAG, "getURLByRequestType rType = "+rType +",   prepareStr = " + prepareStr + "    environmentType = " + environmentType, true);
		if(rType == HttpRequestType.Get_AppSet){
			// Test URLs never carry the suffix; in the live environment with environmentType
			// "per", Get_AppSet yields URL_TIELE + "GetTVGameAppLib_Pre?".
			return checkIsTestEnv() ? TESTENV_URLIP+"GetTVGameAppLib?" : URL_TIELE+"GetTVGameAppLib" + prepareStr + "?";
		}else if(rType == HttpRequestType.Get_AppList){
			// Get_AppList and Upload_Local_File pick their host from prepareStr alone, so the test
			// flag has no effect on them.
			return !TextUtils.isEmpty(prepareStr) ? "http://203.0.113.20/cgi-bin/" : "http://stats.example/cgi-bin/";
		}else if(rType == HttpRequestType.Get_AppList_Test){
			return "http://portal.example/appinfo/";
		}else if(rType == HttpRequestType.Get_Update_Info){
			return checkIsTestEnv() ? TESTENV_URLIP+"CheckTVGameUpdate?" : URL_TIELE+"CheckTVGameUpdate" + prepareStr + "?";
		}else if(rType == HttpRequestType.Upload_Local_File){
			return !TextUtils.isEmpty(prepareStr) ? "http://203.0.113.20/cgi-bin/tvgame_upload_file" : "http://stats.example/cgi-bin/tvgame_upload_file";
		}else if(rType == HttpRequestType.Get_Log_Cfg){
			return checkIsTestEnv() ? TESTENV_URLIP+"CheckTVGameUploadConfig?" : URL_TIELE+"CheckTVGameUploadConfig" + prepareStr + "?";
		}else if(rType == HttpRequestType.Tlog_Report){
			return checkIsTestEnv() ? TESTENV_URLIP+"TVGameTLogStat?" : URL_TIELE+"TVGameTLogStat" + prepareStr + "?";
		}else if(rType == HttpRequestType.Get_Client_Setting){
			return checkIsTestEnv() ? TESTENV_URLIP + "GetSettingsGeneral?" : URL_TIELE+"GetSettingsGeneral" + prepareStr + "?";
		}else if(rType == HttpRequestType.Get_Kanka_Update_Info){
			return "http://updates.example/kkdoc/QQTvGame/UpdateInfo.json";
		}else if(rType == HttpRequestType.GetTVGameAppLib_Dev){
			return "http://203.0.113.10/GetTVGameAppLib_Dev?";
		}else if(rType == HttpRequestType.Get_OPTE_DATA){
			return checkIsTestEnv() ? "http://stats.example/ActivePosConfig_Test/tvgame_get_activepos.php?" : "http://stats.example/ActivePosConfig/tvgame_get_activepos" + prepareStr + ".php?";
		}else if(rType == HttpRequestType.Get_Recommends){
			return checkIsTestEnv() ? "http://stats.example/RecommendConfig_Test/tvgame_get_recommends.php?" : "http://stats.example/RecommendConfig/tvgame_get_recommends" + prepareStr + ".php?";
		}else if(rType == HttpRequestType.Get_Single_AppInfo){
			return "http://stats.example/tvgame_get_appinfo.php?";
		}else if(rType == HttpRequestType.Get_Konka_Recommends){
			return checkIsTestEnv() ? "http://stats.example/AreaHeadRcmdConfig_Test/tvgame_get_recommends_area.php?" : "http://stats.example/AreaHeadRcmdConfig/tvgame_get_recommends_area" + prepareStr + ".php?";
		}else if(rType == HttpRequestType.Put_XGReport){
			return checkIsTestEnv() ? TESTENV_URLIP + "TVGameXGReport?" : URL_TIELE + "TVGameXGReport" + prepareStr + "?";
		}else if(rType == HttpRequestType.Get_XGPage_Info){
			return checkIsTestEnv() ? "http://stats.example/XGPageInfo_Test/tvgame_get_xgpage_info.php?" : "http://stats.example/XGPageInfo/tvgame_get_xgpage_info" + prepareStr + ".php?";
		}else if(rType == HttpRequestType.AnalyzeReport){
			return checkIsTestEnv() ? TESTENV_URLIP+"TVGameAnalyzeInfoReport?" : URL_TIELE+"TVGameAnalyzeInfoReport" + prepareStr + "?";
		}else if(rType == HttpRequestType.TVGameItilReport){
			return checkIsTestEnv() ? TESTENV_URLIP+"TVGameItilReport?" : URL_TIELE+"TVGameItilReport" + prepareStr + "?";
		}else if (rType == HttpRequestType.Get_TvHallReport) {
			return checkIsTestEnv() ? TESTENV_URLIP+"TVHallEventinfoHandle?" : URL_TIELE+"TVHallEventinfoHandle" + prepareStr + "?";
		}else if(rType == HttpRequestType.Get_OptbgReport) {
			// Three-way choice: the test flag wins first, then a non-empty prepareStr picks the
			// "_Pre" page, otherwise the live page is returned.
			return checkIsTestEnv() ? "http://203.0.113.20/TvHallBgUrlConfig/tvgame_get_hallbgurl.php"
					:(!TextUtils.isEmpty(prepareStr) ? "http://203.0.113.20/TvHallBgUrlConfig/tvgame_get_hallbgurl_Pre.php"
							: "http://stats.example/TvHallBgUrlConfig/tvgame_get_hallbgurl.php");
		}else if(rType == HttpRequestType.Get_HallUserLogin) {
			return checkIsTestEnv() ? (TESTENV_URLIP+"TVHallUserLogin?") : (URL_TIELE+"TVHallUserLogin" + prepareStr + "?");
		}else if(rType == HttpRequestType.Get_HallUserInfo) {
			return checkIsTestEnv() ? (TESTENV_URLIP+"TVHallGetUserInfo?") : (URL_TIELE+"TVHallGetUserInfo" + prepareStr + "?");
		}else if(rType == HttpRequestType.Get_TVHallRecvScore) {
			return checkIsTestEnv() ? (TESTENV_URLIP+"TVHallRecvScore?") : (URL_TIELE+"TVHallRecvScore" + prepareStr + "?");
		}else if(rType == HttpRequestType.Get_ExpIntroduce){
			return checkIsTestEnv() ? "http://stats.example/tv/mall_Test/exp.html" : "http://stats.example/tv/mall"+ prepareStr +"/exp.html";
		}else if(rType == HttpRequestType.Get_PointsRule){
			return checkIsTestEnv() ? "http://stats.example/tv/mall_Test/rule.html" : "http://stats.example/tv/mall"+ prepareStr +"/rule.html";
		}else if(rType == HttpRequestType.Get_AwardRecord){
			return checkIsTestEnv() ? "http://stats.example/tv/mall_Test/record.html" : "http://stats.example/tv/mall"+ prepareStr +"/record.html";
		}else if(rType == HttpRequestType.Get_TaskAdvert){
			// Here prepareStr is appended on the test branch, and the live branch has no suffix.
			return checkIsTestEnv() ? 
					 "http://203.0.113.20/taskpage/tvhall_get_taskpagecfg" + prepareStr + ".php":
					 "http://stats.example/taskpage/tvhall_get_taskpagecfg.php";
		}else if(rType == HttpRequestType.Get_PointsMallUrl){
			return checkIsTestEnv() ? "http://stats.example/tv/mall_Test/index.html" : "http://stats.example/tv/mall" + prepareStr + "/index.html";
		}
		// Reached by Get_AppList_Test's URL, by Default, and by a null rType, since every
		// comparison above is false for null.
		return "http://portal.example/appinfo/";
	}
	
	/**
	 * 检查网络连接是否可用
	 * */
	public static boolean isValidNetConnection(Context cxt) {
		boolean isNetEnable = false;
		// cxt must be non-null; getActiveNetworkInfo returns null when there is no active network,
		// which leaves the result false.
		ConnectivityManager mCm = (ConnectivityManager) cxt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mCm.getActiveNetworkInfo();
		if (null != info) {
			int nettype = info.getType();
			boolean isConnected = info.isConnected();
			// A connected mobile network counts as unavailable; only Ethernet or Wi-Fi return
			// true.
			isNetEnable = isConnected && (nettype == ConnectivityManager.TYPE_ETHERNET || nettype == ConnectivityManager.TYPE_WIFI);
		}
		return isNetEnable;
	}
}
