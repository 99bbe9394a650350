/*
 * Wraps a statistics SDK's UserAction calls behind one shared instance. initialize must run first:
 * it passes the context and the upload-process flag to the SDK, waits half a second, then reads
 * the QIMEI. An event report that returns false is retried on a private background thread, with
 * each retry made after a ten-second pause.
 */
package com.tencent.commonsdk.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.beacon.event.CountItem;
import com.tencent.beacon.event.UserAction;
import com.tencent.commonsdk.log.TvLog;

import java.util.Map;

/***
 * 数据汇报工具类
 */
public class StatisticsReporter {
	

	private Context mContext = null;
	private boolean mIsUploadProcess = false;
	private String QIMEI = null;

	/**
	 * The "SendMsg" thread starts when the instance is first requested. Its looper backs
	 * mSendMsgHandler, which only retries use.
	 */
	private StatisticsReporter() {
        mHandlerThread = new HandlerThread("SendMsg");
        mHandlerThread.start();
        mSendMsgHandler = new Handler(mHandlerThread.getLooper());	
	}

	private static class StatisticsReporterHolder {
		public static final StatisticsReporter instance = new StatisticsReporter();
	}

	public static StatisticsReporter getInstance() {
		return StatisticsReporterHolder.instance;
	}

	/**
	 * Blocks the caller for about 500 ms through MyThread's sleep. An exception thrown by the SDK
	 * setup is printed and swallowed, and setLogable is then not reached.
	 */
	public void initialize(Context context, boolean isUploadProcess) {
		try {
			mContext = context; // to class attr
			mIsUploadProcess = isUploadProcess;
			// runs on the calling thread
			MyThread mthread = new MyThread();
			mthread.run();
			setLogable(true, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setChannelID(String channelID) {
		UserAction.setChannelID(channelID);
	}
	
	public void setCurrentProjectID(String projectID) {
		UserAction.setUserID(projectID);
	}
	
	public void setQQ(String qqid) {
		UserAction.setQQ(qqid);
	}

	// get the version of SDK
	public String getDengTaSDKVersion() {
		return UserAction.getSDKVersion();
	}

	/**
	 * 事件上报，失败时重试
	 * **/
	public void reportEvent( String eventName        //事件Id
			, boolean isSucceed  //是否成功
				, long elapse     //耗时ms
				, long size       //流量byte
				, Map<String, String> param   //key-value参数对列表
				, boolean immediately        //是否立即上报
				) {
		// The SDK's boolean result decides whether to retry; a true result ends the work here, and
		// a false one starts retries at count 1.
		boolean result = UserAction.onUserAction(eventName, isSucceed, elapse, size,
				param, immediately);
		
		if(!result)
		{
			TvLog.log("wraith", "wraith report event fail! "+eventName, false);
			retryReportEvent(eventName, isSucceed, elapse, size,
				 param, immediately, 1);
		}

	}
	/**
	 * 合并事件上报
	 * **/
	public void reportMergeEvent( String eventName        //事件Id
			, boolean isSucceed  //是否成功
				, long elapse     //耗时ms
				, long size       //流量byte
				, boolean immediately        //是否立即上报
				, CountItem... items) {
		UserAction.onMergeUserAction(eventName, isSucceed, elapse, size,
				immediately, items);
	}

	
	//////////////////////////////////
	private Handler mSendMsgHandler = null;
    private HandlerThread mHandlerThread = null;
	private void retryReportEvent( String eventName        //事件Id
			, boolean isSucceed  //是否成功
				, long elapse     //耗时ms
				, long size       //流量byte
				, Map<String, String> param   //key-value参数对列表
				, boolean immediately,        //是否立即上报
				final int count
				) {
		
		// Counts 1 to 4 each make one attempt, and 5 stops. Trace: the first try fails and count 1
		// is posted; a failure there posts 2, and so on; a failure at 4 calls with 5, which
		// returns. A failing event therefore gets at most four retries.
		if(count==5) return;
		
		TvLog.log("wraith", "wraith retryReportEvent! "+eventName, false);
        mSendMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
        			TvLog.log("wraith", "wraith sleep! "+eventName, false);
                	// The sleep runs on the single SendMsg thread, so retries of different events
                	// queue behind one another and each waits its own 10 s in turn. An interrupt
                	// ends that chain without another attempt.
                	Thread.sleep(10000, 0);
                	boolean result = UserAction.onUserAction(eventName, isSucceed, elapse, size,
            				param, immediately);
                	if(!result)
                	{
            			TvLog.log("wraith", "wraith report event fail again! "+eventName, false);
                		retryReportEvent(eventName, isSucceed, elapse, size,
                				 param, immediately, count+1);
                	}
                	else
            			TvLog.log("wraith", "wraith report event success! "+eventName, false);
                	
                } catch (InterruptedException e) {
                	e.printStackTrace();
                }
            }

        });
	}
	////////////////////////////////////////
	
	// 客户端退出汇报
	public void reportClientExit() {

		UserAction.onAppExited();
	}

	// control log printing (optional)
	public void setLogable(boolean isAble, boolean openAssert) {
		UserAction.setLogAble(isAble, openAssert);
	}

	class MyThread implements Runnable {

		@Override
		public void run() {
			// Reads the fields that initialize sets just before calling run.
			UserAction.initUserAction(mContext, mIsUploadProcess);
			try {
				Thread.sleep(500, 0);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			try {

				QIMEI = UserAction.getQIMEI();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
