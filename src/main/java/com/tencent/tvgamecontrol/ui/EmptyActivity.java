/*
 * Relays a launch: onCreate reads the target name extra and starts GameControlActivity with the
 * gamePackage extra only when that name equals GameControlActivity's simple name and the package
 * is present. In every case the posted runnable then finishes this activity.
 */
package com.tencent.tvgamecontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.R;

/**
 * 以此进行中转Activity
 */
public class EmptyActivity extends Activity {
    private static final String TAG = EmptyActivity.class.getSimpleName();
    public static final String EXTRA_TARGET_ACTIVITY_NAME = "targetActivityName";

    private Class<?> mTargetActivityClass = null;
    private String packageName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        final String targetActivityName = getIntent().getStringExtra(EXTRA_TARGET_ACTIVITY_NAME);
        TvLog.log(TAG, "onCreate: targetActivityName=" + targetActivityName, false);

        if (GameControlActivity.class.getSimpleName().equals(targetActivityName)) {
            mTargetActivityClass = GameControlActivity.class;
            this.packageName = getIntent().getStringExtra("gamePackage");
            TvLog.log(TAG, "onCreate: target is GameControlActivity, packageName=" + this.packageName, false);
        }

        // Posting to a Handler created here runs the launch and the finish after onCreate has
        // returned, on the looper of the thread that created the Handler.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (mTargetActivityClass != null && packageName != null) {
                    Intent intent = new Intent(EmptyActivity.this, mTargetActivityClass);
                    intent.putExtra("gamePackage", packageName);

                    TvLog.log(TAG, "onCreate: start GameControlActivity, packageName=" + packageName, false);
                    startActivity(intent);
                }
                // Reached even when no target matched or the package was missing, so an unknown
                // name just closes the relay.
                EmptyActivity.this.finish();
            }
        });
    }
}
