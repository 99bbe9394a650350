/*
 * Base activity for the controller screens. onCreate fetches the communication object, creates a
 * dim-screen wake lock, reads the saved mouse sensitivity and registers with HeartBeatManager. The
 * wake lock is held from onStart to onStop, so the screen stays on while the activity is visible.
 * Every resume stops the background control service. A closed heartbeat finishes the activity, and
 * a peer that stops responding brings up a warning toast.
 */
package com.tencent.tvgamecontrol.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.widget.Toast;

import com.tencent.commonsdk.statistics.StatisticsReporter;
import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.net.HeartBeatManager;
import com.tencent.tvgamecontrol.net.HeartBeatManager.HeartBeatClosedListener;
import com.tencent.tvgamecontrol.net.ICommunicate;
import com.tencent.tvgamecontrol.net.SocketComm;
import com.tencent.tvgamecontrol.util.ControllerSettingHelper;

public class BaseActivity extends Activity implements HeartBeatClosedListener{

	protected static final int RETRY_COUNT = 5;
	protected static final int SAMPLE_INTERVAL = 2;
	
	private static final String TAG = BaseActivity.class.getSimpleName();
	public static String rootPath = null;
	
	private PowerManager powerManager = null;
	
	public ICommunicate mCommunicate = null;
	protected ICommunicate.Listener socketListener = null;
	private WakeLock wakeLock = null;
	
	protected int sampleCount = 0;

	protected boolean needNotifyPause=true;
	protected boolean isHandshakeComplete = true;
	
	protected int mMouseSensitivity = 0;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so subclass handleMessage overrides run there; null messages are dropped.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg == null) {
				return;
			} else {
				BaseActivity.this.handleMessage(msg);
			}
		}
	};
	
	protected void handleMessage(Message msg){
		
	}

	@SuppressLint("Wakelock")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mCommunicate = SocketComm.getInstance();
		
		// SCREEN_DIM keeps the screen on but dimmed; ON_AFTER_RELEASE keeps it lit a little longer
		// after the release in onStop.
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, TAG);
		
		ControllerSettingHelper helper = new ControllerSettingHelper(BaseActivity.this);
		mMouseSensitivity = helper.getMouseSensititivity();
        
		StatisticsReporter.getInstance().reportEvent("StartUpBaseActivity", true, -1, -1, null, true);
		
		// The observer key is the subclass's simple name, and onDestroy removes it with the same
		// expression, so two live instances of one subclass share a key.
		HeartBeatManager.getInstance().addObserver(this.getClass().getSimpleName(), this);
		
		isHandshakeComplete = true;
	}
	
	@Override
	protected void onStart() {

		super.onStart();

		// Paired with the release in onStop, so each visible period acquires exactly once and
		// releases exactly once.
		wakeLock.acquire();
	}

	@Override
	protected void onResume() {

		super.onResume();
		//停止后台控制服务
		
		Intent bgService = new Intent("com.tencent.tvgamecontrol.bgservice.HallControlService");
		// Limiting the intent to this app's package makes it explicit, which newer Android
		// releases require for service intents.
		bgService.setPackage(getPackageName());
		stopService(bgService);
		
	}

	@Override
	protected void onStop() {

		super.onStop();
		wakeLock.release();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		HeartBeatManager.getInstance().removeObserver(this.getClass().getSimpleName());
	}

	@Override
	public void onHeartBeatClosed() {

       finish();
		
	}

	@Override
	public void onLongTimeNoRespond() {

		Toast.makeText(this, R.string.net_state_unstabitily, Toast.LENGTH_LONG).show();
		
	}
	
	
}
