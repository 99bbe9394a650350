/*
 * Presents a choice of account type, hands the pick to LoginManager, then closes. One click
 * listener maps the tapped view id to an AccountType: the two type buttons start a login with that
 * type, while the back view and the system back key both report ACCOUNT_NONE with code 30000 to
 * LoginManager.onLoginResult. A receiver registered in onCreate and removed in onDestroy closes
 * the screen when "action_hall_guide_close" is broadcast.
 */
package com.tencent.tvgamecontrol.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.Constant.AccountType;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.R;

/**
 * 选择登录类型
 */
public class SelectAccountTypeActivity extends Activity
{
    public static final String TAG = SelectAccountTypeActivity.class.getSimpleName();

    public static final int RESULT_ACCOUNT_TYPE_QQ = 2;
    public static final int RESULT_ACCOUNT_TYPE_WX = 3;

    private View.OnClickListener onClick = new View.OnClickListener()
    {
        public void onClick(View view)
        {
            // Starts as ACCOUNT_NONE so that the back view and any unknown id skip the startLogin
            // call below; only the two type buttons replace it.
            AccountType accountType = AccountType.ACCOUNT_NONE;
            switch (view.getId())
            {
                case R.id.back:
                    // 返回登录结果: 取消登录
                    LoginManager.getInstance().onLoginResult(AccountType.ACCOUNT_NONE, 30000);
                    break;

                case R.id.account_type_qq:
                    accountType = AccountType.ACCOUNT_QQ;
                    break;

                case R.id.account_type_wx:
                    accountType = AccountType.ACCOUNT_WX;
                    break;

                default:
                    TvLog.logErr(TAG, "onClick: error view id: " + view.getId(), true);
                    break;
            }

            if (accountType != AccountType.ACCOUNT_NONE)
            {
                LoginManager.getInstance().startLogin(SelectAccountTypeActivity.this, false, accountType);
            }

            // Every branch reaches this, including the unknown-id one, so any tap closes the
            // chooser.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        TvLog.log(TAG, "onCreate: entrance", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account_type);

        // init views
        Button btnQq = (Button) findViewById(R.id.account_type_qq);
        Button btnWx = (Button) findViewById(R.id.account_type_wx);
        TextView back = (TextView) findViewById(R.id.back);
        TextView tvNaForDebug = (TextView) findViewById(R.id.na_for_debug);

        // set listeners
        btnQq.setOnClickListener(onClick);
        btnWx.setOnClickListener(onClick);
        back.setOnClickListener(onClick);

        // disable wx button if this is debug version
        if (Util.isDebugVersion())
        {
            TvLog.log(TAG, "onCreate: this is a debug version", false);
            // In debug builds the wx button is disabled and na_for_debug is shown instead, so only
            // account_type_qq and back stay usable.
            btnWx.setEnabled(false);
            tvNaForDebug.setVisibility(View.VISIBLE);
        }

        // broadcast filter
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_hall_guide_close");
        // Must stay paired with the unregisterReceiver in onDestroy, or the platform reports the
        // receiver as leaked when the activity goes away.
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onBackPressed()
    {
        // 返回登录结果: 取消登录
        LoginManager.getInstance().onLoginResult(AccountType.ACCOUNT_NONE, 30000);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // The screen closes here without calling onLoginResult, unlike the back paths.
            if (action.equals("action_hall_guide_close"))
            {
                // hall guide close, finish login activity
                TvLog.log(TAG, "onReceive: hall guide close", false);
                finish();
            }
        }
    };
}
