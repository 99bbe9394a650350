/*
 * Helper methods for package-manager work: installing, uninstalling, launching and looking up
 * apps, comparing an archive's version with the installed copy, and classifying system apps.
 * Installs go through installApk; when a package name is passed, the archive path is remembered in
 * installApkHashMap, and appInstallFinish later deletes that file. getApkInfo reads archive
 * metadata and builds a Resources object over the archive, caching the result per path behind soft
 * references. Version strings are normalised by getMainVerName and compared part by part in
 * compareVerName, which compareLocalApp uses when two version codes are equal.
 */
package com.tencent.tvgamecontrol.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.tencent.common.data.AppInfo;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.FilePathHelper;
import com.tencent.commonsdk.util.Util;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class AppHelper {

    /**
     * Result codes returned by compareLocalApp: 1 means the argument or its package info was null,
     * 2 means the package is not installed, and 3 to 5 mean the installed copy is older than,
     * equal to or newer than the archive.
     */
    public static final int INNER_INVALID_PARAM = 1;
    public static final int INNER_NOT_INSTALL = 2;
    public static final int INNER_OLDER_VERSION = 3;
    public static final int INNER_EQUAL_VERSION = 4;
    public static final int INNER_NEWER_VERSION = 5;//已安装软件版本比安装包版本新

    public final static String TAG = "AppHelper";
  

    /**
     * Maps an archive path to its parsed ApkInfo. Soft references let the garbage collector drop
     * entries under memory pressure, and getApkInfo rebuilds any cleared entry.
     */
    private static Map<String, SoftReference<ApkInfo>> mApkInfoCache = new HashMap<String, SoftReference<ApkInfo>>();
    /**
     * Matches the first run of digits plus at most one ".digits" part, so "1.2.3-beta" yields
     * "1.2".
     */
    private static Pattern mPattern = Pattern.compile("\\d+(\\.\\d+)?");

    /**
     * Builds one AppInfo per installed package, with its label, package name, version name and
     * version code. The list is empty when the context has no package manager.
     */
    public static ArrayList<AppInfo> getInstalledAppList(Context context) {
        ArrayList<AppInfo> hasInstalledApps = new ArrayList<AppInfo>();
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                AppInfo tmpInfo = new AppInfo();
                tmpInfo.setAppName(packageInfo.applicationInfo
                        .loadLabel(packageManager).toString());
                tmpInfo.setPackageName(packageInfo.packageName);
                tmpInfo.setVersion(packageInfo.versionName);
                tmpInfo.setVersionCode(packageInfo.versionCode);
                hasInstalledApps.add(tmpInfo);
            }
        }
        return hasInstalledApps;
    }


    /**
     * Deletes the archive that installApk recorded for this package. Nothing is deleted when no
     * path was recorded, which is the case for installs started through the single-name overload.
     */
    public static void appInstallFinish(String packageName) {
        String filePath = installApkHashMap.get(packageName);
        TvLog.log(TAG, "appInstallFinish=" + packageName + ",filePath=" + filePath, false);
        if (filePath != null) {
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Maps a package name to the archive path handed to installApk. Entries are added there and
     * read by appInstallFinish, and are never removed.
     */
    private static HashMap<String, String> installApkHashMap = new HashMap<String, String>();

    /**
     * Returns 1 when the install was started and 0 when the file was missing. It returns
     * INNER_NOT_INSTALL without starting anything when the signature check below finds a mismatch.
     */
    public static byte installApk(final Context context, final String fileName) {
        if (fileName.contains("com.tencent.feiji")) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo("com.tencent.feiji",
                        PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                int versionCode = packageInfo.versionCode;
                // The signature check only runs when the installed copy of the hardcoded package
                // has versionCode 12 or lower; newer installed copies go straight to the normal
                // install.
                if (versionCode<=12) {
                    PackageInfo info = pm.getPackageArchiveInfo(fileName, PackageManager.GET_SIGNATURES|PackageManager.GET_ACTIVITIES);
                    if(info != null) {
                        String packageName = info.applicationInfo.packageName;
                        byte[] prepareInstallSigns = null;
                        if(info.signatures != null) {
                            prepareInstallSigns = info.signatures[0].toByteArray();
                        }
                        byte[] prepareMd5digest = null;
                        if(prepareInstallSigns != null) {
                            try {
                                MessageDigest hash = MessageDigest.getInstance("MD5");
                                prepareMd5digest = hash.digest(prepareInstallSigns);
                            } catch (Exception e) {
                            }
                        }
                        // Signatures are compared only when the archive is the same package as the
                        // installed one and its signature digest could be computed.
                        if(prepareMd5digest != null && packageInfo.packageName.equals(packageName)) {
                            byte[] alreadyHexBytes = packageInfo.signatures[0].toByteArray();
                            byte[] alreadyMd5digest = null;
                            try {
                                MessageDigest hash = MessageDigest.getInstance("MD5");
                                alreadyMd5digest = hash.digest(alreadyHexBytes);
                            } catch (Exception e) {
                            }
                            // MD5比较
                            if (alreadyMd5digest.length == prepareMd5digest.length) {
                                {
                                    for (int j = 0; j < alreadyMd5digest.length; j++) {
                                        if(alreadyMd5digest[j]!=prepareMd5digest[j]) {
                                            // The first differing MD5 byte between the installed
                                            // signature and the archive signature stops the
                                            // install.
                                            return INNER_NOT_INSTALL;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Passing null as the package name means the archive path is not recorded for later
        // deletion.
        boolean result = installApk(context, fileName, null);
        return result ? (byte) 1 : 0;
    }


    /**
     * Returns true whenever the file exists, even on the branch below where no installer is
     * started. A caller-supplied packageName is used as the map key before it is replaced by the
     * name read from the archive.
     */
    public static boolean installApk(final Context context,final String fileName, String packageName) {
        boolean result = false;
        //保存安装路径
        if (packageName != null && fileName != null) {
            installApkHashMap.put(packageName, fileName);
        }

        // 设定权限777，安装包文件本身仅本应用可写
        FilePathHelper.getInstance().modifyFilePathAuthority777(
                fileName);

        // Write access is first removed for everyone and then given back to the owner only. The
        // file keeps the wider read access set just above, so another process can read it but only
        // this app can change it.
        File f = new File(fileName);
        if (f.exists()) {
            f.setWritable(false, false);
            f.setWritable(true, true);
        }
        TvLog.log(TAG, "installApk fileName=" + fileName + ",f=" + f.exists(), false);
        if (!f.exists()) {
            Util.ShowToast(context, "安装失败,文件不存在！");
        } else {
            PackageInfo filePackageInfo = context.getPackageManager()
                    .getPackageArchiveInfo(fileName, PackageManager.GET_ACTIVITIES);
            // The name read from the archive takes precedence over the argument. The lookup that
            // follows only logs the installed version code.
            if (filePackageInfo != null) {
                packageName = filePackageInfo.packageName;
            }
            if (packageName != null) {
                try {
                    PackageInfo installPackageInfo = context
                            .getPackageManager().getPackageInfo(packageName, 0);
                    TvLog.log(TAG, "filePackageInfo.versionCode:   "
                                    +  "installPackageInfo.versionCode:"
                                    + installPackageInfo.versionCode, true);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            boolean isHallApk = false;
            if (packageName != null && packageName.equals("com.tencent.tvgamehall")) {
                isHallApk = true;
            }
            //非康佳设备或大厅安装包时拉起安装
            TvLog.log(TAG, "isKonkaTvDevice()" + isKonkaTvDevice() + "isHallApk" + isHallApk, false);
            // The installer is started unless isKonkaTvDevice() is true. On those devices only the
            // hardcoded hall package is installed from here.
            if (!isKonkaTvDevice() || isHallApk) {
                // On channels where isTCLChaneel() is true, the install is handed to a broadcast
                // receiver instead of the system installer UI.
                if (isTCLChaneel()) {
                    installReceiver(context, fileName, packageName);
                } else {
                    // startActivity runs on a worker thread, so a failure has to post its toast
                    // back to the main looper, because a toast needs a Looper thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.parse("file://" + fileName),
                                    "application/vnd.android.package-archive");
                            try {
                                TvLog.log(TAG,"start install " , false);
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        TvLog.log(TAG,"start install fail 安装失败！", false);
                                        Util.ShowToast(context, "安装失败！");
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
            result=true;
        }
        return result;
    }


    /**
     * Sends the install request as a broadcast from a background thread, carrying the package
     * name, the path and a true flag as extras, to the fixed action string set below.
     */
    public static void installReceiver(final Context context, final String path, final String packageName) {
        TvLog.log(TAG, "isHisenseDevice sendBroadCast", false);
        new Thread(new Runnable() {

            @Override
            public void run() {
                Intent it = new Intent();
                it.putExtra("tclInstallPckName", packageName);
                it.putExtra("tclInstallPath", path);
                it.putExtra("tclInstall", true);
                it.setAction("com.tencent.tvgamehall.TCLInstallReceiver");
                context.sendBroadcast(it);
            }
        }).start();
    }


    public static boolean isKonkaTvDevice() {
        return (Util.getChannelId() == 200000034 || Util.getChannelId() == 200000033);
    }

    public static boolean isTCLChaneel() {
        return (Util.getChannelId() == 200000036 || Util.getChannelId() == 10002388);
    }

    @SuppressLint("DefaultLocale")
    public static boolean isTCLTvDevice() {
        // Lower-cases and trims the model string, so "TCL-X" and " tcl-x " both match.
        String phoneModel = Util.getPhoneModel().toLowerCase().trim();
        TvLog.log(TAG," phoneModel =" + phoneModel, false);
        return phoneModel.contains("tcl-");
    }


    public static boolean isKonkaPart() {
        return Util.getChannelId() == 200000034;
    }

    /**
     * Returns true once the request was sent or the uninstall screen was started. It does not
     * confirm that the package was actually removed.
     */
    public static boolean uninstallApk(Context context, String pkgName) {
        boolean result = false;
        if (isKonkaTvDevice()) {
        	//康佳设备通过广播静默卸载
            Intent kkIntent = new Intent();
            kkIntent.setAction("com.konka.ACTION.SILENT_UNINSTALL");
            kkIntent.putExtra("packagename", pkgName);
            try {
                // The broadcast is sent as the calling process's own user.
                context.sendBroadcastAsUser(kkIntent, android.os.Process.myUserHandle());
            } catch (Exception e) {
                Util.ShowToast(context, "卸载失败！");
                e.printStackTrace();
                return result;
            }
        } else {

            // ACTION_DELETE with a package: URI shows the system uninstall confirmation for
            // pkgName.
            Uri packageURI = Uri.parse("package:" + pkgName);
            final Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        return true;
    }

    /******
     * @Description 该方法只校验应用的versionCode，判断安装包对应的应用是否已安装且versionCode相同
     */
    public static boolean isPackageInstalled(Context context, String apkPath) {
        // Any exception, including a package that is not installed or an archive that cannot be
        // parsed, ends in false.
        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo apkinfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (apkinfo != null) {
                String packageName = apkinfo.applicationInfo.packageName;
                PackageInfo installedPackageInfo = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
                if (installedPackageInfo != null
                        && installedPackageInfo.versionCode == apkinfo.versionCode) {
                    result = true;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns true only when getPackageInfo finds the package. A NameNotFoundException leaves the
     * result false.
     */
    public static boolean isPackageInstalledByPackageName(Context context, String packageName) {
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (packageInfo != null) {
            result = true;
        }
        return result;
    }

    /**
     * description Checks whether the app of a local installation package is
     * installed, judged by its package name only and ignoring the version
     */
    public static boolean isPackageInstalledIgnoreVersion(Context context, String apkPath) {
        boolean result = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo apkinfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (apkinfo != null) {
                String packageName = apkinfo.applicationInfo.packageName;
                PackageInfo installedPackageInfo = context.getPackageManager().getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
                if (installedPackageInfo != null) {
                    result = true;
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns null when the archive cannot be parsed or no Resources could be made. Exceptions
     * from the reflection calls are swallowed.
     */
    public static ApkInfo getApkInfoByPath(Context context, String path) {
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(
                path, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            Resources res = null;
            try {
                // Uses reflection to create a new AssetManager and call addAssetPath with the
                // archive path, so that its resources, such as the label and icon, can be
                // resolved.
                Class<?> assetMagCls = Class.forName("android.content.res.AssetManager");
                Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
                Object assetMag = assetMagCt.newInstance((Object[]) null);
                Class<?>[] typeArgs = new Class[1];
                typeArgs[0] = String.class;
                Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath",
                        typeArgs);

                Object[] valueArgs = new Object[1];
                valueArgs[0] = path;
                assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

                // The display metrics and configuration of the current context are reused, so
                // archive resources are resolved as if for this device.
                res = context.getResources();
                typeArgs = new Class[3];
                typeArgs[0] = assetMagCls;
                typeArgs[1] = DisplayMetrics.class;
                typeArgs[2] = Configuration.class;
                Constructor<Resources> resCt = Resources.class
                        .getConstructor(typeArgs);
                valueArgs = new Object[3];
                valueArgs[0] = assetMag;
                valueArgs[1] = res.getDisplayMetrics();
                valueArgs[2] = res.getConfiguration();
                res = resCt.newInstance(valueArgs);

            } catch (Exception e) {

            }

            if (res != null) {
                return new ApkInfo(packageInfo, res);
            }
        }
        return null;
    }

    /**
     * Parses the archive and caches it under its path. A null result is not cached, so a failing
     * path is parsed again on every call.
     */
    private static ApkInfo addApkInfo(Context ctx, String path) {
        ApkInfo apkInfo = getApkInfoByPath(ctx, path);
        if (apkInfo == null) {
            return null;
        }
        SoftReference<ApkInfo> apkInfoRef = new SoftReference<ApkInfo>(apkInfo);
        mApkInfoCache.put(path, apkInfoRef);
        return apkInfo;
    }

    /**
     * Returns the cached ApkInfo for the path. It rebuilds the entry when there is none or when
     * the soft reference has been cleared.
     */
    public static ApkInfo getApkInfo(Context context, String path) {
        SoftReference<ApkInfo> apkInfoRef = null;

        if (mApkInfoCache.get(path) == null) {
            return addApkInfo(context, path);
        }

        apkInfoRef = mApkInfoCache.get(path);
        if (apkInfoRef.get() == null) {
            return addApkInfo(context, path);
        }

        return apkInfoRef.get();
    }


    /**
     * Returns the class name of the first activity that resolves for MAIN plus HOME plus DEFAULT,
     * in the order the package manager reports them.
     */
    public static String getHomeName(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> all = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        ResolveInfo res = all.get(0);
        return res.activityInfo.name;
    }

    /**
     * Compares versionCode first. Only when the codes are equal are the version names compared.
     * Example: installed and archive both have code 5, with names "1.10" and "1.9". compareVerName
     * gives 10 - 9 = 1, so the result is INNER_NEWER_VERSION.
     */
    public static int compareLocalApp(Context ctx, ApkInfo ai) {
        int ret = INNER_INVALID_PARAM;
        if (ai != null && ai.packageInfo != null) {
            try {
                PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                        ai.getPackageName(), 0);
                if (pi != null) {
                    if (pi.versionCode > ai.packageInfo.versionCode) {
                        ret = INNER_NEWER_VERSION;
                    } else if (pi.versionCode < ai.packageInfo.versionCode) {
                        ret = INNER_OLDER_VERSION;
                    } else {
                        int cmp = compareVerName(pi.versionName,
                                ai.packageInfo.versionName);
                        if (cmp > 0) {
                            ret = INNER_NEWER_VERSION;
                        } else if (cmp < 0) {
                            ret = INNER_OLDER_VERSION;
                        } else {
                            ret = INNER_EQUAL_VERSION;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                ret = INNER_NOT_INSTALL;
            }
        }
        return ret;
    }

    /**
     * Compares dot-separated parts numerically up to the shorter length. If all of those are
     * equal, the part with more segments wins. Example: "1.2.3" against "1.10" gives 2 - 10 = -8.
     * "1.2" against "1.2.0" gives 2 - 3 = -1.
     */
    private static int compareVerName(String ver1, String ver2) {
        int ret = 0;
        String[] vs1 = ver1.split("\\.");
        String[] vs2 = ver2.split("\\.");

        int len = vs1.length < vs2.length ? vs1.length : vs2.length;
        for (int i = 0; i < len; i++) {
            // Each part is stripped to its leading digits first, so "3b" counts as 3 and a part
            // with no digits counts as 0.
            int n1 = Integer.parseInt(getMainVerName(vs1[i]));
            int n2 = Integer.parseInt(getMainVerName(vs2[i]));
            if (n1 != n2) {
                ret = n1 - n2;
                break;
            }
        }

        if (ret == 0) {
            ret = vs1.length - vs2.length;
        }

        return ret;
    }

    public static String getInstalledAppVersion(Context ctx, String packagename) {
        String ver = null;
        try {
            // Flag value 5 combines GET_ACTIVITIES (1) and GET_SERVICES (4). The returned version
            // is normalised, so "2.4.1" comes back as "2.4", and null comes back when the package
            // is not installed.
            final PackageInfo pi = ctx.getPackageManager().getPackageInfo(
                    packagename, 5);
            if (pi != null) {
                ver = getMainVerName(pi.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ver;
    }

    //去掉非数字字符
    public static String getMainVerName(String verName) {
        // A null name or one without digits yields "0".
        String rlt = "0";
        if (verName != null) {
            Matcher m = mPattern.matcher(verName);
            if (m.find()) {
                rlt = m.group();
            }
        }
        return rlt;
    }

    /**
     * Returns false when the package has no launcher intent. Otherwise it starts that intent in a
     * new task.
     */
    public static boolean launchAppByPackageName(Context ctx,
                                                 final String packageName) {
        TvLog.log(TAG,"launchAppByPackageName " + packageName, false);
        boolean ret = false;
        Intent intent = ctx.getPackageManager()
                .getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ret = true;
            ctx.startActivity(intent);
        }

        return ret;
    }

    /**
     * Returns false only when no activity handles the action. Other exceptions from startActivity
     * propagate to the caller.
     */
    public static boolean launchAppByActionName(Context ctx, String actionName) {
        TvLog.log(TAG,"launchAppByPackageName " + actionName, false);

        Intent intent = new Intent(actionName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TvLog.logErr(TAG, "launchAppByActionName: no activity for " + actionName, false);
            return false;
        }

        return true;
    }

    /**
     * @param appSdkVersion
     * @return true 表示支持 false不支持
     * @description 判断应用支持的sdk版本是否在当前设备运行环境范围内
     */
    public static boolean isSdkSupport(int appSdkVersion) {
        boolean result = true;
        if (appSdkVersion != 0) {//要求最小版本
            int mySdkVersion = Util.getSdkVersion();
            if (mySdkVersion < appSdkVersion) {
                result = false;
            }
        }
        return result;
    }

    /**
     * @param info
     * @return true is system app false is not system app
     * @description when isSystemApp is true, the app should not uninstall
     * 判断应用是否属于系统应用：必须带有系统标志，并且是放置在/system/app中的应用、
     * android自带应用，或者安装后从未被更新过的应用
     */
    public static boolean isSystemAppByPackageInfo(PackageInfo info) {
        // A package counts as system only with FLAG_SYSTEM, and then also one of these: its
        // sourceDir is under /system/app/, its name matches isAndroidAppByPackageName, or its
        // install time and update time are both positive and equal.
        boolean result = true;
        boolean isSystemApp = ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
        //是否是系统应用
        if (!isSystemApp) {
            result = false;
        } else {
            //有些应用虽然是系统App但是并未放置在/system/app中，
            //此时只有安装时间与更新时间都有效且相同才认为是系统App
            String sourceDir = info.applicationInfo.sourceDir;
            if (!sourceDir.startsWith("/system/app/")) {
                if (!isAndroidAppByPackageName(info.packageName)) {
                    long installCount = info.firstInstallTime;
                    long updateCount = 0;
                    // lastUpdateTime exists from API 9. On older platforms the file modification
                    // time stands in for it, or the install time when the file is gone.
                    if (Build.VERSION.SDK_INT > 8) {
                        updateCount = info.lastUpdateTime;
                    } else {
                        File file = new File(sourceDir);
                        if (file.exists()) {
                            updateCount = file.lastModified();
                        } else {
                            updateCount = installCount;
                        }
                    }
                    if (installCount <= 0 || updateCount <= 0 || installCount != updateCount) {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    public static boolean isSystemAppByPackageName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info;
        boolean result = false;
        try {
            info = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            result = isSystemAppByPackageInfo(info);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return result;
    }


    /**
     * @param packageName
     * @return
     * @description 该方法根据应用的包名来判断是否是android自带应用
     */
    public static boolean isAndroidAppByPackageName(String packageName) {
        //根据包名关键字来进行判断
        boolean isAndroidApp = packageName.equals("system") || packageName.equals("android")
                || packageName.startsWith("android.")
                || packageName.startsWith("com.android.") || packageName.startsWith("com.sec.android.");
        return isAndroidApp;
    }

    /***
     * 获得某个Package的版本号
     *
     * @return Package的版本号
     */
    public static int getVersionCode(Context ctx, String packageName) {
        // Returns 0 when the package is not installed.
        int i = 0;
        PackageManager packageManager = ctx.getPackageManager();

        try {
            i = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }

    /***
     * 获得自己版本号
     *
     * @return Package的版本号
     */
    public static int getSelfVersionCode(Context ctx) {
        return getVersionCode(ctx, ctx.getPackageName());
    }

    /**
     * Pairs an archive's PackageInfo with a Resources object built over that archive, so labels
     * and icons can be resolved without installing it.
     */
    public static final class ApkInfo {
        private Resources resources;
        private PackageInfo packageInfo;

        public ApkInfo(PackageInfo pinfo, Resources res) {
            packageInfo = pinfo;
            resources = res;
        }

        /**
         * Tries, in order, the non-localized label, then the label resource from the archive, then
         * the package name. The result is null when the label resource is not found.
         */
        public CharSequence getApkLabel() {
            CharSequence label = null;
            if (packageInfo != null && resources != null) {
                label = packageInfo.applicationInfo.nonLocalizedLabel;
                if (label == null) {
                    int resid = packageInfo.applicationInfo.labelRes;
                    if (resid != 0) {
                        try {
                            label = resources.getText(resid);
                        } catch (Resources.NotFoundException e) {

                        }
                    } else {
                        label = packageInfo.applicationInfo.packageName;
                    }
                }
            }

            return label;
        }

        /**
         * Returns null when the archive declares no icon or the icon resource cannot be found.
         */
        public Drawable getApkIcon() {
            Drawable icon = null;
            if (packageInfo != null && resources != null) {
                int resid = packageInfo.applicationInfo.icon;
                if (resid != 0) {
                    try {
                        icon = resources.getDrawable(resid);
                    } catch (Resources.NotFoundException e) {

                    }
                }
            }
            return icon;
        }

        public String getPackageName() {
            return packageInfo != null ? packageInfo.packageName : null;
        }

        /**
         * Normalised through getMainVerName, so a missing version name gives "0".
         */
        public String getApkVerName() {
            String version = null;
            if (packageInfo != null) {
                version = getMainVerName(packageInfo.versionName);
            }
            return version;
        }

        public int getApkVerCode() {
            int version = 0;
            if (packageInfo != null) {
                version = packageInfo.versionCode;
            }
            return version;
        }
    }

}
