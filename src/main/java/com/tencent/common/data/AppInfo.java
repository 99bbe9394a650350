/*
 * Plain data holder for one game entry: two constructors and a getter and setter per field, with
 * no logic, checks or copying. Every field is a boxed type, so a field nobody set is null rather
 * than zero or false, and a caller that unboxes a getter result into a primitive gets a
 * NullPointerException in that case.
 */
package com.tencent.common.data;

/**
 * A game in the hall's game list: its package, versions, images, download and controller
 * locations, as the hall's services describe it. AppInfoEx adds the download state.
 */
public class AppInfo {

    /**
     * There is a getter but no setter, so id can be given only through the full constructor.
     */
    private Long id;
    private String appName;
    private String packageName;
    private Integer appId;
    private String wxAppId;
    private Integer tvGameId;
    private String version;
    private Integer versionCode;
    private String imgUrlPrefix;
    private String homepageImg;
    private String settingImg;
    private String iconImg;
    private Integer postCount;
    private String postImg;
    private String desc;
    private Integer downloadCount;
    /**
     * Long, so a size above Integer.MAX_VALUE (2147483647 bytes) still fits; controllerFileSize
     * below is the same.
     */
    private Long apkFileSize;
    private String apkFileUrl;
    private Integer tag;
    private String controllerUrl;
    private Long controllerFileSize;
    private Integer controllerVersionCode;
    private Integer minControllerVersion;
    private Integer minVersion;
    /**
     * A Byte holds only -128 to 127, and is null until set.
     */
    private Byte controllerType;
    private String controllerPackageName;
    /**
     * Null until set; unboxing it into a float then throws.
     */
    private Float starLevel;
    private Integer minHallVersion;
    /**
     * Three states: TRUE, FALSE or null; code such as if (info.getIsDrawTouchPoint()) throws a
     * NullPointerException when it is null.
     */
    private Boolean isDrawTouchPoint;
    private Integer gameSelfChannelId;
    /**
     * Stored apart from apkFileUrl; setting one leaves the other as it was.
     */
    private String apkUrl;
    private String delimiter;
    private String controllerResourceUrl;
    private String controllerSOUrl;
    /**
     * gameType, addinType, needLogin and netDemand are Short, holding -32768 to 32767, and null
     * until set.
     */
    private Short gameType;
    private String apkMd5;
    private String maintenanceTips;
    private Short addinType;
    private Short needLogin;
    private Short netDemand;

    /**
     * Leaves every field null; values come in through the setters.
     */
    public AppInfo() {
    }

    /**
     * Assigns the forty arguments to the fields in declaration order, unchanged and unchecked.
     * Many neighbours share a type (appName and packageName are both String, minControllerVersion
     * and minVersion both Integer), so two swapped arguments still compile and land silently in
     * the wrong fields.
     */
    public AppInfo(Long id, String appName, String packageName, Integer appId, String wxAppId, Integer tvGameId, String version, Integer versionCode, String imgUrlPrefix, String homepageImg, String settingImg, String iconImg, Integer postCount, String postImg, String desc, Integer downloadCount, Long apkFileSize, String apkFileUrl, Integer tag, String controllerUrl, Long controllerFileSize, Integer controllerVersionCode, Integer minControllerVersion, Integer minVersion, Byte controllerType, String controllerPackageName, Float starLevel, Integer minHallVersion, Boolean isDrawTouchPoint, Integer gameSelfChannelId, String apkUrl, String delimiter, String controllerResourceUrl, String controllerSOUrl, Short gameType, String apkMd5, String maintenanceTips, Short addinType, Short needLogin, Short netDemand) {
        this.id = id;
        this.appName = appName;
        this.packageName = packageName;
        this.appId = appId;
        this.wxAppId = wxAppId;
        this.tvGameId = tvGameId;
        this.version = version;
        this.versionCode = versionCode;
        this.imgUrlPrefix = imgUrlPrefix;
        this.homepageImg = homepageImg;
        this.settingImg = settingImg;
        this.iconImg = iconImg;
        this.postCount = postCount;
        this.postImg = postImg;
        this.desc = desc;
        this.downloadCount = downloadCount;
        this.apkFileSize = apkFileSize;
        this.apkFileUrl = apkFileUrl;
        this.tag = tag;
        this.controllerUrl = controllerUrl;
        this.controllerFileSize = controllerFileSize;
        this.controllerVersionCode = controllerVersionCode;
        this.minControllerVersion = minControllerVersion;
        this.minVersion = minVersion;
        this.controllerType = controllerType;
        this.controllerPackageName = controllerPackageName;
        this.starLevel = starLevel;
        this.minHallVersion = minHallVersion;
        this.isDrawTouchPoint = isDrawTouchPoint;
        this.gameSelfChannelId = gameSelfChannelId;
        this.apkUrl = apkUrl;
        this.delimiter = delimiter;
        this.controllerResourceUrl = controllerResourceUrl;
        this.controllerSOUrl = controllerSOUrl;
        this.gameType = gameType;
        this.apkMd5 = apkMd5;
        this.maintenanceTips = maintenanceTips;
        this.addinType = addinType;
        this.needLogin = needLogin;
        this.netDemand = netDemand;
    }

    public Long getId() {
        return id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Integer getAppId() {
        return appId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public Integer getTvGameId() {
        return tvGameId;
    }

    public void setTvGameId(Integer tvGameId) {
        this.tvGameId = tvGameId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns an Integer; comparing two such results with == compares references, so equal codes
     * outside -128 to 127 can compare unequal, while equals compares the values.
     */
    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getImgUrlPrefix() {
        return imgUrlPrefix;
    }

    public void setImgUrlPrefix(String imgUrlPrefix) {
        this.imgUrlPrefix = imgUrlPrefix;
    }

    public String getHomepageImg() {
        return homepageImg;
    }

    public void setHomepageImg(String homepageImg) {
        this.homepageImg = homepageImg;
    }

    public String getSettingImg() {
        return settingImg;
    }

    public void setSettingImg(String settingImg) {
        this.settingImg = settingImg;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public Integer getPostCount() {
        return postCount;
    }

    public void setPostCount(Integer postCount) {
        this.postCount = postCount;
    }

    public String getPostImg() {
        return postImg;
    }

    public void setPostImg(String postImg) {
        this.postImg = postImg;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * Null when unset, so check before unboxing into a long.
     */
    public Long getApkFileSize() {
        return apkFileSize;
    }

    public void setApkFileSize(Long apkFileSize) {
        this.apkFileSize = apkFileSize;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public String getControllerUrl() {
        return controllerUrl;
    }

    public void setControllerUrl(String controllerUrl) {
        this.controllerUrl = controllerUrl;
    }

    public Long getControllerFileSize() {
        return controllerFileSize;
    }

    public void setControllerFileSize(Long controllerFileSize) {
        this.controllerFileSize = controllerFileSize;
    }

    public Integer getControllerVersionCode() {
        return controllerVersionCode;
    }

    public void setControllerVersionCode(Integer controllerVersionCode) {
        this.controllerVersionCode = controllerVersionCode;
    }

    public Integer getMinControllerVersion() {
        return minControllerVersion;
    }

    public void setMinControllerVersion(Integer minControllerVersion) {
        this.minControllerVersion = minControllerVersion;
    }

    public Integer getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(Integer minVersion) {
        this.minVersion = minVersion;
    }

    public Byte getControllerType() {
        return controllerType;
    }

    public void setControllerType(Byte controllerType) {
        this.controllerType = controllerType;
    }

    public String getControllerPackageName() {
        return controllerPackageName;
    }

    public void setControllerPackageName(String controllerPackageName) {
        this.controllerPackageName = controllerPackageName;
    }

    public Float getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(Float starLevel) {
        this.starLevel = starLevel;
    }

    public Integer getMinHallVersion() {
        return minHallVersion;
    }

    public void setMinHallVersion(Integer minHallVersion) {
        this.minHallVersion = minHallVersion;
    }

    /**
     * Returns the Boolean itself, null included, not a primitive.
     */
    public Boolean getIsDrawTouchPoint() {
        return isDrawTouchPoint;
    }

    public void setIsDrawTouchPoint(Boolean isDrawTouchPoint) {
        this.isDrawTouchPoint = isDrawTouchPoint;
    }

    public Integer getGameSelfChannelId() {
        return gameSelfChannelId;
    }

    public void setGameSelfChannelId(Integer gameSelfChannelId) {
        this.gameSelfChannelId = gameSelfChannelId;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public String getControllerResourceUrl() {
        return controllerResourceUrl;
    }

    public void setControllerResourceUrl(String controllerResourceUrl) {
        this.controllerResourceUrl = controllerResourceUrl;
    }

    public String getControllerSOUrl() {
        return controllerSOUrl;
    }

    public void setControllerSOUrl(String controllerSOUrl) {
        this.controllerSOUrl = controllerSOUrl;
    }

    public void setGameType(Short gameType) {
        this.gameType = gameType;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getMaintenanceTips() {
        return maintenanceTips;
    }

    public void setMaintenanceTips(String maintenanceTips) {
        this.maintenanceTips = maintenanceTips;
    }

    public Short getAddinType() {
        return addinType;
    }

    public void setAddinType(Short addinType) {
        this.addinType = addinType;
    }

    public Short getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(Short needLogin) {
        this.needLogin = needLogin;
    }

    public Short getNetDemand() {
        return netDemand;
    }

    public void setNetDemand(Short netDemand) {
        this.netDemand = netDemand;
    }
}
