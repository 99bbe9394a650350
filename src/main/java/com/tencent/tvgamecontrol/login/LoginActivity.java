/*
 * Runs the account sign-in screen: it restores the last account, tries a passwordless ticket
 * fetch, hands off to the companion app or shows a name and password form, and reports the outcome
 * to LoginManager. Requests go out through the shared WtloginHelper, and their results come back
 * asynchronously in mListener. That listener finishes on success, opens VerifyCodeActivity when a
 * picture code is needed, or shows an error dialog. PhoneLoginInfo is the shared state: the
 * account must be stored there before any request so the callbacks accept the result, and
 * getUserInfoAndTicket fills it with profile and tickets after success. Replies from the companion
 * app and the verification screen arrive in onActivityResult, and the static clear methods wipe
 * stored login data through the same helper.
 */
package com.tencent.tvgamecontrol.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.common.logcfg.DeviceType;
import com.tencent.common.logcfg.LogCfgResolver;
import com.tencent.common.logcfg.RequestLogCfgProtocol;
import com.tencent.common.tlog.TLogReporter;
import com.tencent.commonsdk.log.LogReportServiceHelper;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.statistics.StatisticsReporter;
import com.tencent.commonsdk.util.Constant;
import com.tencent.commonsdk.util.Util;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.tvgamecontrol.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class LoginActivity extends Activity {
	public final static String TAG = LoginActivity.class.getSimpleName();

	/**
	 * Request codes matched in onActivityResult; the listener starts the verification screen with
	 * the literal 2, which equals REQ_VCODE.
	 */
	public final static int REQ_QLOGIN = 1;
	public final static int REQ_VCODE = 2;
	/**
	 * Static so the static clear methods can reach the helper built by the latest onCreate; it
	 * stays null until then, which those methods check before use.
	 */
	public static WtloginHelper sLoginHelper = null;

	private ViewGroup layoutInput;
	private ViewGroup layoutLink;
	private ViewGroup layoutLogining;
	private EditText name;
	private EditText pswd;
	private Button login; 
	/**
	 * Signature map passed unchanged to every ticket request made in this class.
	 */
	private int mMainSigMap = 1577184;

	public LoginActivity() {}

	/**
	 * Handles only the login button; both fields must be non-blank after trimming, otherwise it
	 * logs and returns without sending any request.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login:
				StatisticsReporter.getInstance().reportEvent("LoginUseNativeLogin", true, -1, -1, null, true);
				if ("".equals(name.getText().toString().trim())) {
					TvLog.logErr(TAG, "onClick: name empty", false);
					break;
				}
				if ("".equals(pswd.getText().toString().trim())) {
					TvLog.logErr(TAG, "onClick: pswd empty", false);
					break;
				}

				// Stored before the request so the listener callbacks, which drop results while
				// the account is null, accept the reply; the untrimmed text is what gets stored
				// and sent.
				PhoneLoginInfo.getInstance().mUserAccount = name.getText().toString();
				WUserSigInfo sigInfo = new WUserSigInfo();
				int ret;
				// The helper's own check picks the request: a full password login when it reports
				// a password is needed, otherwise a passwordless fetch from saved credentials.
				// Either way the outcome arrives later in mListener.
				if (sLoginHelper.IsNeedLoginWithPasswd(name.getText().toString(), 615002046L)) {
					ret = sLoginHelper.GetStWithPasswd(name.getText().toString(),
													   615002046L,
													   1L,
													   mMainSigMap,
													   pswd.getText().toString(),
													   sigInfo);
					TvLog.log(TAG, "onClick: GetStWithPasswd(" + PhoneLoginInfo.getInstance().mUserAccount + ") returns " + ret, true);
				} else {
					ret = sLoginHelper.GetStWithoutPasswd(name.getText().toString(),
														  615002046L,
														  615002046L,
														  1L,
														  mMainSigMap,
														  sigInfo);
					TvLog.log(TAG, "onClick: GetStWithoutPasswd(" + PhoneLoginInfo.getInstance().mUserAccount + ") returns " + ret, true);
				}
				// Only -1001 is treated as a normal return here; any other value is logged, and
				// the screen is left as it is.
				if (ret != -1001) {
					TvLog.logErr(TAG, "onClick: GetStWithPasswd/GetStWithoutPasswd error, ret=" + ret, false);
				}
				break;
			default:
				break;
			}
		}
	};

	 /**
	  * Receives the asynchronous result of every ticket request made here, whether from the form,
	  * onCreate or the companion-app hand-off; onResume registers it again.
	  */
	 private WtloginListener mListener = new WtloginListener() {
		 // 密码登录
	     public void OnGetStWithPasswd(String userAccount,
										long dwSrcAppid,
										int dwMainSigMap,
										long dwSubDstAppid,
										String userPasswd,
										WUserSigInfo userSigInfo,
										int ret,
										ErrMsg errMsg) {
	        TvLog.log(TAG, "OnGetStWithPasswd userAccount="+userAccount+", dwSrcAppid="+dwSrcAppid+", dwMainSigMap="+dwMainSigMap+", dwSubDstAppid="+dwSubDstAppid+", ret="+ret+", errMsg="+errMsg.getMessage(), true);
	        // A null account means no request from this screen is pending, so the result is
	        // discarded and LoginManager is told the login was canceled with code 30000.
	        if (PhoneLoginInfo.getInstance().mUserAccount == null) {
	        	TvLog.logErr(TAG, "OnGetStWithPasswd: request userAccount is null! ignore the result", true);
	        	setResult(Activity.RESULT_CANCELED);
	        	LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, 30000);
	        	finish();
	        } else {
	        	// The raw code and message are kept in the singleton before branching, so
	        	// getUserInfoAndTicket sees 0 on the success path.
	        	PhoneLoginInfo.getInstance().mLoginResult = ret;
	        	PhoneLoginInfo.getInstance().mLoginResultMsg = errMsg.getMessage();

	        	if (ret == 2) {	// 需要验证码
		        	// If no picture data comes back, nothing else happens and the current layout
		        	// stays on screen.
		        	byte[] image_buf = sLoginHelper.GetPictureData(userAccount);
		        	if (image_buf != null) {
		        		byte buf[] = sLoginHelper.GetPicturePrompt(userAccount);
		        		// getImagePrompt may give null, which is then passed on as the PROMPT
		        		// extra.
		        		String prompt_value = getImagePrompt(userAccount, buf);

		        		Intent intent = new Intent();
		        		intent.setClass(LoginActivity.this, VerifyCodeActivity.class);
		        		Bundle bundle = new Bundle();
		        		bundle.putByteArray("CODE", image_buf);
		        		bundle.putString("PROMPT", prompt_value);
		        		bundle.putString("ACCOUNT", userAccount);
		        		intent.putExtras(bundle);
		        		// The verification screen's answer comes back in onActivityResult under
		        		// REQ_VCODE.
		        		startActivityForResult(intent, 2);
		        	}
		        } else if (ret == 160) {
		        	showDialog(LoginActivity.this, errMsg.getTitle(), errMsg.getMessage());
		        } else if (ret == 0) {
		        	// Profile and tickets are loaded before finishing, since getUserInfoAndTicket
		        	// needs the activity as a Context and the stored account.
		        	getUserInfoAndTicket(dwSrcAppid);
		        	setResult(Activity.RESULT_OK);
					LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, 0);
					finish();
	        	} else {
	        		showDialog(LoginActivity.this, errMsg.getTitle(), errMsg.getMessage());
	        	}
	        }
	     }
	     
	     // 快速登录
	     public void OnGetStWithoutPasswd(String userAccount,
											long dwSrcAppid,
											long dwDstAppid,
											int dwMainSigMap,
											long dwSubDstAppid,
											WUserSigInfo userSigInfo,
											int ret,
											ErrMsg errMsg) {
	        TvLog.log(TAG, "OnGetStWithoutPasswd(" + PhoneLoginInfo.getInstance().mUserAccount + "): userAccount="+userAccount+", dwSrcAppid="+dwSrcAppid+", dwDstAppid="+dwDstAppid+", dwMainSigMap="+dwMainSigMap+", dwSubDstAppid="+dwSubDstAppid+", ret="+ret+", errMsg="+errMsg.getMessage(), true);
	        if (PhoneLoginInfo.getInstance().mUserAccount == null) {
	        	TvLog.logErr(TAG, "OnGetStWithoutPasswd: request userAccount is null! ignore the result", true);
	        	setResult(Activity.RESULT_CANCELED);
	        	LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, 30000);
	        	finish();
	        } else {
	        	PhoneLoginInfo.getInstance().mLoginResult = ret;
	        	PhoneLoginInfo.getInstance().mLoginResultMsg = errMsg.getMessage();

	        	// Success follows the same order as the password callback: load profile and
	        	// tickets, set RESULT_OK, notify LoginManager with 0, then finish.
	        	if (ret == 0) {
	        		getUserInfoAndTicket(dwSrcAppid);
	        		setResult(Activity.RESULT_OK);
					LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, 0);
					finish();
	        	} else if (ret == 15) {
					showDialog(LoginActivity.this, errMsg.getTitle(), errMsg.getMessage());
					changeControlState(false, false);
	        	} else {
	        		showDialog(LoginActivity.this, errMsg.getTitle(), errMsg.getMessage());
	        		// back to the form, so the user can log in with a password
	        		changeControlState(false, false);
	        	}
	        }
	     }
	};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TvLog.log(TAG, "onCreate: entrance", false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		layoutInput = (ViewGroup)findViewById(R.id.layoutInput);
		layoutLink = (ViewGroup)findViewById(R.id.layoutLink);
		layoutLogining = (ViewGroup)findViewById(R.id.layoutLogining);
		name = (EditText)findViewById(R.id.name);
		pswd = (EditText)findViewById(R.id.pswd);
		login = (Button)findViewById(R.id.login);
		login.setOnClickListener(onClick);

		// When silent is set and a password would be needed, the screen finishes at once instead
		// of showing anything; the starting intent must carry extras for this read.
		boolean silent = getIntent().getExtras().getBoolean("silent");
		TvLog.log(TAG, "onCreate: silent=" + silent, true);

		// A new helper is created on every onCreate and replaces the static one; picture type and
		// listener are set before any request is sent.
		util.LOGCAT_OUT = true;
		sLoginHelper = new WtloginHelper(this);
		sLoginHelper.SetImgType(4);
		sLoginHelper.SetListener(mListener);

		// Prefills the last account. When IsUserHaveA1 reports true, a fixed placeholder goes into
		// the password field so the blank check in onClick passes, and onClick then takes the
		// passwordless route.
		WloginLastLoginInfo info = sLoginHelper.GetLastLoginInfo();
		if (info != null) {
			name.setText(info.mAccount);
			PhoneLoginInfo.getInstance().mUserAccount = info.mAccount;
			if (info.mAccount.length() > 0) {
				if (sLoginHelper.IsUserHaveA1(info.mAccount, 615002046L)) {
					pswd.setText("123456");
				} else {
					pswd.setText("");
				}
			}
		}

		StatisticsReporter.getInstance().reportEvent("StartUpLoginActivity", true, -1, -1, null, true);
		// Decision order: passwordless fetch if possible; else silent callers get -30000; else the
		// companion app if it is installed and its hand-off starts; else the form, locked to
		// portrait.
		if (!sLoginHelper.IsNeedLoginWithPasswd(PhoneLoginInfo.getInstance().mUserAccount, 615002046L)) {
			changeControlState(true, false);
			int ret = sLoginHelper.GetStWithoutPasswd(PhoneLoginInfo.getInstance().mUserAccount,
													  615002046L,
													  615002046L,
													  1L,
													  mMainSigMap,
													  new WUserSigInfo());
			TvLog.log(TAG, "onCreate: GetStWithoutPasswd(" + PhoneLoginInfo.getInstance().mUserAccount + ") returns " + ret, true);
		} else { // 需要密码登录
			if (silent) {  // 静默登录，返回一个登录失败的error
				TvLog.log(TAG, "onCreate: silent and not direct login, finish, account=" + PhoneLoginInfo.getInstance().mUserAccount, true);
	        	// The same -30000 is stored, used as the activity result and sent to LoginManager,
	        	// so every observer sees one failure code.
	        	PhoneLoginInfo.getInstance().mLoginResult = -30000;
				setResult(-30000);
				LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, -30000);
				finish();
			} else {
				if (Util.isPackageAvailable(this, "com.tencent.mobileqq")) {	// 手机里有手Q
					TvLog.log(TAG, "onCreate: qlogin", true);
					changeControlState(true, false);   // 直接拉手Q
					// Returns only when the hand-off actually started; otherwise control falls
					// through to the form.
					if (qlogin()) return;		
				} 
				
				TvLog.log(TAG, "onCreate: input mame and pswd", true);
				changeControlState(false, true);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到登录界面都重新设置监听，保证从验证界面返回后仍能收到登录结果
		sLoginHelper.SetListener(mListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns true only when the helper produced a hand-off intent and the activity started. A
	 * null intent shows a toast and a missing activity is logged; both give false, so onCreate
	 * shows the form.
	 */
	public boolean qlogin() {
		boolean rtn = false;
		StatisticsReporter.getInstance().reportEvent("LoginUseQQ", true, -1, -1, null, true);
		Intent intent = 
			sLoginHelper.PrepareQloginIntent(615002046L,
											 1L,
											 "1");
		boolean bShortCut = (intent != null);
		TvLog.log(TAG, "qlogin: support quick login? " + bShortCut, false);

		if (!bShortCut) {
			Toast.makeText(this, "4.6以上版本手Q才能支持快速登录", Toast.LENGTH_LONG).show();
		} else {
			try {
				startActivityForResult(intent, REQ_QLOGIN);
				rtn = true;
			} catch (ActivityNotFoundException e) {
				TvLog.logErr(TAG, "qlogin: startActivityForResult qlogin failed, e=" + e.toString(), true);
			}
		}

		return rtn;
	}

	public int getLoginResult() {
		return 0;
	}

	public long getAppid() {
		return 0;
	}

	public String getPlatformId() {
		return "";
	}

	public String getOpenId() {
		return "";
	}

	public String getAccessToken() {
		return "";
	}

	public String getPayToken() {
		return "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TvLog.log(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + data, true);
		switch (requestCode) {
		case REQ_QLOGIN:
			// Both a cancel code and missing data count as the user backing out, which reports
			// 30000 and closes the screen.
			if (resultCode != RESULT_CANCELED && data != null) {
				WUserSigInfo sigInfo = 
						sLoginHelper.ResolveQloginIntent(data);
				// A null sigInfo is only logged, leaving the screen in the waiting layout that
				// onCreate set before the hand-off.
				if (sigInfo == null) {
					TvLog.logErr(TAG, "onActivityResult: resolveQloginIntent error!", true);
				} else {
					// The resolved uin becomes the stored account so the listener accepts the
					// reply; the ticket request then uses an empty password with the resolved
					// sigInfo, and its result arrives in OnGetStWithPasswd.
					PhoneLoginInfo.getInstance().mUserAccount = String.valueOf(sigInfo.uin);
					int ret = sLoginHelper.GetStWithPasswd(sigInfo.uin,
														   615002046L,
														   1L,
														   mMainSigMap,
														   "",
														   sigInfo);
					TvLog.log(TAG, " GetStWithPasswd(" + sigInfo.uin + ") returns " + ret, true);
				}
			} else {
				TvLog.log(TAG, "onActivityResult: user canceled qlogin", true);
				setResult(Activity.RESULT_CANCELED);
				LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, 30000);
				finish();  // 用户取消登录，退出登录界面
			}
			break;
		case REQ_VCODE:
		{
			// Missing data leaves the screen open so the user can try again.
			if (data == null) {
				TvLog.log(TAG, "onActivityResult: user canceled vcode", true);
			} else {
				Bundle bundle = data.getExtras();
				// A result code of 0 is handled as a completed login; the fixed app id is used
				// because this path has no callback app id to pass on.
				if (resultCode == 0) { // 收到验证码输入登录成功的反馈
					getUserInfoAndTicket(615002046L);
					setResult(Activity.RESULT_OK);
					LoginManager.getInstance().onLoginResult(Constant.AccountType.ACCOUNT_QQ, resultCode);
					finish();
				} else { // 收到登录失败的反馈，直接取出错误信息
					// Any other code expects an ErrMsg parcelable under ERRMSG in the extras.
					ErrMsg errMsg = (ErrMsg)bundle.getParcelable("ERRMSG");
					showDialog(LoginActivity.this, errMsg.getTitle(), errMsg.getMessage());
				}
			}
		} // end of case REQ_VCODE
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Switches between the waiting layout and the input form, and layoutLink is hidden in both.
	 * For example, (true, false) shows only layoutLogining, and (false, true) locks portrait and
	 * shows only layoutInput. Orientation is never reset here.
	 */
	private void changeControlState(boolean isWaitingLogin, boolean changeToPortrait) {
		if (changeToPortrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (isWaitingLogin) {
			layoutInput.setVisibility(View.GONE);
			layoutLink.setVisibility(View.GONE);
			layoutLogining.setVisibility(View.VISIBLE);
		} else {
			layoutInput.setVisibility(View.VISIBLE);
			layoutLink.setVisibility(View.GONE);
			layoutLogining.setVisibility(View.GONE);
		}
	}

	// 拿基本信息 + tickets
	private void getUserInfoAndTicket(long dwSrcAppid) {
		// Everything here is keyed by the stored account, so it must be set before a success path
		// calls in; profile fields are read first, then reporting is tagged with the uin, then
		// tickets are copied into the singleton.
		WloginSimpleInfo info = new WloginSimpleInfo();
		sLoginHelper.GetBasicUserInfo(PhoneLoginInfo.getInstance().mUserAccount, info);

		Map<String, String> params = new HashMap<String, String>();
		// The uin and account type are attached to the event only when the stored result is 0.
		if (PhoneLoginInfo.getInstance().mLoginResult == 0) {
			params.put("UIN", Long.toString(info._uin));
			params.put("loginPlatform", Integer.toString(Constant.AccountType.ACCOUNT_QQ.getValue()));
		}
		StatisticsReporter.getInstance().reportEvent("LoginSuccess", true, -1, -1, params, true);

		PhoneLoginInfo.getInstance().mUin = info._uin;
		PhoneLoginInfo.getInstance().mNick = new String(info._nick);
		PhoneLoginInfo.getInstance().mImgUrl = new String(info._img_url);


		// Log upload, remote log reporting and crash reports are tagged with the uin, then a log
		// configuration request is sent whose reply lands in LoginClientDataListener.
		LogReportServiceHelper.getInstance().setUserInfo((Long)PhoneLoginInfo.getInstance().mUin, null,
														Util.getMac(this), DeviceType.Control.getDeviceType());
		TLogReporter.setUin(Long.toString(info._uin));
		CrashReport.setUserId(this, Long.toString(info._uin));
		// request log config
		RequestLogCfgProtocol logCfgProtocol = new RequestLogCfgProtocol();
		logCfgProtocol.requestLogCfg(DeviceType.Control, Util.getVersionCode(this),
									10000L, Util.getMac(this),
									new LoginClientDataListener());

		String operatorName = Util.getOperatorName(this);
		TLogReporter.reportLogin(TLogReporter.LoginType.Login.getValue(),
								 TLogReporter.PlatId.Android.getValue(),
								 0,
								 "NULL",
								 Util.getGLVersion(this),
								 operatorName,
								 Util.getNetConnectState(this));

		TvLog.log(TAG, "getUserInfoAndTicket simple info: account=" + PhoneLoginInfo.getInstance().mUserAccount + ", uin=" + PhoneLoginInfo.getInstance().mUin + ", nick=" + PhoneLoginInfo.getInstance().mNick + ", imgurl=" + PhoneLoginInfo.getInstance().mImgUrl, true);
		
		// a2
		Ticket ticket = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid,
							64);
		// Each GetLocalTicket call reuses the same variable; the type argument selects which
		// ticket is returned, and the fields read afterwards belong to that ticket.
		TvLog.log(TAG, "getUserInfoAndTicket a2"
					+ " create_time:" + ticket._create_time
					+ " expire_time:" + ticket._expire_time, true);
		// d2
		ticket = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid,
							262144);
	    TvLog.log(TAG, "getUserInfoAndTicket d2 loaded", true);
		// st
		ticket = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid,
							128);
		// The signature is turned into text with util.buf_to_string, while the key is decoded with
		// the platform default charset through new String.
		PhoneLoginInfo.getInstance().mSt = util.buf_to_string(ticket._sig);
	    PhoneLoginInfo.getInstance().mStKey = new String(ticket._sig_key);
	    TvLog.log(TAG, "getUserInfoAndTicket st loaded", true);
	    TvLog.log(TAG, "getUserInfoAndTicket stKey loaded", true);
		// skey
		ticket = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid,
							4096);
	    PhoneLoginInfo.getInstance().mSKey = new String(ticket._sig);
	    TvLog.log(TAG, "getUserInfoAndTicket skey loaded", true);
		// pskey
		ticket = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid,
							1048576);
	    PhoneLoginInfo.getInstance().mPSKey = new String(ticket._sig);
	    TvLog.log(TAG, "getUserInfoAndTicket sPSkey loaded", true);
		// stweb
		ticket = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid,
							32);
	    PhoneLoginInfo.getInstance().mStWeb = util.buf_to_string(ticket._sig);
	    TvLog.log(TAG, "getUserInfoAndTicket stweb loaded", true);
		// sid
		ticket = sLoginHelper.GetLocalTicket(PhoneLoginInfo.getInstance().mUserAccount, dwSrcAppid,
							524288);
	    PhoneLoginInfo.getInstance().mSid = new String(ticket._sig);
	    TvLog.log(TAG, "getUserInfoAndTicket mSid loaded", true);
	}
	
	/**
	 * Shows a dialog whose single button only dismisses it; the activity stays open, so failures
	 * leave the user on the current layout.
	 */
	public static void showDialog(Context context, String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);

		builder.setNegativeButton(context.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	/**
	 * Reads a 4-byte entry count, then for each entry a 1-byte key length, the key, a 4-byte value
	 * length and the value. For example, a 24-byte buffer holding count 1, key length 10, key
	 * pic_reason, value length 5 and a 5-byte value returns that value, since 4+1+10+4+5 = 24 fits
	 * exactly.
	 */
	public static String getImagePrompt(String userAccount, byte[] imagePrompt) {
        String prompt_value = null;
        
		// Buffers of three bytes or fewer cannot hold the entry count and give null.
		if (imagePrompt == null || imagePrompt.length <= 3) {
			return prompt_value;
		}
		
		int pos = 0;
		int dwCnt = util.buf_to_int32(imagePrompt, pos);
		pos += 4;
		
		// A count of zero or below skips the loop. Each step checks that the next field fits
		// before reading it, so a truncated buffer returns null, because a match always returns at
		// once.
		for (int i = 0; i < dwCnt; i++) {
			if (imagePrompt.length < pos + 1) {
				return prompt_value;
			}
			
			int key_len = util.buf_to_int8(imagePrompt, pos);
			pos += 1;
			
			if (imagePrompt.length < pos + key_len) {
				return prompt_value;
			}
			
			String key_data = new String(imagePrompt,pos,key_len);
			pos += key_len;
			
			if (imagePrompt.length < pos + 4) {
				return prompt_value;
			}
			
			int value_len = util.buf_to_int32(imagePrompt, pos);
			pos += 4;
			
			if (imagePrompt.length < pos + value_len) {
				return prompt_value;
			}

			String value = new String(imagePrompt, pos, value_len);
			pos += value_len;
			util.LOGI("key_data:" + key_data + " value:" + value);
			
			// Only the first pic_reason entry is returned; other keys are logged and skipped.
			if (key_data.equals("pic_reason")) {
				prompt_value = value;
				return prompt_value;
			}
		}
		
		return prompt_value;
	}
	
	/**
	 * Clears saved data only for the current account and the fixed app id, then resets the
	 * singleton; when no helper exists yet, only the reset happens.
	 */
	public static void clearCurrentLoginData() {
		TvLog.log(TAG, "clearCurrentLoginData: entrance", false);
		if (sLoginHelper != null) {
			sLoginHelper.ClearUserLoginData(PhoneLoginInfo.getInstance().mUserAccount, 615002046L);
		}
		PhoneLoginInfo.resetInstance();
	}

	/**
	 * Clears every saved account with its own app id, unlike clearCurrentLoginData, then resets
	 * the singleton.
	 */
	public static void clearAllLoginData() {
		TvLog.log(TAG, "clearAllLoginData: entrance", false);
		if (sLoginHelper != null) {
			List<WloginLoginInfo> infos = sLoginHelper.GetAllLoginInfo();
			for (WloginLoginInfo info : infos) {
				sLoginHelper.ClearUserLoginData(info.mAccount, info.mAppid);
			}
		}
		PhoneLoginInfo.resetInstance();
	}

	/**
	 * Applies the controller log configuration returned by the request in getUserInfoAndTicket; TV
	 * responses and null data are ignored.
	 */
	private class LoginClientDataListener implements RequestLogCfgProtocol.LogCfgListener {

		@Override
		public void onTvResponse(LogCfgResolver.TvClientData clientData) {
			// do nothing
		}

		@Override
		public void onControllerResponse(LogCfgResolver.ControllerClientData clientData) {
			if (clientData == null) return;
	
			// Local file logging and logcat output are switched first, then the reporting window,
			// data size and level are handed to LogReportServiceHelper.
			TvLog.setPrintLogToFile(clientData.printLocalLogToFile);
			TvLog.setPrintLog(clientData.printLogToLogCat);
	
			LogReportServiceHelper.getInstance().setClientDataInfo(
					clientData.activeLogReport,
					clientData.passiveLogReport,
					clientData.reportDataSize,
					clientData.startTime,
					clientData.endTime,
					clientData.logLevel);
		}
	}

}
