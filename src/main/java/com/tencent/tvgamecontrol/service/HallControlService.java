/*
 * Starts an activity described by the start intent's extras and then, unless told not to, kills
 * its own process. onStartCommand builds an intent from the action extra. It makes the intent
 * explicit only when both the package and class extras are non-empty, then starts it from the
 * application context. Killing is posted to a Handler so that it runs after onStartCommand
 * returns, and onDestroy also kills the process.
 */
package com.tencent.tvgamecontrol.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.tencent.commonsdk.log.TvLog;

public class HallControlService extends Service {
    public static final String TAG = "HallControlService";
    public static final String KEY_ACTION = "key_action";
    public static final String KEY_COMPONENT_PKGNAME = "key_cmp_pkg";
    public static final String KEY_COMPONENT_CLSNAME = "key_cmp_cls";
    public static final String KEY_STOPSELFT = "key_stop_self";
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

    	// A null intent carries no extras, so this default of true makes the service only kill its
    	// process; with an intent, the stop flag defaults to false instead.
    	boolean stopself = true;
    	if (intent != null) {
    		String action = intent.getStringExtra(KEY_ACTION);
    		String cmpPkg = intent.getStringExtra(KEY_COMPONENT_PKGNAME);
    		String cmpCls = intent.getStringExtra(KEY_COMPONENT_CLSNAME);
    		stopself = intent.getBooleanExtra(KEY_STOPSELFT, false);
    		TvLog.log(TAG, "onBind action=" + action + " cmp=" + cmpPkg + " cmpCls=" + cmpCls, true);
    		
	        Intent i = new Intent(action);
	        if (!TextUtils.isEmpty(cmpPkg)
	        		&& !TextUtils.isEmpty(cmpCls)) {
	        	ComponentName  className = new ComponentName(cmpPkg, cmpCls);
	        	i.setComponent(className);
	        }
	        // The launch comes from a non-activity context, which has no task for the activity to
	        // join, so a new task is required.
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        getApplication().startActivity(i);
    	}
    	
    	// Kill the process once the activity launch has been posted
    	if (stopself) {
    		new Handler().post(new Runnable(){
    			@Override
    			public void run() {
    				killProcess();
    			}
    		});
    	}
        return START_NOT_STICKY;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	TvLog.log(TAG, "onDestroy", false);
    	killProcess();
    }
    private void killProcess() {
    	TvLog.log(TAG, "killProcess", false);
    	final int pid = android.os.Process.myPid();
    	android.os.Process.killProcess(pid);
    }
}
