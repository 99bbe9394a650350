/*
 * Guides the user to authorize in the wx app. One button opens that app through IWXAPI, while the
 * back view and the system back key cancel through finish(int), which tells LoginManager via
 * onWxAuthCanceled. A touch listener tints the back view while it is pressed. A receiver closes
 * the screen when either the hall guide closes or game control opens; it is registered in onCreate
 * and removed in onDestroy, so it acts only while the screen exists.
 */
package com.tencent.tvgamecontrol.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tvgamecontrol.R;

/**
 * 微信授权页面
 */
public class WxAuthGuideActivity extends Activity
{
    public static final String TAG = WxAuthGuideActivity.class.getSimpleName();

    private TextView mBack = null;
    private Button mBtnLauchWx = null;

    private View.OnClickListener onClick = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.back:
                    // 返回登录结果: 取消登录
                    finish(30000);
                    break;

                case R.id.launch_wx:
                    // Nothing more is done on either outcome: on failure tryToLaunchWx has already
                    // shown the not-installed dialog, so the screen stays open and the user can
                    // press back.
                    if (tryToLaunchWx())
                    {
                        // launch wx success, nothing to do here
                    }
                    break;

                default:
                    TvLog.logErr(TAG, "onClick: error view id: " + view.getId(), true);
                    break;
            }
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            int viewId = view.getId();
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    if (viewId == R.id.back)
                    {
                        // Pressed color; the ACTION_UP branch below restores result_text when the
                        // finger lifts.
                        mBack.setTextColor(getResources().getColor(R.color.login_hint_text));
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (viewId == R.id.back)
                    {
                        mBack.setTextColor(getResources().getColor(R.color.result_text));
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener still receives
            // the tap and finish(30000) still runs.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        TvLog.log(TAG, "onCreate: entrance", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_auth_guide);

        mBack = (TextView) findViewById(R.id.back);
        mBack.setOnClickListener(onClick);
        mBack.setOnTouchListener(onTouchListener);

        mBtnLauchWx = (Button) findViewById(R.id.launch_wx);
        mBtnLauchWx.setOnClickListener(onClick);

        // broadcast filter
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_hall_guide_close");
        registerReceiver(mBroadcastReceiver, filter);

        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("action_game_control_opened");
        registerReceiver(mBroadcastReceiver, filter2);
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // 返回登录结果: 取消登录
        finish(30000);
        super.onBackPressed();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("action_hall_guide_close"))
            {
                // hall guide close, finish wx auth guide activity
                TvLog.log(TAG, "onReceive: hall guide close", false);
                // Both broadcast paths close with the plain finish(), which skips finish(int), so
                // LoginManager gets no onWxAuthCanceled call when the screen is closed this way.
                finish();
            }
            else if (action.equals("action_game_control_opened"))
            {
                // game control opened, finish wx auth guide activity
                TvLog.log(TAG, "onReceive: game control opened", false);
                finish();
            }
        }
    };

    /*
     * try to launch wx
     * @return true on success, otherwise failed
     */
    private boolean tryToLaunchWx()
    {
        boolean success = true;
        // A new API handle is built on every press rather than kept in a field.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        if (wxapi.isWXAppInstalled())
        {
            // success stays true once openWXApp() is called; that call's own outcome is not
            // checked, so true only means the app was found installed.
            wxapi.openWXApp();
        }
        else
        {
            TvLog.logErr(TAG, "tryToLaunchWx: wx not installed", true);

            // show alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.tips)
                    .setMessage(R.string.wx_not_installed)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
                    {
                        // Empty handler: the ok button only dismisses the dialog, leaving the user
                        // on this screen while the method returns false.
                        public void onClick(DialogInterface dialog, int id)
                        {

                        }
                    });
            builder.show();

            success = false;
        }

        return success;
    }

    /*
     * be called when this activity finish
     * @param errCode 错误码
     */
    public void finish(int errCode)
    {
        // errCode is only logged; onWxAuthCanceled is called whatever value is passed, and
        // this.finish() then closes the activity through the platform's no-argument finish.
        TvLog.log(TAG, "finish: resultCode=" + errCode, true);

        // 返回登录结果: 取消登录
        LoginManager.getInstance().onWxAuthCanceled();

        this.finish();
    }
}
