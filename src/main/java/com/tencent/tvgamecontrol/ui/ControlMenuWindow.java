/*
 * Side menu shown as a PopupWindow on the right edge of the host activity, with two panes in one
 * layout: a normal pane for login info and actions, and a settings pane with mouse and volume
 * sliders. The constructor inflates and wires the views. showMenuWidow opens the window, refreshes
 * login info from PhoneLoginInfo and reports a statistics event. Clicks and slider moves become
 * Listener calls, and user-set slider values are also saved through ControllerSettingHelper.
 * closeMenuWindow dismisses the window and resets the panes.
 */
package com.tencent.tvgamecontrol.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.statistics.StatisticsReporter;
import com.tencent.commonsdk.util.Constant;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.login.PhoneLoginInfo;
import com.tencent.tvgamecontrol.util.ControllerSettingHelper;

import java.util.HashMap;
import java.util.Map;

public class ControlMenuWindow implements OnClickListener, OnSeekBarChangeListener{
	private String TAG = ControlMenuWindow.class.getSimpleName();

	/**
	 * Callbacks the host implements: account, TV and login requests are handed over here, along
	 * with slider values and the window's show and dismiss events.
	 */
	public interface Listener {
		void onReqChangeTv();//请求变更电视

		void onReqChangeAccount();//更换登录账号

		void onReqLogin();
		
		void onNotifyHallStartLogin();
		
		void onMouseSensitvitySetted(int sensit);
		
		void onVolumeSetted(int volume);
		
		void onWindowShowing();
		
		void onWindowDismiss();
	}
	
	private Listener mListener;
	private ControllerSettingHelper mControllerSettingHelper;
	
	private Activity mActivity;
	private View mRootView;
	private PopupWindow mWindow;
	private AlertDialog changeAccountDialog = null;
	
	//正常状态布局
	private ImageButton mBtnMenu;
	private TextView mTvTitle;
	
	private LinearLayout mNormalLayout;
	private ImageView mLoginIcon;
	private TextView mLoginName;
	private View mViewChangeAccount;
	private TextView mTvChangeAccount;
	private View mViewChangeTv;
	private View mViewSetting;
	private View mViewContactUs;
	private Bitmap mDefaultLoginIcon = null;
	
	//设置显示状态布局
	private LinearLayout mSettingLayout;
	private SeekBar mMouseSeekBar;
	private SeekBar mVolSeekBar;
	private CheckBox mVolCheckBox;
	
	private TextView mTvUpdateInfo;
	private Button mBtnCheckUpdate;
	private Button mBtnCloseSetting;

	public ControlMenuWindow(Activity activity, Listener listener){
		this.mActivity = activity;
		this.mListener = listener;
		this.mControllerSettingHelper = new ControllerSettingHelper(mActivity);
		
		// Decoded once; its pixel size fixes the size of the login icon view in initViews, and it
		// is shown whenever no user is logged in.
		mDefaultLoginIcon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_login_icon);
		
		mRootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.control_menu, null, true);
		mWindow = new PopupWindow(mRootView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, false);
		mWindow.setAnimationStyle(R.style.menuWindowAnimation);
		// Runs on every dismissal, whatever triggered it, so closeMenuWindow also ends in
		// onWindowDismiss.
		mWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				mListener.onWindowDismiss();
				
			}
		});
		initViews();
	}
	
	/**
	 * The host hears onWindowShowing before the window appears. Login info is refreshed on every
	 * opening, so a login made while the menu was closed shows up the next time it opens.
	 */
	public void showMenuWidow(){
		mListener.onWindowShowing();
		
		View parentView = mActivity.getWindow().getDecorView();
		mWindow.showAtLocation(parentView, Gravity.RIGHT | Gravity.FILL_VERTICAL, 0, 0);
		
		
		//设置登陆信息
		updateLoginInfo();
		
		//statics
		Map<String, String> map = new HashMap<String, String>();
		// The statistics UIN stays 10000 unless mLoginResult is 0. The platform field is the QQ
		// account-type value in every case.
		String uin = Long.toString(10000L);
		String loginPlatform = Integer.toString(Constant.AccountType.ACCOUNT_QQ.getValue());
		
		if(PhoneLoginInfo.getInstance().mLoginResult == 0){
			uin = Long.toString(PhoneLoginInfo.getInstance().mUin);
		}
		
		map.put("UIN", uin);
		map.put("loginPlatform", loginPlatform);
		StatisticsReporter.getInstance().reportEvent("ShowMenuWindow", true, -1, -1, map, true);
	}
	
	public void closeMenuWindow(){
		// The panes are reset only when the window was showing, so reopening after this method
		// starts on the normal pane even if settings were open.
		if (mWindow.isShowing()) {
			mWindow.dismiss();
			mNormalLayout.setVisibility(View.VISIBLE);
			mSettingLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	public boolean isShowing(){
		return mWindow.isShowing();
	}
	
	private void initViews(){
		mBtnMenu = (ImageButton)mRootView.findViewById(R.id.bt_menu);
		mTvTitle = (TextView)mRootView.findViewById(R.id.tv_menu);
		
		mNormalLayout = (LinearLayout)mRootView.findViewById(R.id.rl_normal);
		mSettingLayout = (LinearLayout)mRootView.findViewById(R.id.rl_setting);
		
		mLoginIcon = (ImageView) mRootView.findViewById(R.id.iv_login_icon);
		
		// The icon view takes the default bitmap's pixel width and height, so its box keeps the
		// same size when a downloaded avatar replaces the default.
		ViewGroup.LayoutParams lp = mLoginIcon.getLayoutParams();
		lp.width = mDefaultLoginIcon.getWidth();
		lp.height = mDefaultLoginIcon.getHeight();
		mLoginIcon.setLayoutParams(lp);
		
		mLoginName = (TextView) mRootView.findViewById(R.id.tv_login_name);
		mViewChangeAccount = mRootView.findViewById(R.id.layout_change_account);
		mTvChangeAccount = (TextView)mRootView.findViewById(R.id.tv_change_account);
		
		mViewChangeTv = mRootView.findViewById(R.id.layout_change_tv);
		mViewSetting = mRootView.findViewById(R.id.layout_setting);
		
		mMouseSeekBar = (SeekBar)mRootView.findViewById(R.id.seekbar_setting_mouse);
		mVolSeekBar = (SeekBar)mRootView.findViewById(R.id.seekbar_setting_vol);
		mVolCheckBox = (CheckBox)mRootView.findViewById(R.id.check_box_setting_vol);
		
		mTvUpdateInfo = (TextView)mRootView.findViewById(R.id.tv_update);
		mBtnCheckUpdate = (Button)mRootView.findViewById(R.id.bt_check_update);
		
		mViewContactUs = mRootView.findViewById(R.id.layout_contactus_tv);
		mBtnCloseSetting = (Button)mRootView.findViewById(R.id.btn_close_setting);
		
		mLoginIcon.setOnClickListener(this);
		mBtnMenu.setOnClickListener(this);
		mViewChangeAccount.setOnClickListener(this);
		mViewChangeTv.setOnClickListener(this);
		mViewContactUs.setOnClickListener(this);
		mViewSetting.setOnClickListener(this);
		mBtnCheckUpdate.setOnClickListener(this);
		mBtnCloseSetting.setOnClickListener(this);
		
		mMouseSeekBar.setOnSeekBarChangeListener(this);
		mVolSeekBar.setOnSeekBarChangeListener(this);
		mVolCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
	}
	
	/**
	 * mLoginResult == 0 counts as logged in. One label serves as both the change-account entry and
	 * the QQ login entry, and onClick chooses the action with the same test.
	 */
	private void updateLoginInfo(){
		//是否登陆
		boolean isLogined = PhoneLoginInfo.getInstance().mLoginResult == 0;
		TvLog.log(TAG, "updateLoginInfo isLogined = " + isLogined, true);
		
		if(isLogined){
			String iconUrl = PhoneLoginInfo.getInstance().mImgUrl;
			String nickName =  PhoneLoginInfo.getInstance().mNick;
			
			TvLog.log(TAG, "updateLoginInfo LoginInfo iconUrl = " + iconUrl + " nickName = " + nickName , true);
			
			setLoginIcon(iconUrl);
			mLoginName.setText(nickName);
			mTvChangeAccount.setText(R.string.menu_change_account);
		}else{
			mLoginIcon.setImageBitmap(mDefaultLoginIcon);
			mLoginName.setText(R.string.not_login);
			mTvChangeAccount.setText(R.string.qq_login);
		}
	}
	
	/**
	 * The settings pane opens on the saved values; the mouse value is stored as 0-6 and read back
	 * as 70-130 (ControllerSettingHelper).
	 */
	private void updateSettingInfo(){
		// Integer division truncates toward zero: a read value of 100 gives progress 3, 130 gives
		// 6, 70 gives 0, and 75 gives (-25)/10 + 3 = 1.
		mMouseSeekBar.setProgress((mControllerSettingHelper.getMouseSensititivity() - 100) / 10 + 3);
		// When the value changes, these setProgress calls reach onProgressChanged with fromUser
		// false, so the listener hears the saved values but they are not written back.
		mVolSeekBar.setProgress(mControllerSettingHelper.getVolume());
	}
	
	/**
	 * Each call downloads on a new thread and hands the bitmap to the UI thread through
	 * mLoginIcon.post. If the URL is null or CreateBitMapFromUrl returns null, the view keeps its
	 * current image. When calls overlap, the download that finishes last sets the icon.
	 */
	private void setLoginIcon(final String url){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				Bitmap bitmap = null;
				
				if(url == null){
					bitmap = null;
				}else{
					bitmap = Util.CreateBitMapFromUrl(url);
				}
				
				if(bitmap != null){
					final Bitmap icon = bitmap;
					
					mLoginIcon.post(new Runnable() {
						
						@Override
						public void run() {
							mLoginIcon.setImageBitmap(toRoundCorner(icon));
						}
					});
				}
					
			}
		}).start();
	}
	
	/**
	 * Built on first use and reused afterwards. setCancelable(false) stops Back from closing it,
	 * so the user must choose OK or Cancel, and Cancel does nothing.
	 */
	private void showChangeAccountDialog() {
		if (changeAccountDialog == null) {
			Builder builder = new Builder(mActivity);
			builder.setTitle(R.string.dialog_title_changeaccount);
			builder.setMessage(R.string.dialog_msg_changeaccount);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
					//开始请求更换账户
					mListener.onReqChangeAccount();
					// The not-logged-in branch of onClick sends the same two notifications in the
					// opposite order, hall notification first.
					mListener.onNotifyHallStartLogin();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			});
			builder.setCancelable(false);

			changeAccountDialog = builder.create();
		}
		changeAccountDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_menu:
			closeMenuWindow();
			break;
		// The avatar and the change-account row share one action: with a login the user is asked
		// to confirm, and without one login starts at once.
		case R.id.iv_login_icon:
		case R.id.layout_change_account:
			boolean isLogined = PhoneLoginInfo.getInstance().mLoginResult == 0;
			//判断是否已经登陆
			// 更换账号
			if(isLogined){
				showChangeAccountDialog();
			} else {
				mListener.onNotifyHallStartLogin();
				mListener.onReqLogin();
			}
			
			// The menu closes right after the dialog is shown; the dialog was built on the
			// activity, so it stays up.
			closeMenuWindow();
			break;
		case R.id.layout_change_tv:
			mListener.onReqChangeTv();
			
			closeMenuWindow();
			break;
		// Opens a new activity but leaves this window open.
		case R.id.layout_contactus_tv:
			Intent intent = new Intent(mActivity,ContactUsActivity.class); //跳转到联系我们页面
			mActivity.startActivity(intent);
			
			
			break;
		// The panes swap in place, and the sliders are reloaded from the saved values on every
		// opening.
		case R.id.layout_setting:
			mNormalLayout.setVisibility(View.INVISIBLE);
			mSettingLayout.setVisibility(View.VISIBLE);
			
			updateSettingInfo();	
			break;
		case R.id.btn_close_setting:
			mNormalLayout.setVisibility(View.VISIBLE);
			mSettingLayout.setVisibility(View.INVISIBLE);
			break;
		}
	}
	
	/**
	 * Center-crops the bitmap to a square on its shorter side and masks it with a fully rounded
	 * shape. For 100x80, dv = 10, so src is (10, 0, 90, 80) and the output is 80x80. For 101x80,
	 * dv is still 10, so the 81-pixel-wide source is squeezed into 80 pixels.
	 */
	private Bitmap toRoundCorner(Bitmap bitmap) {
		int real_width = bitmap.getWidth();
		int real_height = bitmap.getHeight();
		
		Rect src = null;
		if (real_height == real_width) {
			src = new Rect(0, 0, real_width, real_height);
		} else if (real_height > real_width) {
			int dv = (real_height - real_width) / 2;
			src = new Rect(0, dv, real_width, real_height - dv);
		} else {
			int dv = (real_width - real_height) / 2;
			src = new Rect(dv, 0, real_width - dv, real_height);
		}
		
		int use_len = Math.min(real_width, real_height);
	    Bitmap output = Bitmap.createBitmap(use_len, use_len,
	                Config.ARGB_4444);
	    Canvas canvas = new Canvas(output);

	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    paint.setAntiAlias(true);

	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    Rect des_rect = new Rect(0, 0, use_len, use_len);
	    RectF rectF = new RectF(des_rect);

	    // For squares up to 720 pixels, radii of 360 reach at least half the side, so the shape
	    // drawn is a full circle.
	    canvas.drawRoundRect(rectF, 360, 360, paint);

	    // SRC_IN keeps the photo only where the mask drawn before is opaque; only the mask's alpha
	    // counts, so its grey never shows.
	    paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, src, des_rect, paint);
	    return output;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		int id = seekBar.getId();
		switch (id) {
		case R.id.seekbar_setting_mouse:
			TvLog.log(TAG, "mMouseSeekBar onProgressChanged progress = " + progress + " fromUser = " + fromUser, false);
			// The listener gets the raw slider position, not the value that getMouseSensititivity
			// returns.
			mListener.onMouseSensitvitySetted(progress);
			// Saving only on user moves keeps programmatic setProgress calls, such as those in
			// updateSettingInfo, from rewriting storage.
			if(fromUser){
				mControllerSettingHelper.saveMouseSensitivity(progress);
			}
			break;
		case R.id.seekbar_setting_vol:
			TvLog.log(TAG, "mVolSeekBar onProgressChanged progress = " + progress + " fromUser = " + fromUser, false);
			mListener.onVolumeSetted(progress);
			if(fromUser){
				mControllerSettingHelper.saveVolume(progress);
			}
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
