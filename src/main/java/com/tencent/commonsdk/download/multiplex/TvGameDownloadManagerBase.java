/*
 * Connects to a download service over AIDL, forwards start, pause, continue and delete requests to
 * it, and fans the service's task callbacks out to sets of observers keyed by download URL. Each
 * service callback is re-posted onto one shared handler thread, where the URL's observers are
 * called while holding the lock on the URL-to-observers table. A start request made before the
 * service is connected triggers a bind and is queued. That queue is replayed from
 * onServiceConnected once the service reference is set, and connect listeners are told of each
 * connection and disconnection.
 */
package com.tencent.commonsdk.download.multiplex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.commonsdk.download.multiplex.download.DownloadTask;
import com.tencent.commonsdk.download.multiplex.download.IDownloadService;
import com.tencent.commonsdk.download.multiplex.download.IDownloadServiceCallBackListener;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.ComponentContext;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class TvGameDownloadManagerBase {

	protected String TAG = TvGameDownloadManagerBase.class.getSimpleName();

	/**
	 * Start requests made while no service is connected, kept in FIFO order so
	 * downloadDelayTaskIfNeed replays them in the order they were asked for.
	 */
	private Queue<DelayDownloadTaskInfo> mDelayedDownloadTaskInfo = new LinkedBlockingQueue<DelayDownloadTaskInfo>();

	/**
	 * Static, so every instance shares one thread: the first constructor starts it and later ones
	 * reuse it.
	 */
	protected static HandlerThread mHandlerThread = null;

	/**
	 * Reassigned by each constructor, but always to the shared thread's looper, so all instances
	 * post onto the same single thread and their runnables run one at a time in post order.
	 */
	protected static Handler mDownloadHandler = null;
	protected HashSet<DownloadServiceConnectListener> mDownloadSvrConnectListeners = new HashSet<DownloadServiceConnectListener>();
	/**
	 * URL to observer set; code that reads or changes a set synchronizes on this table. Entries
	 * are created by addDownloadObserver, startDownloadTask and continueDownloadTask, and removed
	 * by removeDownloadObserver once a set is empty.
	 */
	protected Hashtable<String, HashSet<TvGameDownloadObserver>> mDownloadObserver = new Hashtable<String, HashSet<TvGameDownloadObserver>>();
	protected IDownloadServiceCallBackListener.Stub mListener = null;
	/**
	 * Null means not connected; set in onServiceConnected and cleared on disconnect or
	 * unbindService. startDownloadTask uses it to choose between sending the request and queueing
	 * it.
	 */
	private IDownloadService mDownloadService = null;

	public interface TvGameDownloadObserver {
		public void onTaskCreated(DownloadTask task);

		public void onTaskStarted(DownloadTask task);

		public void onTaskCompleted(DownloadTask task);

		public void onTaskFailed(DownloadTask task);

		public void onTaskProgress(DownloadTask task);

		/**
		 * <p>
		 * 扩大功能，例如：离线下载的状态，扩大surpoller返回给调用者
		 * 
		 * @param task
		 */
		public void onTaskExtEvent(DownloadTask task);
	}

	/**
	 * The first instance creates and starts the thread; getLooper waits for a started thread's
	 * looper, so the handler can be built right away.
	 */
	public TvGameDownloadManagerBase() {
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("TvGameDownloadManager");
			mHandlerThread.start();
		}
		mDownloadHandler = new Handler(mHandlerThread.getLooper());
		// The service calls back through this listener, registered when it connects.
		mListener = new TvGameDownloadCallBackListener();
	}

	/**
	 * Backed by a HashSet, so adding the same listener twice has no effect; listeners are called
	 * from the ServiceConnection callbacks in mCnn.
	 */
	public void addConnectListener(final DownloadServiceConnectListener connectListener) {
		if (mDownloadSvrConnectListeners != null) {
			mDownloadSvrConnectListeners.add(connectListener);
		}
	}

	public void removeConnectListener(final DownloadServiceConnectListener connectListener) {
		if (mDownloadSvrConnectListeners != null && mDownloadSvrConnectListeners.contains(connectListener)) {
			mDownloadSvrConnectListeners.remove(connectListener);
		}
	}

	public interface DownloadServiceConnectListener {
		public void onServiceConnectted();

		public void onServiceDisconnectted();
	}

	/**
	 * Registration runs later on the handler thread, so the observer may not be in the table when
	 * this returns. Only when the flag is true and the service is connected is the service asked
	 * to report this URL; otherwise nothing is sent and a line is logged.
	 */
	public void addDownloadObserver(final String url, final TvGameDownloadObserver observer, final boolean isNeedDownloadServiceCallBack) {
		mDownloadHandler.post(new Runnable() {

			@Override
			public void run() {
				synchronized (mDownloadObserver) {
					HashSet<TvGameDownloadObserver> observers;
					if (!mDownloadObserver.containsKey(url)) {
						observers = new HashSet<TvGameDownloadObserver>();
					} else {
						observers = mDownloadObserver.get(url);
					}
					observers.add(observer);
					// Needed for a new set; for an existing set it puts back the same object.
					mDownloadObserver.put(url, observers);
					TvLog.log("downloadservice", "zephyr TvGameDownloadManagerBase addDownloadObserver" , false);
					if (isNeedDownloadServiceCallBack && mDownloadService != null) {
						try {
							mDownloadService.addNewDownloadObserver(url);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					} else {
						TvLog.log(TAG, "addDownloadObserver mdownloadService is null!", false);
					}
				}
			}
		});
	}

	/**
	 * Posted to the same thread as addDownloadObserver, so a remove posted after an add for the
	 * same URL runs after it. Dropping the URL key once its set is empty makes later callbacks for
	 * that URL skip notification.
	 */
	public void removeDownloadObserver(final String url, final TvGameDownloadObserver observer) {
		mDownloadHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!mDownloadObserver.containsKey(url)) {
					TvLog.log(TAG, "DownloadObservers doesnot contain url " + url, false);
				} else {
					synchronized (mDownloadObserver) {
						HashSet<TvGameDownloadObserver> observers = mDownloadObserver.get(url);
						if (observers == null) {
							mDownloadObserver.remove(url);
						} else {
							if (observers.contains(observer)) {
								observers.remove(observer);
							} else {
								TvLog.log(TAG, "DownloadObservers doesnot contain observer " + observer, false);
							}
							if (observers.size() == 0) {
								mDownloadObserver.remove(url);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * startService keeps the service running apart from this binding, and setPackage limits the
	 * action to this app's package. The connection result arrives later through mCnn, not here.
	 */
	public void bindService(final Context ctx) {
		TvLog.log(TAG, "bindDownloadService", false);

		Intent intent = new Intent("com.tencent.commonsdk.download.multiplex.DownloadService");
		intent.setPackage(ctx.getPackageName());
		ctx.startService(intent);
		ctx.bindService(intent, mCnn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * The callback listener is removed before the reference is cleared so the service stops
	 * calling back. The connection must have been bound first, as Context.unbindService throws
	 * IllegalArgumentException for a connection that is not registered.
	 */
	public void unbindService(final Context ctx) {
		TvLog.log(TAG, "unbindService", false);
		if (mDownloadService != null) {
			try {
				mDownloadService.removeCallBackLisener(mListener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		mDownloadService = null;
		Intent intent = new Intent("com.tencent.commonsdk.download.multiplex.DownloadService");
		intent.setPackage(ctx.getPackageName());
		ctx.stopService(intent);
		ctx.unbindService(mCnn);
	}

	private ServiceConnection mCnn = new ServiceConnection() {

		// Clearing the reference sends later startDownloadTask calls back to the bind-and-queue
		// path.
		@Override
		public void onServiceDisconnected(ComponentName name) {
			TvLog.log(TAG, "onServiceDisconnected", false);
			mDownloadService = null;
			for (DownloadServiceConnectListener l : mDownloadSvrConnectListeners) {
				l.onServiceDisconnectted();
			}
		}

		// Order matters: the reference is set before the queue is drained, so each replayed task
		// goes straight to the service instead of being queued again.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TvLog.log(TAG, "onServiceConnected", false);

			mDownloadService = IDownloadService.Stub.asInterface(service);
			try {
				mDownloadService.addCallBackLisener(mListener);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			for (DownloadServiceConnectListener l : mDownloadSvrConnectListeners) {
				l.onServiceConnectted();
			}

			downloadDelayTaskIfNeed();
		}
	};

	/**
	 * Each callback arrives on a binder thread and only posts work, so observers run on the
	 * handler thread in the order callbacks arrived. containsKey is checked outside the lock and
	 * get inside it; the null check covers a set removed in between.
	 */
	protected class TvGameDownloadCallBackListener extends IDownloadServiceCallBackListener.Stub {

		@Override
		public void onTaskCreate(final DownloadTask taskInfo) throws RemoteException {
			mDownloadHandler.post(new Runnable() {

				@Override
				public void run() {
					if (taskInfo == null) {
						return;
					}
					String downloadUrl = taskInfo.getTaskUrl();
					TvLog.log(TAG, "zephyr task create url " + downloadUrl, false) ;
					if (downloadUrl != null) {
						if (mDownloadObserver.containsKey(downloadUrl)) {
							synchronized (mDownloadObserver) {
								HashSet<TvGameDownloadObserver> downloadObserver = mDownloadObserver.get(downloadUrl);
								if (downloadObserver != null) {
									for (TvGameDownloadObserver observer : downloadObserver) {
										observer.onTaskCreated(taskInfo);
									}
								}
							}
						}
					}
				}
			});

		}

		@Override
		public void onTaskStart(final DownloadTask taskInfo) throws RemoteException {
			mDownloadHandler.post(new Runnable() {

				@Override
				public void run() {
					if (taskInfo == null) {
						return;
					}
					final String downloadUrl = taskInfo.getTaskUrl();
					TvLog.log(TAG, "zephyr task start url " + downloadUrl, false) ;
					if (downloadUrl != null) {
						if (mDownloadObserver.containsKey(downloadUrl)) {
							synchronized (mDownloadObserver) {
								HashSet<TvGameDownloadObserver> downloadObserver = mDownloadObserver.get(downloadUrl);
								if (downloadObserver != null) {
									for (TvGameDownloadObserver observer : downloadObserver) {
										observer.onTaskStarted(taskInfo);
									}
								}
							}
						}
					}
				}
			});

		}

		@Override
		public void onTaskProcess(final DownloadTask taskInfo) throws RemoteException {
			mDownloadHandler.post(new Runnable() {

				@Override
				public void run() {
					if (taskInfo == null) {
						return;
					}
					String downloadUrl = taskInfo.getTaskUrl();
					if (downloadUrl != null) {
						if (mDownloadObserver.containsKey(downloadUrl)) {
							synchronized (mDownloadObserver) {
								HashSet<TvGameDownloadObserver> downloadObserver = mDownloadObserver.get(downloadUrl);
								if (downloadObserver != null) {
									for (TvGameDownloadObserver observer : downloadObserver) {
										observer.onTaskProgress(taskInfo);
									}
								}

							}
						}
					}
				}
			});
		}

		@Override
		public void onTaskFailed(final DownloadTask taskInfo) throws RemoteException {
			mDownloadHandler.post(new Runnable() {

				@Override
				public void run() {
					if (taskInfo == null) {
						return;
					}
					final String downloadUrl = taskInfo.getTaskUrl();
					TvLog.log(TAG, "zephyr task fail url " + downloadUrl, false) ;
					if (downloadUrl != null) {
						if (mDownloadObserver.containsKey(downloadUrl)) {
							synchronized (mDownloadObserver) {
								HashSet<TvGameDownloadObserver> downloadObserver = mDownloadObserver.get(downloadUrl);
								if (downloadObserver != null) {
									for (TvGameDownloadObserver observer : downloadObserver) {
										observer.onTaskFailed(taskInfo);
									}
								}

							}
						}
					}
					// Runs even when no observer is registered, so a failed task is always asked
					// to be deleted from the service. The delete is posted again, so it runs after
					// this runnable finishes; a null URL is passed on as is.
					deleteDownloadTask(downloadUrl);
				}
			});
		}

		@Override
		public void onTaskComplete(final DownloadTask taskInfo) throws RemoteException {
			mDownloadHandler.post(new Runnable() {

				@Override
				public void run() {
					if (taskInfo == null) {
						return;
					}

					// Plain concatenation, so the folder path must end with a separator:
					// "/sdcard/dl/" + "a.apk" gives "/sdcard/dl/a.apk", but "/sdcard/dl" + "a.apk"
					// gives "/sdcard/dla.apk", the check below fails and observers hear nothing.
					String filePath = taskInfo.getFileFolderPath() + taskInfo.getFileName();
					File downloadFile = new File(filePath);

					// Observers are only notified when the downloaded file is really on disk
					if (taskInfo != null && downloadFile.exists()) {
						String downloadUrl = taskInfo.getTaskUrl();
						TvLog.log(TAG, "zephyr task complete url " + downloadUrl, false) ;
						if (downloadUrl != null && mDownloadObserver.containsKey(downloadUrl)) {
							synchronized (mDownloadObserver) {
								HashSet<TvGameDownloadObserver> downloadObserver = mDownloadObserver.get(downloadUrl);
								if (downloadObserver != null) {
									for (TvGameDownloadObserver observer : downloadObserver) {
										observer.onTaskCompleted(taskInfo);
									}
								}

							}
						} else {
							TvLog.log(TAG, "mDownloadObserver does not contain downloadobserver of url " + downloadUrl, false);
						}
					} else {
						// A completion whose file is missing is dropped with no callback and no
						// delete.
						return;
					}

				}
			});
		}

		@Override
		public void onTaskExtEvent(final DownloadTask taskInfo) throws RemoteException {
			mDownloadHandler.post(new Runnable() {

				@Override
				public void run() {
					if (taskInfo == null) {
						return;
					}
					String downloadUrl = taskInfo.getTaskUrl();
					if (downloadUrl != null) {
						if (mDownloadObserver.containsKey(downloadUrl)) {
							synchronized (mDownloadObserver) {
								HashSet<TvGameDownloadObserver> downloadObserver = mDownloadObserver.get(downloadUrl);
								if (downloadObserver != null) {
									for (TvGameDownloadObserver observer : downloadObserver) {
										observer.onTaskExtEvent(taskInfo);
									}
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Holds the arguments of one startDownloadTask call until the service connects.
	 */
	private class DelayDownloadTaskInfo {
		private String url;
		private String folderPath;
		private String fileName;
		private TvGameDownloadObserver downloadObserver;

		public DelayDownloadTaskInfo(String url, String filePath, String fileName, TvGameDownloadObserver downloadObserver) {
			this.url = url;
			this.folderPath = filePath;
			this.fileName = fileName;
			this.downloadObserver = downloadObserver;
		}
	}

	/**
	 * Runs on the caller's thread. When connected, the observer is put in the table before the
	 * remote call so early callbacks for the URL find it, and the service's answer is returned.
	 * When not connected, it binds and queues the request and returns false even though the task
	 * may start later.
	 */
	public boolean startDownloadTask(final String url, final String folderPath, final String fileName, final TvGameDownloadObserver downloadObserver) {
		boolean result = false;

		TvLog.log(TAG, "startDownloadTask mDownloadService = " + mDownloadService, false);

		if (mDownloadService != null) {
			synchronized (mDownloadObserver) {
				HashSet<TvGameDownloadObserver> downloadObserverSet;
				if (mDownloadObserver.containsKey(url)) {
					downloadObserverSet = mDownloadObserver.get(url);
				} else {
					downloadObserverSet = new HashSet<TvGameDownloadObserver>();
					mDownloadObserver.put(url, downloadObserverSet);
				}
				// A null observer is allowed; the URL still gets an entry, possibly an empty set.
				if (downloadObserver != null) {
					downloadObserverSet.add(downloadObserver);
				}
				try {
					if (mDownloadService != null) {
						result = mDownloadService.startDownloadTask(url, folderPath, fileName);
					} else {
						TvLog.log(TAG, "wrong null pointer mDownloadService", false);
					}

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Not connected yet: bind and queue the task until the service is connected
			bindService(ComponentContext.getContext());
			DelayDownloadTaskInfo taskInfo = new DelayDownloadTaskInfo(url, folderPath, fileName, downloadObserver);
			addDelayTask(taskInfo);
		}

		return result;
	}

	/**
	 * Synchronized on the instance and called from onServiceConnected. Each queued entry is taken
	 * off before it is passed to startDownloadTask, which with a connected service sends it
	 * directly.
	 */
	public synchronized void downloadDelayTaskIfNeed() {
		TvLog.log(TAG, "downloadDelayTaskIfNeed mDelayeddownloadTaskInfo = " + mDelayedDownloadTaskInfo, false);
		if (mDelayedDownloadTaskInfo != null) {
			while (mDelayedDownloadTaskInfo.peek() != null) {
				DelayDownloadTaskInfo downloadTaskInfo = mDelayedDownloadTaskInfo.poll();
				if (downloadTaskInfo != null) {
					TvLog.log(TAG, "downloadDelayTaskIfNeed downfilwName:" + downloadTaskInfo.fileName, false);
					startDownloadTask(downloadTaskInfo.url, downloadTaskInfo.folderPath, downloadTaskInfo.fileName, downloadTaskInfo.downloadObserver);
				}

			}
		}
	}

	/**
	 * Null entries are not queued.
	 */
	private void addDelayTask(DelayDownloadTaskInfo delayTaskInfo) {
		TvLog.log(TAG, "addDelayTask", false);
		if (mDelayedDownloadTaskInfo != null && delayTaskInfo != null) {
			TvLog.log(TAG, "addDelayTask:" + delayTaskInfo.fileName, false);
			mDelayedDownloadTaskInfo.add(delayTaskInfo);
		}
	}

	/**
	 * Does nothing when not connected at call time; otherwise the remote pause is sent later from
	 * the handler thread.
	 */
	public void pauseDownloadTask(final String url) {
		if (mDownloadService != null) {
			mDownloadHandler.post(new Runnable() {

				@Override
				public void run() {
					try {
						mDownloadService.pauseDownloadTask(url);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Like the connected path of startDownloadTask, but with no queueing: returns false and
	 * registers nothing when the service is not connected.
	 */
	public boolean continueDownloadTask(final String url, final TvGameDownloadObserver downloadObserver) {
		boolean result = false;

		if (mDownloadService != null) {
			synchronized (mDownloadObserver) {
				HashSet<TvGameDownloadObserver> downloadObserverSet;
				if (mDownloadObserver.containsKey(url)) {
					downloadObserverSet = mDownloadObserver.get(url);
				} else {
					downloadObserverSet = new HashSet<TvGameDownloadObserver>();
					mDownloadObserver.put(url, downloadObserverSet);
				}
				if (downloadObserver != null) {
					downloadObserverSet.add(downloadObserver);
				}
				try {
					result = mDownloadService.continueDownload(url);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Posted to the handler thread and skipped if the service is gone by then. Observers
	 * registered for the URL are left in the table.
	 */
	public void deleteDownloadTask(final String url) {
		mDownloadHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					TvLog.log(TAG, "deleteDownloadTask mDownloadService = " + mDownloadService + "  url = " + url, false);
					if (mDownloadService != null) {
						mDownloadService.deleteDownloadTask(url);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * True only between onServiceConnected and the next disconnect or unbindService.
	 */
	public boolean isDownloadSvrConnected() {
		return mDownloadService != null;
	}

}
