/*
 * Parcelable data holder for one app or game entry, carried across processes in the list that
 * IGameHallService.getTKAppInfoList returns. writeToParcel flattens all 21 fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in the same order,
 * so the two must change together. The full constructor builds a game entry with appType set to
 * APP_TYPE_GAME. The four-argument constructor builds an entry carrying only a type, an image and
 * a jump action, and the copy constructor duplicates every field. controllerType is a bit set that
 * the is*Action helpers query.
 */
package com.tencent.common.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *@brief TKApp 信息，用于作为返回给 Apk 的 TKApp 的TVGame列表的基本信息
 *
 */
public class TKAppInfo implements Parcelable {

    private int tvGameId;

    private String packageName;

    private String appName;

    /**
     * 图标url
     */
    private String iconUrl;

    /**
     * 视图url
     */
    private String imgUrl;

    /**
     * 参与总人次
     */
    private int postCount;

    /**
     * 朋友们在玩
     */
    private String postImgUrl;

    /**
     * Stored as a primitive long, although the full constructor receives it as a Long.
     */
    private long apkFileSize;

    private String apkFileUrl;

    /**
     * 下载量
     */
    private int downloadCount;

    /**
     * 星星评分
     */
    private float starLevel;

    /**
     * 副标题
     */
    private String desc;

    /**
     * 开发商
     */
    private String developer;

    /**
     * 维护提示
     */
    private String maintenanceTips;

    /**
     * 更新模式
     */
    private int updateType;

    /**
     * 控制类型
     */
    private int controllerType;

    /**
     * 是否已经安装
     */
    private boolean isInstalled;

    /**
     * 是否绘制触摸点
     */
    private boolean isDrawTouchPoint;

    /**
     * 应用类型
     */
    private int appType;

    /**
     * 跳转动作
     */
    private String action;

    /**
     * 跳转参数
     */
    private String params;

    /**
     * Builds a game entry: appType is forced to APP_TYPE_GAME, and action and params to null.
     * postCount, apkFileSize, downloadCount and starLevel are boxed parameters that are unboxed on
     * assignment, so passing null for any of them throws NullPointerException.
     */
    public TKAppInfo(int tvGameId, String packageName, String appName, String iconUrl, String imgUrl,
                     Integer postCount, String postImgUrl, Long apkFileSize, String apkFileUrl,
                     Integer downloadCount, Float starLevel, String desc, String developer,
                     String maintenanceTips, int updateType, int controllerType, boolean isInstalled,
                     boolean isDrawTouchPoint){
        this.tvGameId = tvGameId;
        this.packageName = packageName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.postCount = postCount;
        this.postImgUrl = postImgUrl;
        this.apkFileSize = apkFileSize;
        this.apkFileUrl = apkFileUrl;
        this.downloadCount = downloadCount;
        this.starLevel = starLevel;
        this.desc = desc;
        this.developer = developer;
        this.maintenanceTips = maintenanceTips;
        this.updateType = updateType;
        this.controllerType = controllerType;
        this.isInstalled = isInstalled;
        this.isDrawTouchPoint = isDrawTouchPoint;
        this.appType = TvAppType.APP_TYPE_GAME;
        this.action = null;
        this.params = null;
    }

    /**
     * Builds a non-game or jump entry. Every field not set here keeps its Java default, such as
     * tvGameId 0, packageName null, isInstalled false and starLevel 0.0f, and the entry still
     * parcels without error.
     */
    public TKAppInfo(int appType, String imgUrl, String action, String params){
        this.appType = appType;
        this.imgUrl = imgUrl;
        this.action = action;
        this.params = params;
    }

    /**
     * Field-by-field copy. Every field is a primitive or an immutable String, so the copy shares
     * no mutable state with info; a null info throws NullPointerException.
     */
    public TKAppInfo(TKAppInfo info) {
        this.tvGameId = info.tvGameId;
        this.packageName = info.packageName;
        this.appName = info.appName;
        this.iconUrl = info.iconUrl;
        this.imgUrl = info.imgUrl;
        this.postCount = info.postCount;
        this.postImgUrl = info.postImgUrl;
        this.apkFileSize = info.apkFileSize;
        this.apkFileUrl = info.apkFileUrl;
        this.downloadCount = info.downloadCount;
        this.starLevel = info.starLevel;
        this.desc = info.desc;
        this.developer = info.developer;
        this.maintenanceTips = info.maintenanceTips;
        this.updateType = info.updateType;
        this.controllerType = info.controllerType;
        this.isInstalled = info.isInstalled;
        this.isDrawTouchPoint = info.isDrawTouchPoint;
        this.appType = info.appType;
        this.action = info.action;
        this.params = info.params;
    }

    /**
     * Reads the 21 values in the exact order that writeToParcel writes them; a mismatch would
     * shift every later field. Booleans travel as ints, and only 1 reads as true.
     */
    public TKAppInfo(Parcel in) {
        this.tvGameId = in.readInt();
        this.packageName = in.readString();
        this.appName = in.readString();
        this.iconUrl = in.readString();
        this.imgUrl = in.readString();
        this.postCount = in.readInt();
        this.postImgUrl = in.readString();
        this.apkFileSize = in.readLong();
        this.apkFileUrl = in.readString();
        this.downloadCount = in.readInt();
        this.starLevel = in.readFloat();
        this.desc = in.readString();
        this.developer = in.readString();
        this.maintenanceTips = in.readString();
        this.updateType = in.readInt();
        this.controllerType = in.readInt();
        this.isInstalled = in.readInt() == 1;
        this.isDrawTouchPoint = in.readInt() == 1;
        this.appType = in.readInt();
        this.action = in.readString();
        this.params = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tvGameId);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(iconUrl);
        dest.writeString(imgUrl);
        dest.writeInt(postCount);
        dest.writeString(postImgUrl);
        dest.writeLong(apkFileSize);
        dest.writeString(apkFileUrl);
        dest.writeInt(downloadCount);
        dest.writeFloat(starLevel);
        dest.writeString(desc);
        dest.writeString(developer);
        dest.writeString(maintenanceTips);
        dest.writeInt(updateType);
        dest.writeInt(controllerType);
        dest.writeInt(isInstalled ? 1 : 0);
        dest.writeInt(isDrawTouchPoint ? 1 : 0);
        dest.writeInt(appType);
        dest.writeString(action);
        dest.writeString(params);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, as the IGameHallService
     * proxy does through createTypedArrayList; newArray only allocates an array of nulls.
     */
    public static final Creator<TKAppInfo> CREATOR = new Creator<TKAppInfo>() {
        @Override
        public TKAppInfo[] newArray(int size) {
            return new TKAppInfo[size];
        }

        @Override
        public TKAppInfo createFromParcel(Parcel source) {
            return new TKAppInfo(source);
        }
    };


    /**
     * 判断当前游戏是否支持控制按键的映射功能
     *
     * @return
     */
    public boolean isControlType(short type) {
        // ANDs controllerType with the mask, narrows to byte and compares with the mask. For a
        // mask within the low 7 bits, the result is true only when all its bits are set: with
        // controllerType 0x30, type 0x20 gives 0x20, which is true, and type 0x50 gives 0x10,
        // which is false.
        return (byte) (this.getControllerType() & type) == type;
    }
    /**
     * 是否是手机操作
     *
     * @return
     */
    public boolean isPhoneAction() {
        // Reads the field directly, while the two checks below go through getControllerType; for
        // this class the result is the same. With controllerType 0x0030, bits 0x10 and 0x20 are
        // set, so this and isRemoteAction return true and isHandleAction returns false.
        return (this.controllerType & 0x0010) == 0x0010;
    }

    /**
     * 是否是遥控动作
     *
     * @return
     */
    public boolean isRemoteAction() {
        // Tests bit 0x0020 on its own; one value may set several controller bits at once.
        return (this.getControllerType() & 0x0020) == 0x0020;
    }

    /**
     * 是否是手柄按键
     *
     * @return
     */
    public boolean isHandleAction() {
        // Tests bit 0x0040; with controllerType 0x0070, all three of these checks return true.
        return (this.getControllerType() & 0x0040) == 0x0040;
    }


    public int getTvGameId() {
        return tvGameId;
    }

    public void setTvGameId(int tvGameId) {
        this.tvGameId = tvGameId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public String getPostImgUrl() {
        return postImgUrl;
    }

    public void setPostImgUrl(String postImgUrl) {
        this.postImgUrl = postImgUrl;
    }

    public long getApkFileSize() {
        return apkFileSize;
    }

    public void setApkFileSize(long apkFileSize) {
        this.apkFileSize = apkFileSize;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public float getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getMaintenanceTips() {
        return maintenanceTips;
    }

    public void setMaintenanceTips(String maintenanceTips) {
        this.maintenanceTips = maintenanceTips;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    /**
     * isControlType, isRemoteAction and isHandleAction read the bit set through this getter, so an
     * override in a subclass changes their results but not isPhoneAction's.
     */
    public int getControllerType() {
        return controllerType;
    }

    /**
     * Replaces the whole bit set; adding one controller kind means ORing its bit into the current
     * value.
     */
    public void setControllerType(int controllerType) {
        this.controllerType = controllerType;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public boolean isDrawTouchPoint() {
        return isDrawTouchPoint;
    }

    public void setDrawTouchPoint(boolean drawTouchPoint) {
        isDrawTouchPoint = drawTouchPoint;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * Changing appType neither clears nor fills the game fields; a game entry switched to
     * APP_TYPE_OPT_ACT keeps its package data.
     */
    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAction() {
        return action;
    }

    /**
     * action and params become non-null only through the four-argument constructor or these
     * setters; the full constructor leaves them null.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /**
     * 游戏更新类型
     */
    public interface TvUpdateType {
        /**
         * Values intended for updateType; nothing in this class checks that updateType is one of
         * them.
         */
        int UPDATE_NONE = 0;       // 没有更新
        int UPDATE_OPTIONAL = 1;   // 非强制升级
        int UPDATE_FORCE = 2;      // 强制升级
    }

    /**
     * 应用类型
     */
    public interface TvAppType {
        /**
         * APP_TYPE_GAME is what the full constructor assigns; the four-argument constructor
         * accepts any int, such as APP_TYPE_OPT_ACT for a jump-only entry.
         */
        int APP_TYPE_GAME = 3;          // 游戏类型
        int APP_TYPE_GAME_SET = 4;      // 专题类型
        int APP_TYPE_OPT_ACT = 5;       // 跳转操作 action
    }

}
