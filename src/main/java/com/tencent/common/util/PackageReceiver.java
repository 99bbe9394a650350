/*
 * Turns system package broadcasts and silent-install result broadcasts into callbacks on
 * registered observers. A single shared instance comes from getInstance, and createInstance then
 * registers that instance with the given context for package added/removed and install-failure
 * actions. A second inner receiver is registered on the application context for the
 * silent-install-complete action. Each handler pulls a package name from the intent and calls
 * every observer in mObservers; add and install-complete events also call
 * AppHelper.appInstallFinish first.
 */
package com.tencent.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.util.AppHelper;

import java.util.HashSet;
import java.util.Set;

public class PackageReceiver extends BroadcastReceiver {

    /**
     * Every callback has an empty body, so a subclass overrides only the events it needs and
     * ignores the rest.
     */
    public static class Observer {
        public void onAppAdded(String packageName){}
        public void onAppRemoved(String packageName){}
        public void onAppInstallFailed(String packageName,int ReturnCode){}
    }

    /**
     * A HashSet drops duplicate observers by equals/hashCode, and callbacks run in no fixed order.
     */
    public Set<Observer> mObservers = new HashSet<Observer>();
    private static final String TAG = "PackageReceiver";

    private Context mCtx;
    private static volatile PackageReceiver instance = null;
    /**
     * Registered without a data scheme, so it matches the silent-install-complete broadcast even
     * when the intent carries no package URI.
     */
    private BroadcastReceiver mKonkaSilentBroadcastReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TvLog.log(TAG, "onReceive = "+intent.getAction(),false);
            if (intent.getAction().equals("com.konka.ACTION.SILENT_INSTALL_COMPLETE")) {
                boolean installFlag = false;
                // A missing extra gives -1, which counts as failure; only 1 means success.
                int resultCode = intent.getIntExtra("SILENT_INSTALL_RESULT", -1);
                if(resultCode == 1){
                    installFlag = true;
                }
                String packageName = intent.getStringExtra("PACKAGE_NAME");
                String fileName = intent.getStringExtra("FILE_NAME");
                Log.d(TAG, "KONKA PACKAGE_ADDED:" + packageName + " resultCode = " + resultCode +",fileName="+fileName);
                AppHelper.appInstallFinish(packageName);
                if(installFlag){
                    for(Observer l : mObservers){
                        l.onAppAdded(packageName);
                    }
                } else {
                    for(Observer l: mObservers){
                        l.onAppInstallFailed(packageName,resultCode);
                    }
                }
            }
        }
    };

    private PackageReceiver() {

    }

    /**
     * Undoes both registrations from createInstance, using the context saved there.
     */
    @Override
    protected void finalize() {
        mCtx.unregisterReceiver(this);
        mCtx.getApplicationContext().unregisterReceiver(mKonkaSilentBroadcastReceiver);
    }

    /**
     * Registers the object held in instance, so getInstance must already have run.
     */
    public void createInstance(Context ctx){
        mCtx = ctx;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction("com.konka.ACTION.SILENT_INSTALL_COMPLETE");
        filter.addAction(SilentIstallResultListener.SILENT_INSTALL_FAILED_ACTION);
        // With a data scheme set, this filter only matches intents whose data uses the package
        // scheme, such as package:com.example.app.
        filter.addDataScheme("package");
        ctx.registerReceiver(instance, filter);

        IntentFilter mKonkaSilentFilter = new IntentFilter();
        mKonkaSilentFilter.addAction("com.konka.ACTION.SILENT_INSTALL_COMPLETE");
        ctx.getApplicationContext().registerReceiver(mKonkaSilentBroadcastReceiver, mKonkaSilentFilter);
    }

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock mean
     * only one instance is ever created, even when threads race.
     */
    public static PackageReceiver getInstance() {

        if (instance == null) {

            synchronized (PackageReceiver.class) {

                if (instance == null) {

                    instance = new PackageReceiver();
                }
            }

        }

        return instance;
    }

    public void addObserver(Observer observer) {

        mObservers.add(observer);
    }

    public void removeObserver(Observer observer) {

        mObservers.remove(observer);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        TvLog.log(TAG, "onReceive="+action,true);

        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

            String packageName = intent.getDataString();
            // For example, package:com.example.app loses its 8-character prefix and becomes
            // com.example.app.
            if(packageName.contains("package:"))
                packageName = packageName.substring("package:".length());
            AppHelper.appInstallFinish(packageName);
            Log.d(TAG, "PACKAGE_ADDED:" + packageName);

            for(Observer l : mObservers){

                l.onAppAdded(packageName);
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

            String packageName = intent.getDataString();
            if(packageName.contains("package:"))
                packageName = packageName.substring("package:".length());
            Log.d(TAG, "PACKAGE_REMOVED:" + packageName);

            for(Observer l : mObservers){

                l.onAppRemoved(packageName);
            }
        } else if(action.equals(SilentIstallResultListener.SILENT_INSTALL_FAILED_ACTION)) {
            TvLog.log(TAG,"onReceive com.tencent.tvgame.SILENT_INSTALL_FAILED",false);
            String filename = intent.getStringExtra("filename");
            String packagename = intent.getStringExtra("packagename");
            // Observers are notified only when both extras are present, and always with the fixed
            // code -1.
            if(filename!=null&&packagename!=null) {
                //静默安装失败后的回调
                for (Observer observer : mObservers) {
                    observer.onAppInstallFailed(packagename, -1);
                }
            }
        }
    }
}
