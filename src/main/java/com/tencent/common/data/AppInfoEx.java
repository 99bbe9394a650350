/*
 * Wraps a server-supplied AppInfo game record with hall-side state: an install flag, the download
 * path, state, task id, progress and error code, the update mode, and a cached list of gallery
 * URLs. An instance is built either from an existing AppInfo, keeping its id, or from raw values,
 * taking a new id from a static counter. Equality compares hashCode values, and hashCode is the
 * package name's hash, so entries with the same package match whatever their version. Image URLs
 * are the image prefix joined to a file part, and controller abilities are read from bit flags in
 * the controller type.
 */
package com.tencent.common.data;

import android.util.Log;

import com.tencent.commonsdk.log.TvLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 用大厅应用列表中添加数据项，以及我的游戏扩展属性
 */
public class AppInfoEx extends AppInfo {

	/** 下载状态 */
	/** 下载状态： 未下载 */
	public static final int DOWNLOAD_STATE_NO = 0;
	/** 下载状态： 准备下载 */
	public static final int DOWNLOAD_STATE_WATTING_DOWNLOAD = 1;
	/** 下载状态: 下载中 */
	public static final int DOWNLOAD_STATE_DOWNLOADING = 2;
	/** 下载状态: 下载完成 */
	public static final int DOWNLOAD_STATE_FINISH = 3;
	/** 下载状态: 下载异常 */
	public static final int DOWNLOAD_STATE_ERR = 4;
	/** 更新方式 */
	public static enum UpdateType {
		None, OptionalUpdate, ForceUpdate
	}
	
	/**
	 * The NEED_LOGIN_* values are matched against the record's needLogin by isNeedLogin, and the
	 * ADDIN_TYPE_* values against addinType by isAddinType.
	 */
	public static final short NEED_LOGIN_NONE = 0; // 无限制,可以运行SDK游戏和传统游戏
	public static final short NEED_LOGIN_MUST = 1; // 厅必须登陆，才可以运行SDK游戏和传统游戏
	public static final short NEED_LOGIN_CHOOCE = 2; // 厅无需登陆，也可以运行SDK游戏和传统游戏
	
	public static final short ADDIN_TYPE_NONE = 0; // 无需添加到游戏库中
	public static final short ADDIN_TYPE_SDK = 1; // 添加到SDK的游戏库
	public static final short ADDIN_TYPE_UINPUT = 2; // 添加到传统游戏库

	// 以下字段为服务器返回游戏列表中定制化参数
	public static final String sAppName = "appName", sPackageName = "packageName", sAppId = "appId", sWxAppId = "wxAppId",
			sTvGameID = "tvGameId", sVersion = "version", sVersionCode = "versionCode",
			sImgUrlPrefix = "imgUrlPrefix", sHomepageImg = "homepageImg", sSettingImg = "settingImg",
			sIconImg = "iconImg", sPostCount = "postCount", sPostImg = "postImg", sDesc = "desc",
			sDownloadCount = "downloadCount", sApkFileSize = "apkFileSize", sApkFileUrl = "apkFileUrl",
			sTag = "tag", sControllerUrl = "controllerUrl", sControllerFileSize = "controllerFileSize",
            sControllerVersionCode = "controllerVersionCode", sMinControllerVersion = "minControllerVersion",
            sMinVersion = "minVersion", sControllerType = "controllerType", sControllerPackageName = "controllerPackageName",
            sStarLevel = "starLevel",  sMinHallVersion = "minHallVersion", sIsDrawTouchPoint = "isDrawTouchPoint",
            sGameSelfChannelId = "gameSelfChannelId", sApkUrl = "apkUrl", sDelimiter = "delimiter",
			sControllerResourceUrl = "controllerResourceUrl", sControllerSOUrl = "controllerSOUrl", sGameType = "gameType",
			sApkMd5 = "apkMd5", sMaintenanceTips = "maintenanceTips", sAddinType = "addinType", sNeedLogin = "needLogin", sNetDemand = "netDemand";

	// 所有字段的列名
	public static final String[] columeNames = { "APP_NAME", "PACKAGE_NAME", "APP_ID", "WX_APP_ID", "TV_GAME_ID",
			"VERSION", "VERSION_CODE", "IMG_URL_PREFIX", "HOMEPAGE_IMG",
			"SETTING_IMG", "ICON_IMG", "POST_COUNT", "POST_IMG", "DESC",
			"DOWNLOAD_COUNT", "APK_FILE_SIZE", "APK_FILE_URL", "TAG",
			"CONTROLLER_URL", "CONTROLLER_FILE_SIZE",
			"CONTROLLER_VERSION_CODE", "MIN_CONTROLLER_VERSION",
			"MIN_VERSION", "CONTROLLER_TYPE", "CONTROLLER_PACKAGE_NAME",
			"STAR_LEVEL","MIN_HALL_VERSION","IS_DRAW_TOUCH_POINT","GAME_SELF_CHANNEL_ID","APK_URL",
			"DELIMITER","CONTROLLER_RESOURCE_URL","CONTROLLER_SOURL",
			"GAME_TYPE","APK_MD5", "MAINTENANCE_TIPS", "ADDIN_TYPE",
			"NEED_LOGIN", "NET_DEMAND"
	};
	
	/**
	 * The counter starts at 10000 and only newId advances it, so the first auto-id instance gets
	 * 10000 and the next 10001; being static, it starts again at 10000 in each new process.
	 */
	private static long IDCount = 10000L;
	/** 生成新id */
	private static long newId() {
			// Post-increment returns the current value and then raises the counter by one.
			return IDCount++;
	}
	
	public boolean isInstalled;// 是否安装

	/**
	 * Keeps code outside this class from creating an instance with no field values, so only the
	 * two public constructors are usable from outside.
	 */
	private AppInfoEx() {

	}
	/** 提供对基类数据的包裹功能 */
	public AppInfoEx(AppInfo aGameData) {
		// Passes every field of aGameData to the base constructor, keeping its id, except
		// gameType, which is forced to 0 whatever the source holds; aGameData must be non-null
		// because its getters are called directly. The download and update fields start at their
		// declared defaults.
		super(aGameData.getId(), aGameData.getAppName(), aGameData.getPackageName(), aGameData.getAppId(),
                aGameData.getWxAppId(), aGameData.getTvGameId(), aGameData.getVersion(),
				aGameData.getVersionCode(), aGameData.getImgUrlPrefix(), aGameData.getHomepageImg(),
                aGameData.getSettingImg(), aGameData.getIconImg(), aGameData.getPostCount(),
                aGameData.getPostImg(), aGameData.getDesc(), aGameData.getDownloadCount(),
				aGameData.getApkFileSize(), aGameData.getApkFileUrl(), aGameData.getTag(),
				aGameData.getControllerUrl(), aGameData.getControllerFileSize(),
				aGameData.getControllerVersionCode(), aGameData.getMinControllerVersion(),
				aGameData.getMinVersion(), aGameData.getControllerType(), aGameData.getControllerPackageName(),
				aGameData.getStarLevel(), aGameData.getMinHallVersion(), aGameData.getIsDrawTouchPoint(),
                aGameData.getGameSelfChannelId(), aGameData.getApkUrl(), aGameData.getDelimiter(),
				aGameData.getControllerResourceUrl(), aGameData.getControllerSOUrl(),
				Short.valueOf((short) 0), aGameData.getApkMd5(),
                aGameData.getMaintenanceTips(), aGameData.getAddinType(),
				aGameData.getNeedLogin(), aGameData.getNetDemand());
	}
	/** 自动生成ID的构造函数 */
	public AppInfoEx(String appname, String packageName, Integer appId, String wxAppId,int tvGameId, String version,
			int versioncode, String imgUrlPrefix, String homepageImg, String settingImg, String iconImg,
			Integer postCount, String postImg, String desc, Integer downloadCount, Long apkfileSize,
			String apkfileUrl, Integer tag, String controllerUrl, Long controllerFileSize,
			Integer controllerVersionCode, Integer minControllerVersion, Integer minVersion,
			Byte controllerType, short gameType, String controllerPackageName, Float starLevel,
			Integer minHallVersion, Boolean isDrawTouchPoint, Integer gameSelfChannelId,
			String apkUrl, String delimiter, String controllerResourceUrl, String controllerSOURL,
			String apkMd5, String maintenanceTips, short addinType, short needLogin, Short netDemand) {
        // The id comes from newId and the other arguments follow the base constructor's order,
        // which differs from this signature: gameType is declared before controllerPackageName
        // here but passed after controllerSOURL.
        super(newId(), appname, packageName, appId, wxAppId, tvGameId, version, versioncode, imgUrlPrefix,
                homepageImg, settingImg, iconImg, postCount, postImg, desc, downloadCount, apkfileSize,
                apkfileUrl, tag, controllerUrl, controllerFileSize, controllerVersionCode, minControllerVersion,
                minVersion, controllerType, controllerPackageName, starLevel, minHallVersion, isDrawTouchPoint,
                gameSelfChannelId, apkUrl, delimiter, controllerResourceUrl, controllerSOURL, gameType, apkMd5,
                maintenanceTips, addinType, needLogin, netDemand);
	}

	/** 目标的最终下载目录文件 */
	public String downloadFilePath;
	/**
	 * Each read of the path is logged through TvLog before the stored value is returned.
	 */
	public String downloadFilePath() {
		TvLog.log("AppInfoEx", "downloadFilePath", false);
		return this.downloadFilePath;
	}

	/**
	 * Stores the path first, then logs the call.
	 */
	public void setDownloadFilePath(String aPath) {
		this.downloadFilePath = aPath;
        TvLog.log("AppInfoEx", "setDownloadFilePath", false);
	}

	/** 下载状态，取值见 DOWNLOAD_STATE_* */
	public int downloadState;

	/** 下载任务的互联网下载任务标识 */
	public int downloadTaskId;

	/** 是否需要升级标记 */
	public boolean isupdata = false;

	/**
	 * 更新方式 0 None 1 OptionalUpdate 2 ForceUpdate
	 */
	public UpdateType mUpdateType = UpdateType.None;
	/** 下载进度，用于前端显示 */
	public int downloadThousandth;
    /**
     * Holds -1 until an error code is assigned.
     */
    public int downloadErrorCode = -1;
	/**
	 * Stays null until getGalleryUrlList fills it, and is not refreshed after that.
	 */
	public List<String> mPostImgList = null;

    /**
     * Overwrites the fields of app with those of aSrc, but does not copy the id or any field
     * declared in this class, and sets gameType to 0 instead of copying it.
     */
    public static void copy(AppInfo app, AppInfo aSrc) {
        app.setAppId(aSrc.getAppId());
        app.setWxAppId(aSrc.getWxAppId());
        app.setAppName(aSrc.getAppName());
        app.setControllerUrl(aSrc.getControllerUrl());
        app.setControllerVersionCode(aSrc.getControllerVersionCode());
        app.setDesc(aSrc.getDesc());
        app.setImgUrlPrefix(aSrc.getImgUrlPrefix());
        app.setHomepageImg(aSrc.getHomepageImg());
        app.setSettingImg(aSrc.getSettingImg());
        app.setIconImg(aSrc.getIconImg());
        app.setPostCount(aSrc.getPostCount());
        app.setPostImg(aSrc.getPostImg());
        app.setDownloadCount(aSrc.getDownloadCount());
        app.setApkFileUrl(aSrc.getApkFileUrl());
        app.setPackageName(aSrc.getPackageName());
        app.setApkFileSize(aSrc.getApkFileSize());
        app.setControllerFileSize(aSrc.getControllerFileSize());
        app.setTag(aSrc.getTag());
        app.setVersion(aSrc.getVersion());
        app.setVersionCode(aSrc.getVersionCode());
        app.setTvGameId(aSrc.getTvGameId());
        app.setControllerType(aSrc.getControllerType());
        app.setControllerPackageName(aSrc.getControllerPackageName());
        app.setMinVersion(aSrc.getMinVersion());
        app.setMinControllerVersion(aSrc.getMinControllerVersion());
        app.setStarLevel(aSrc.getStarLevel());
        app.setMinHallVersion(aSrc.getMinHallVersion());
        app.setIsDrawTouchPoint(aSrc.getIsDrawTouchPoint());
        app.setGameSelfChannelId(aSrc.getGameSelfChannelId());
        app.setApkUrl(aSrc.getApkUrl());
        app.setDelimiter(aSrc.getDelimiter());
        app.setControllerResourceUrl(aSrc.getControllerResourceUrl());
        app.setControllerSOUrl(aSrc.getControllerSOUrl());
        app.setGameType((short)0);
        app.setApkMd5(aSrc.getApkMd5());
        app.setMaintenanceTips(aSrc.getMaintenanceTips());
        app.setAddinType(aSrc.getAddinType());
        app.setNeedLogin(aSrc.getNeedLogin());
        app.setNetDemand(aSrc.getNetDemand());
    }

	/**
	 * Builds the list once and then returns the same cached list, so later changes to the post
	 * count, post image or prefix are not reflected. For each index from 1 to the post count,
	 * "$N$" in the post image name is replaced by that index and the prefix is added in front:
	 * prefix "p/", name "shot_$N$.jpg" and count 3 give "p/shot_1.jpg", "p/shot_2.jpg" and
	 * "p/shot_3.jpg". A count of 0 caches an empty list.
	 */
	public List<String> getGalleryUrlList() {
        if (mPostImgList == null) {
            mPostImgList = new ArrayList<String>();
            int count = getPostCount();
            for (int i = 0; i < count; ++i) {
                String index = Integer.toString(i + 1);
                String inst = getPostImg().replace("$N$", index);
                String url = getImgUrlPrefix() + inst;
                Log.d("getGalleryUrlList", "url="+url);
                mPostImgList.add(url);
            }
        }
        return mPostImgList;
    }

    /**
     * Masks the controller type with type and compares the result with type, so it is true only
     * when every bit set in type is also set in the controller type; for example, controller type
     * 0x30 and type 0x10 give 0x10, which is true.
     */
    public boolean isControlType(short type) {
        return type == (byte) (getControllerType() & type);
    }

    /**
     * This check and the three below each test one bit of the controller type: 0x10 here, then
     * 0x20, 0x40 and 0x80. A controller type of 0x50 makes this one and isHandleAction true.
     */
    public boolean isPhoneAction() {
        return 0x10 == (getControllerType() & 0x10);
    }

    public boolean isRemoteAction() {
        return 0x20 == (getControllerType() & 0x20);
    }

    public boolean isHandleAction() {
        return 0x40 == (getControllerType() & 0x40);
    }

    public boolean isVoiceAction() {
        return 0x80 == (getControllerType() & 0x80);
    }

    /**
     * The other object's hashCode is compared with this package-name hash, so two AppInfoEx
     * entries with the same package name are equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof AppInfo) || o == null) {
            return false;
        }
        return ((AppInfo) o).hashCode() == this.hashCode();
    }

    /**
     * A null package name hashes to 0, so all entries without a package name share one hash.
     */
    public int hashCode() {
        return getPackageName() == null ? 0 :
        		getPackageName().hashCode();
    }

    /**
     * Joins the package name and version code, as in "com.x.game : 12".
     */
    public String toString() {
        return getPackageName() + " : " + getVersionCode();
    }

    /**
     * Plain string concatenation, so a null prefix or file name appears as the text "null" in the
     * URL; the two methods below work the same way.
     */
    public String getHomepageImgUrl() {
        return getImgUrlPrefix() + getHomepageImg();
    }

    public String getSettingImgUrl() {
        return getImgUrlPrefix() + getSettingImg();
    }

    public String getIconImgUrl() {
        return getImgUrlPrefix() + getIconImg();
    }

    /**
     * Compares the given value, normally one of the ADDIN_TYPE_* constants, with the record's
     * addinType.
     */
    public boolean isAddinType(short addinType) {
        return addinType == getAddinType();
    }

    /**
     * Compares the given value, normally one of the NEED_LOGIN_* constants, with the record's
     * needLogin.
     */
    public boolean isNeedLogin(short needLogin) {
        return needLogin == getNeedLogin();
    }
}
