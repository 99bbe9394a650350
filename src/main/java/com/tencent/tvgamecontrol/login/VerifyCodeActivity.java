/*
 * Shows a picture code the login service asked for, sends what the user types through
 * WtloginHelper, and ends with a result for the screen that launched it. The listener handles two
 * callbacks. A check result either finishes the activity or, on a wrong code, clears the input and
 * fetches a new picture. A refreshed picture replaces the one shown. Helper and listener are set
 * up in onCreate before either button can send a request.
 */
package com.tencent.tvgamecontrol.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.R;

import java.nio.charset.StandardCharsets;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * 验证码页：显示登录服务要求的图片验证码，提交用户输入的验证码。
 * Extras: "CODE" (the picture), "PROMPT" (may be null), "ACCOUNT". Result: 0 with a data intent
 * when the code was accepted and the account is logged in; the service's code with "ERRMSG" in
 * the data when it failed; no data when the user went back.
 */
public class VerifyCodeActivity extends Activity {
    private static final String TAG = VerifyCodeActivity.class.getSimpleName();

    private WtloginHelper mHelper;
    private String mAccount;
    private ImageView mCode;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        Bundle extras = getIntent().getExtras();
        // Expects the launching intent to carry extras; getExtras returns null when it has none.
        mAccount = extras.getString("ACCOUNT");
        String prompt = extras.getString("PROMPT");
        ((TextView) findViewById(R.id.image_prompt)).setText(
                prompt != null ? prompt : getString(R.string.verify_code_default_prompt));
        mCode = (ImageView) findViewById(R.id.code);
        showPicture(extras.getByteArray("CODE"));
        mInput = (EditText) findViewById(R.id.inputCode);

        // Results arrive only through the listener, so it is set before the buttons can send
        // anything.
        mHelper = new WtloginHelper(getApplicationContext());
        mHelper.SetListener(mListener);
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new picture arrives later in OnRefreshPictureData.
                mHelper.RefreshPictureData(mAccount, new WUserSigInfo());
            }
        });
        findViewById(R.id.btnCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is trimmed and sent as UTF-8 bytes.
                byte[] code = mInput.getText().toString().trim().getBytes(StandardCharsets.UTF_8);
                mHelper.CheckPictureAndGetSt(mAccount, code, new WUserSigInfo());
            }
        });
    }

    private void showPicture(byte[] picture) {
        if (picture != null) {
            mCode.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));
        }
    }

    private final WtloginListener mListener = new WtloginListener() {
        @Override
        public void OnCheckPictureAndGetSt(String userAccount, byte[] userInput, WUserSigInfo userSigInfo, int ret,
                ErrMsg errMsg) {
            TvLog.log(TAG, "OnCheckPictureAndGetSt account=" + userAccount + ", ret=" + ret, true);
            if (ret == 0) {
                // Marks the shared login state as successful before handing back result 0.
                PhoneLoginInfo.getInstance().mLoginResult = 0;
                setResult(0, new Intent());
                finish();
            } else if (ret == 2) {
                // Code 2 is treated as a wrong code: the user stays on this page with an empty
                // field and a new picture.
                Toast.makeText(VerifyCodeActivity.this, R.string.verify_code_wrong, Toast.LENGTH_SHORT).show();
                mInput.setText("");
                mHelper.RefreshPictureData(mAccount, new WUserSigInfo());
            } else {
                // Any other code ends the page without retrying, leaving the failure to the
                // caller.
                setResult(ret, new Intent().putExtra("ERRMSG", errMsg));
                finish();
            }
        }

        @Override
        public void OnRefreshPictureData(String userAccount, WUserSigInfo userSigInfo, byte[] pictureData, int ret,
                ErrMsg errMsg) {
            // A failed refresh leaves the old picture on screen.
            if (ret == 0) {
                showPicture(pictureData);
            }
        }
    };
}
