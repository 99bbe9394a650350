/*
 * Sets up app-wide services once per process when Android creates the application: it registers
 * the context for shared components, opens the database manager, prepares a disk cache folder and
 * configures the global image loader, then starts log reporting with a device start-up login
 * record and a start-time mark. Online-user reporting and the log service binding run only in the
 * main process. The static instance is published last.
 */
package com.tencent.tvgamecontrol;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.common.tlog.OnLineUserReporter;
import com.tencent.common.tlog.TLogReporter;
import com.tencent.common.util.TimeCostHelper;
import com.tencent.commonsdk.log.LogReportServiceHelper;
import com.tencent.commonsdk.util.ComponentContext;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.database.DatabaseManager;
import com.tencent.tvgamecontrol.util.ControllerUtils;

import java.io.File;

public class TvGameControlApplication extends Application {
	/**
	 * Assigned only at the end of onCreate, so getApplication returns null before setup finishes.
	 */
	private static TvGameControlApplication mInstance = null;

	public static TvGameControlApplication getApplication() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered first, before the database manager and reporters below run.
		ComponentContext.setContext(this);
		// 应用票据缓存
		DatabaseManager.getInstance().initialize(this);

		// Images are cached in a "tvcache" subfolder of the path ControllerUtils chooses; mkdirs
		// also creates any missing parent folders.
		File cacheDir = new File(ControllerUtils.getDiskCachePath(this)
				+ File.separator + "tvcache");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		// Keeps decoded images within 480x800 in memory, loads them on three slightly
		// below-normal-priority threads in FIFO order, and holds one size per image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(20 * 1024 * 1024))
				.memoryCacheSize(20 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext()))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
		// The reporter is initialized here, before the login report on the next line.
		TLogReporter.initialize(this, TLogReporter.SourceType.Controller);
		TLogReporter.reportLogin(TLogReporter.LoginType.StartUpDevice.getValue(),
				TLogReporter.PlatId.Android.getValue(), 0, "NULL", Util.getGLVersion(this),
				Util.getOperatorName(this), Util.getNetConnectState(this));

		// Marks the controller start point for later time-cost measurement.
		TimeCostHelper.getInstance().addTimeItem(TimeCostHelper.CONTROLLER_RUN_TIME,
				TimeCostHelper.CONTROLLER_START);
		// Online reporting only runs in the main process
		String processName = Util.getProcessName(this);
		// By default Android names the main process after the package, so secondary processes skip
		// this block.
		if (processName.equals(Util.getMyPackageName(this))) {
			OnLineUserReporter.beginReportOnLineInfo();
			// 日志服务：写本地日志文件，按后台配置上报
			LogReportServiceHelper.getInstance().bindService(this);
		}

		mInstance = this;
	}

}
