/*
 * Tracks whether a connected Wi-Fi or Ethernet network is up and tells registered listeners when
 * that changes. getInstance creates the single instance lazily. Its constructor reads the current
 * state, shows a no-network toast if needed and registers a connectivity broadcast receiver. On
 * each broadcast the receiver recomputes the state; only when it differs from the stored flag does
 * it update the flag and call every listener. The listener list is shared by callers and the
 * receiver and is guarded by its own lock.
 */
package com.tencent.tvgamecontrol.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.TvGameControlApplication;

import java.util.ArrayList;
import java.util.List;

public class NetStateHelper {
	public static final String TAG = NetStateHelper.class.getSimpleName();
	private static volatile NetStateHelper mInstance = null;

	private boolean isNetEnabled = false; // 网络是否可用
	private ConnectivityManager mCm = null;
	private boolean isRegisterReceiver = false;
	private List<NetStateChangeListener> mListeners = new ArrayList<NetStateChangeListener>();

	private NetStateHelper() {
		// 第一次时获取一下网络状态的实际值;
		mCm = (ConnectivityManager) TvGameControlApplication.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only Wi-Fi and Ethernet with a live connection count as enabled, so mobile data is
		// reported as no network.
		NetworkInfo info = mCm.getActiveNetworkInfo();
		if(info != null){
			int type = info.getType();
			boolean connected = info.isConnected();
			if (type == ConnectivityManager.TYPE_ETHERNET || type == ConnectivityManager.TYPE_WIFI) {
				if (connected)
					isNetEnabled = true;
			}
		}
		if(!isNetEnabled){
			Util.ShowToast(
					TvGameControlApplication.getApplication(),
					"无网络连接，请检查您的网络连接是否正常！");
		}
		startReceiver();
	}
	
	public boolean isNetEnabled(){
		return isNetEnabled;
	}

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance. The second check inside the lock stops two threads from both constructing one.
	 */
	public static NetStateHelper getInstance() {
		if (mInstance == null)
			synchronized (NetStateHelper.class) {
				if (mInstance == null)
					mInstance = new NetStateHelper();
			}
		return mInstance;
	}

	/**
	 * The flag keeps a repeat call from registering the same receiver twice.
	 */
	public void startReceiver() {
		TvLog.log("WifiStateView", "startListener",true);
		if (!isRegisterReceiver) {
			isRegisterReceiver = true;
			TvGameControlApplication
					.getApplication()
					.registerReceiver(mConnectivityReceiver,
							new IntentFilter(
									ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	public void stopReceiver() {
		TvGameControlApplication.getApplication().unregisterReceiver(
				mConnectivityReceiver);
	}

	/**
	 * Null and duplicate listeners are ignored, so each listener is called at most once per
	 * change.
	 */
	public void addListener(NetStateChangeListener listener) {
		if (listener != null) {
			synchronized (mListeners) {
				if (!mListeners.contains(listener))
					mListeners.add(listener);
			}
		}
	}

	public void removeListener(NetStateChangeListener listener) {
		if (listener != null) {
			synchronized (mListeners) {
				if (mListeners.contains(listener))
					mListeners.remove(listener);
			}
		}

	}
	public interface NetStateChangeListener {
		public void onNetworkEnabled();

		public void onNetworkDisabled();
	}
	/**
	 * Listeners are called in the order they were added, while the list lock is held.
	 */
	private void onNetDisabled(){
		synchronized (mListeners) {
			if (mListeners.size() > 0) {
				for (NetStateChangeListener listener : mListeners) {
					listener.onNetworkDisabled();
				}
			}
		}
	}

	private void onNetEnabled() {
		synchronized (mListeners) {
			if (mListeners.size() > 0) {
				for (NetStateChangeListener listener : mListeners) {
					listener.onNetworkEnabled();
				}
			}
		}
	}

	private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isNetEnabledNew = false;
			NetworkInfo info = mCm.getActiveNetworkInfo();
			if(info != null){
				int type = info.getType();
				boolean connected = info.isConnected();
				if (type == ConnectivityManager.TYPE_ETHERNET || type == ConnectivityManager.TYPE_WIFI) {
					if (connected)
						isNetEnabledNew = true;
				}
			}
			
			// Comparing with the stored flag means a broadcast that leaves the state unchanged
			// notifies nobody, such as the sticky one delivered right after registration. When the
			// network is lost, the toast is shown before listeners hear of it.
			if (isNetEnabled != isNetEnabledNew) {
				isNetEnabled = isNetEnabledNew;
				if(isNetEnabled)
					onNetEnabled();
				else {
					Util.ShowToast(
							TvGameControlApplication.getApplication(),
							"无网络连接，请检查您的网络连接是否正常！");
					onNetDisabled();
				}
			}
		}
	};
}
