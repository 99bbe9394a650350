/*
 * Turns the phone into an on-screen controller for a game: it loads the game's controller layouts
 * from an XML configuration, shows one layout at a time, and sends the player's touches, back
 * presses and state requests to the other end of the connection. Touch events go over
 * mCommunicate, or over DatagramSocketComm when the saved "communicationMode" flag is set.
 * Everything else goes over mCommunicate. SocketListener turns incoming protocol messages into
 * handler messages, so dialog and view changes happen in handleMessage. The game handshake sent
 * from onCreate, and the game SDK's handshake request and reply, set hasHandshake, sdkVersionCode
 * and needProcessExit, which later decide how the back key and finish behave. finish() detaches
 * the listeners and the processor and frees the touch bitmaps before the Activity closes.
 */
package com.tencent.tvgamecontrol.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.common.protocol.GameHandshakeProtocol;
import com.tencent.common.protocol.GameTTransmissProtocol;
import com.tencent.common.protocol.HandshakeProtocol;
import com.tencent.common.protocol.MotionEventProtocol;
import com.tencent.common.protocol.SetStateProtocol;
import com.tencent.common.protocol.StateChangeProtocol;
import com.tencent.common.protocol.UserInfoInGameProtocol;
import com.tencent.common.tlog.TLogReporter;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.statistics.StatisticsReporter;
import com.tencent.commonsdk.util.Constant;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.game.GameCommunicateInfoHelper;
import com.tencent.tvgamecontrol.login.PhoneLoginInfo;
import com.tencent.tvgamecontrol.net.DataPackage;
import com.tencent.tvgamecontrol.net.DatagramSocketComm;
import com.tencent.tvgamecontrol.net.ICommunicate;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.ui.gamecontrol.GameControllerProcessor;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.GestureProtocol;
import com.tencent.tvgamecontrol.util.ControllerUtils;
import com.tencent.tvgamecontrol.widget.TVButton;
import com.tencent.tvgamecontrol.widget.TVController;
import com.tencent.tvgamecontrol.widget.TVGameControl;
import com.tencent.tvgamecontrol.widget.TVSelfInfo;
import com.tencent.tvgamecontrol.widget.WidgetResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手游接管页面。
 */
public class GameControlActivity extends BaseActivity{
    private static final String TAG = "GameControlActivity";

    /**
     * Handler message codes, handled in handleMessage. The three public codes (MSG_CHANGE_CONTROL,
     * MSG_ADD_POPUPCONTROL, MSG_HANDLE_POPUP) use arg1 as an index into controllers. The same
     * handler is handed to GameControllerProcessor in setProcessorGameControl.
     */
    private static final int MSG_SHOW_TIPS = 1;
    private static final int MSG_HIDE_TIPS = 2;
    private static final int MSG_EXECUTE_EXIT = 3;
    private static final int MSG_USE_OUTFIT = 4;
    private static final int MSG_SHOW_RECONNECT_DIALOG = 6;
    private static final int MSG_REMOVE_RECONNECT_DIALOG = 7;
    private static final int MSG_GAME_REGAIN_FAIL = 8;
    public static final int MSG_CHANGE_CONTROL = 0;
    public static final int MSG_ADD_POPUPCONTROL = 5;
    public static final int MSG_HANDLE_POPUP = 9;
    public static final String HAS_ADDED ="HasAdded";
    
    private Context mContext = null;

    /**
     * Read from the "gamePackage" intent extra. It names the game's folder under rootPath, is sent
     * in the game handshake, and is matched against the package in close and update messages so
     * that only messages for this game end the page.
     */
    private String gamePackageName;
    /**
     * Parsed controller configuration from ParserCache. finish() sets it and controllers to null,
     * so handler code that runs afterwards checks controllers before indexing it.
     */
    private TVGameControl gameControl = null;
    private List<TVController> controllers = null;
    private DatagramListener datagramListener = null;
    /**
     * The parent view that held the last controller root. setControllerView records it, and
     * MSG_EXECUTE_EXIT clears its children before finishing.
     */
    private ViewGroup activityViewRoot = null;

    private SharedPreferences sp = null;
    /**
     * When true, touch events go through DatagramSocketComm instead of mCommunicate. Set once in
     * onCreate from the "property" preferences, defaulting to false.
     */
    private boolean userUDP = false;

    /**
     * Display size in pixels. It stays 0 until the runnable posted in setControllerView runs after
     * layout, so touch scaling and outfit layout done before then work from a zero size.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private Dialog exitDialog = null;
    private Dialog notifyDialog = null;
    private ProgressDialog retryConnectDialog = null;
    private ProgressDialog waitingDialog = null;
    private Dialog failHintDialog = null;

    /**
     * Taken from the configuration. 0 asks for confirmation in a dialog, 1 closes the game on a
     * second press within two seconds, and any other value only sends the back key pair.
     */
    private int backType = 0;
    /**
     * Time of the back press that showed the "press again" toast; starts at 0, so the first press
     * always counts as a first press.
     */
    private long pressBackKeyTime = 0;
    private Bitmap touchUpBitmap = null;
    private Bitmap touchDownBitmap = null;
    /**
     * The last widget found by setResponse that asks for a touch marker. The runnable in
     * setControllerView centres its marker on the screen.
     */
    private WidgetResponse needDrawWidget = null;

    /**
     * Half the width and height of each marker bitmap, subtracted so the bitmap is drawn centred
     * on the touch. For example, a 40x40 bitmap gives offsets of 20, so a touch at (100, 200)
     * draws the bitmap at (80, 180).
     */
    private int xOffsetUP = 0, yOffsetUP = 0;
    private int xOffsetDown = 0, yOffsetDown = 0;

    /**
     * Set from the game's handshake request to the inverse of mStartByHall. When true, finish()
     * broadcasts "action_exit" after closing.
     */
    private boolean needProcessExit = false;
    
    // 是否为横屏游戏
    private boolean isLandscapeGame = true;
    // 游戏尺寸因子
    private float transformRatio = 1.0f;
    
    /**
     * Becomes true when the game SDK acknowledges this page's game handshake. Until then
     * backResponse acts only if sdkVersionCode is 0 or less, and it is 0 until a handshake request
     * supplies a version.
     */
    private boolean hasHandshake = false;
    private int sdkVersionCode = 0;

    /**
     * Maps an outfit id from a SET_OUTFIT request to the button made for it, so a later request
     * with the same id moves or removes that button instead of adding a second one.
     */
    private Map<String, Button> outfits = new HashMap<String, Button>();
    /**
     * Set only when a controller becomes the content view. Popups added with addContentView leave
     * it unchanged, and MSG_HANDLE_POPUP re-attaches popups under its root.
     */
    public TVController currentController= null;
    /**
     * The last non-zero game mode. Leaving the mode-0 controller, and showing outfits, use the
     * controller whose mode equals this value.
     */
    private int lastGameMode = 1;

    /**
     * Preferred configuration file name. onCreate falls back to "configure.xml" in the same folder
     * when this file is absent.
     */
    private final String fileName = "configure_ios.xml";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        gamePackageName = super.getIntent().getStringExtra("gamePackage");
        TvLog.log(TAG, "GameControlActivity onCreate, taskId: " + getTaskId() + ", gamePackageName:" + gamePackageName, true);
        // Without a package there is nothing to load. The Activity finishes before any listener or
        // receiver is registered, which is why onDestroy checks the package again before
        // unregistering.
        if (gamePackageName == null || gamePackageName.length() == 0) {
            TvLog.log(TAG, "onCreate: gamePackageName empty", false);
            finish();
            return;
        }
        
        mContext = this;
        touchUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_touch_up);
        touchDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_touch_down);
        // Half sizes of the marker bitmaps, read once here and reused for every marker drawn.
        xOffsetUP = touchUpBitmap.getWidth()/2;
        yOffsetUP = touchUpBitmap.getHeight()/2;
        xOffsetDown = touchDownBitmap.getWidth()/2;
        yOffsetDown = touchDownBitmap.getHeight()/2;

        // The configuration path is rootPath/<package>/configure_ios.xml, or configure.xml in the
        // same folder when the first file does not exist. The existence check looks only at the
        // first name.
        String configureXML = rootPath + File.separator + gamePackageName + File.separator + fileName;
        File file = new File(configureXML);
        if (!file.exists()) {
            configureXML = rootPath + File.separator + gamePackageName + File.separator + "configure.xml";
            file = new File(configureXML);
        }
        // 解析或从缓存获取游戏接管配置
        gameControl = ParserCache.getGameControl(this, configureXML, gamePackageName);
        
        backType = gameControl.getBackType();
        controllers = gameControl.getControllers();
        isLandscapeGame = gameControl.isLandscapeGame();
        transformRatio = gameControl.getTransformRatio();
        // The first screen is the first controller with game mode 0, or index 0 if none has that
        // mode. lastGameMode starts at 1 as the mode to return to from there.
        lastGameMode = 1;
        int position = 0;
        for (int i = 0; i < controllers.size(); i++) {
        	TVController controller = controllers.get(i);
        	if (controller.getGameMode() == 0) {
        		position = i;
        		break;
        	}
        }
        setControllerView(controllers.get(position), false);
        setProcessorGameControl();

        // 监听小手柄与大手柄连接
        socketListener = new SocketListener();
        // Both listeners are registered under TAG, and finish() removes them with the same key.
        mCommunicate.addConnectionListener(TAG, socketListener);
        mCommunicate.setFocusDataType(MotionEventProtocol.RequestMsg.PROTOCOL_TYPE);

        datagramListener = new DatagramListener();
        DatagramSocketComm.getInstance().addConnectionListener(TAG, datagramListener);
        DatagramSocketComm.getInstance().setFocusDataType(MotionEventProtocol.RequestMsg.PROTOCOL_TYPE);

        // Outfit buttons are per page, so the map starts empty and SET_OUTFIT requests fill it.
        outfits.clear();
        sp = getSharedPreferences("property", Context.MODE_PRIVATE);
        userUDP = sp.getBoolean("communicationMode", false);
        
        // 游戏被大手柄自启动时，需要向游戏发送Exit广播
        needProcessExit = false;
        hasHandshake = false;
        // 向大厅发送游戏握手请求
        mCommunicate.sendData(DataPackage.packGameHandshake(gamePackageName, Util.getVersionCode(mContext), Util.getPhoneOS(), true, isLandscapeGame, transformRatio));
        addDialogShowBroadcast();
        // 登录引导页随游戏接管页打开而关闭
        sendBroadcast(new Intent("action_game_control_opened"));
    }

	/**
	 * Registers mShowDialogBroadcast for the show-dialog action. It is registered only on this
	 * path, and onDestroy unregisters it under the same package check.
	 */
	private void addDialogShowBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ControllerUtils.KEY_SHOW_DIALOG_BROADCAST);
		registerReceiver(mShowDialogBroadcast, filter);
	}
    
    /**
     * Hands this Activity, the configuration, the package and the handler to the
     * GameControllerProcessor singleton, then sends an initial state-sync packet. finish() clears
     * the processor again with clearGameControl.
     */
    private void setProcessorGameControl() {
        GameControllerProcessor.getInstance().setGameControl(this, gameControl, gamePackageName, handler);
        GameCommunicateInfoHelper.packAndSendSyncStateProtocol(-1, null);
        
	}

	@Override
    protected void onStart() {
        super.onStart();
        // 接管期间切换前后台时需要通知大厅
        needNotifyPause = true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only after onStop, so this foreground notice follows a background notice
        // sent by onStop while the flag was set.
        if (needNotifyPause) {
            mCommunicate.sendData(DataPackage.packStateChange(StateChangeProtocol.RequestMsg.SUBJECT_GAME_CONTROLLER, StateChangeProtocol.RequestMsg.STATE_TO_FOREGROUND, null));
        }
    }

    @Override
    protected void onStop() {
        TvLog.log(TAG, "onStop: entrance", false);
        super.onStop();
        if (needNotifyPause) {
            // 向大厅发送切换到后台的状态
            mCommunicate.sendData(DataPackage.packStateChange(StateChangeProtocol.RequestMsg.SUBJECT_GAME_CONTROLLER, StateChangeProtocol.RequestMsg.STATE_TO_BACKGROUND, null));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate registers it only when it was given a game package
        if (gamePackageName != null && gamePackageName.length() != 0) {
            unregisterReceiver(mShowDialogBroadcast);
        }
        TvLog.log(TAG, "GameControlActivity onDestroy! taskId: " + getTaskId(), false);
    }

    @Override
    public void finish() {
        Log.i(TAG, "GameControlActivity finish! taskId:" + getTaskId());
        // 接管页被销毁，不需要发送游戏已被接管的状态给大厅
        needNotifyPause = false;

        // Drops every pending message, including a delayed MSG_GAME_REGAIN_FAIL, so no dialog or
        // view change runs after teardown.
        handler.removeCallbacksAndMessages(null);
        // Detaching both listeners first stops incoming packets from reaching the handler or the
        // nulled controllers.
        mCommunicate.removeConnectionListener(TAG);
        DatagramSocketComm.getInstance().removeConnectionListener(TAG);
        GameControllerProcessor.getInstance().clearGameControl();

        gameControl = null;
        controllers = null;

        if (touchUpBitmap != null) { // 释放bitmap
            touchUpBitmap.recycle();
            touchUpBitmap = null;
        }
        if (touchDownBitmap != null) {
            touchDownBitmap.recycle();
            touchDownBitmap = null;
        }

        // The exit broadcast goes out only after the Activity has begun finishing, and only when
        // the game handshake said the game was not started by the hall.
        super.finish();

        // 需要时发送Exit广播
        if (needProcessExit) {
            Intent exitIntent = new Intent("action_exit");
            sendBroadcast(exitIntent);
        }
    }

    @Override
    public void onBackPressed() {
        backResponse();
    }
    
    @Override
    public void handleMessage(Message msg) {
        // Handles each message code on the handler's thread and then passes the message on to the
        // superclass.
        switch (msg.what) {
            case MSG_CHANGE_CONTROL: {
                int controllerPosition = msg.arg1;
                // controllers is null after finish(), so a mode change that arrives late is
                // ignored instead of failing.
                if (controllers != null) {
                    setControllerView(controllers.get(controllerPosition), false);
                }
                break;
            }
            case MSG_SHOW_TIPS: {
                // The game has gone to the background. The positive button asks for it to be
                // reopened and waits; the negative button replaces notifyDialog with a notice that
                // has no buttons and cannot be cancelled, which only MSG_HIDE_TIPS dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getString(R.string.tvgame_to_background));
                builder.setPositiveButton(R.string.let_tvgame_to_foreground, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCommunicate.sendData(DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME, SetStateProtocol.RequestMsg.STATE_OPEN, new String[] {gamePackageName}));
                        Log.i(TAG, "Recover game : " + gamePackageName);
                        // Built on first use and then reused for every later recovery attempt.
                        if (waitingDialog == null) {
                            waitingDialog = new ProgressDialog(mContext);
                            waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            waitingDialog.setMessage(getString(R.string.game_to_foreground));
                            waitingDialog.setCancelable(false);
                        }
                        waitingDialog.show();
                        // Starts a 20-second timeout (20000 ms). MSG_HIDE_TIPS removes it when the
                        // game reports that it is in the foreground again.
                        handler.sendEmptyMessageDelayed(MSG_GAME_REGAIN_FAIL, 20000);
                    }
                });
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(getString(R.string.tvhall_to_background));
                        builder.setCancelable(false);
                        notifyDialog = builder.create();
                        notifyDialog.show();
                    }
                });
                builder.setCancelable(false);
                notifyDialog = builder.create();
                // Dialogs are shown only while the Activity is not finishing, because a finishing
                // window cannot host them.
                if (!GameControlActivity.this.isFinishing()) {
                    notifyDialog.show();
                }
                break;
            }
            case MSG_HIDE_TIPS: {
                // 已经收到游戏返回前台的消息，不再关注是否恢复超时
                handler.removeMessages(MSG_GAME_REGAIN_FAIL);
                // The three dialogs of the background and recovery flow are closed together,
                // whichever of them is showing.
                if (notifyDialog != null && notifyDialog.isShowing()) {
                    notifyDialog.dismiss();
                }
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                if (failHintDialog != null && failHintDialog.isShowing()) {
                    failHintDialog.dismiss();
                }
                break;
            }
            case MSG_EXECUTE_EXIT:
                // The content views are removed before finishing so no controller view stays
                // attached to this window.
                if (activityViewRoot != null) {
                    activityViewRoot.removeAllViews();
                }
                finish();
                break;
            case MSG_USE_OUTFIT:{
            	// obj is the SET_OUTFIT parameter array: id, image path, then left, top, width and
            	// height as fractions of the screen, then the show flag. Boolean.valueOf gives
            	// true only for "true" in any case, so any other text hides the outfit.
            	String[] params = (String[])msg.obj;
            	useGameOutfit(params[0], params[1], Float.valueOf(params[2]), Float.valueOf(params[3]), Float.valueOf(params[4]), Float.valueOf(params[5]), Boolean.valueOf(params[6]));
            break;
            }
            case MSG_SHOW_RECONNECT_DIALOG: {
                // Built once and reused. SocketListener posts this message on disconnect and
                // MSG_REMOVE_RECONNECT_DIALOG on success or failure.
                if (retryConnectDialog == null) {
                    retryConnectDialog = new ProgressDialog(mContext);
                    retryConnectDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    retryConnectDialog.setMessage(getString(R.string.tip_retry_connect));
                    retryConnectDialog.setCancelable(false);
                }
                if (!GameControlActivity.this.isFinishing()) {
                    retryConnectDialog.show();
                }
                break;
            }
            case MSG_REMOVE_RECONNECT_DIALOG: {
                if (retryConnectDialog != null && retryConnectDialog.isShowing()) {
                    retryConnectDialog.dismiss();
                }
                break;
            }
            case MSG_GAME_REGAIN_FAIL: {
                // The 20-second recovery timeout has passed. The spinner is replaced by a notice
                // that cannot be cancelled, and the next MSG_HIDE_TIPS dismisses it.
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
                if (failHintDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(getString(R.string.game_to_foreground_fail));
                    builder.setCancelable(false);
                    failHintDialog = builder.create();
                }
                if (!GameControlActivity.this.isFinishing()) {
                    failHintDialog.show();
                }
                break;
            }
            case MSG_ADD_POPUPCONTROL: {
                // Adds the chosen controller on top of the current one with addContentView.
                // currentController stays the same, so back, mode and outfit handling still refer
                // to the base layout.
                setControllerView(controllers.get(msg.arg1), true);
                break;
            }
            case MSG_HANDLE_POPUP:{
            	int controllerPosition = msg.arg1;
            	// obj must be a Boolean, true to show the popup. The popup is first detached from
            	// any parent, so showing it twice does not add it twice.
            	boolean isAdd = (Boolean)msg.obj;
            	// 只移除弹出页本身，当前控制器的其它控件保留
            	View view = controllers.get(controllerPosition).getViewRoot();
            	if (view.getParent() instanceof ViewGroup) {
            		((ViewGroup) view.getParent()).removeView(view);
            	}
            	if(isAdd){
            		// Re-attached under the base controller's root with its own layout params, so
            		// it stacks above that controller's widgets.
            		currentController.getViewRoot().addView(view, view.getLayoutParams());
            	}
            	break;
            }
           default: {
                break;
            }
        }
        super.handleMessage(msg);
    }

    private void setControllerView(final TVController controller, final boolean isAddContentView) {
        // Each controller sets its own orientation before its view is attached.
        setRequestedOrientation(controller.getScreenOrientation());
        // If this root is still attached, its parent is taken as the Activity's content frame and
        // cleared, so the root can be added again without already having a parent.
        ViewParent root = controller.getViewRoot().getParent();
        if(root != null){
        	if(root instanceof ViewGroup){
        		activityViewRoot = (ViewGroup)root;
        		activityViewRoot.removeAllViews();
        	}
        }
        // With false the controller replaces the content and becomes currentController. With true
        // it is overlaid as a popup and currentController stays the same.
        if(!isAddContentView){
        	setContentView(controller.getViewRoot());
        	currentController = controller;
        }else{
        	addContentView(controller.getViewRoot(), controller.getViewRoot().getLayoutParams());
        }
        // Global-gesture controllers get their input handling from GameControllerProcessor. Other
        // controllers have listeners attached to each widget, which requires the root view to
        // implement WidgetResponse.
        if (controller.isGlobalGesture) {
            TvLog.log(TAG, "This controller is global gesture!", false);
            GameControllerProcessor.getInstance().setGlobalGestureResponse(this, controller);
        } else {
            setResponse((WidgetResponse)controller.getViewRoot());
        }

        // 布局完成后读取屏幕尺寸，并把触摸点初始位置设在屏幕中心
        controller.getViewRoot().post(new Runnable() {
            @Override
            public void run() {
                // Reads the size after layout, because the orientation set above may only take
                // effect by then. The marker widget then gets its up bitmap centred on the new
                // screen.
                screenWidth = getResources().getDisplayMetrics().widthPixels;
                screenHeight = getResources().getDisplayMetrics().heightPixels;
                if (needDrawWidget != null) {
                    needDrawWidget.setDrawParams(screenWidth / 2 - xOffsetUP, screenHeight / 2 - yOffsetUP, touchUpBitmap);
                    ((View)needDrawWidget).invalidate();
                }
            }
        });
    }

    /**
     * Walks a widget and its children depth-first and attaches listeners by response type. Names
     * are mapped to numbers through ParserCache.getResponseTypeMap. Touch type 0 forwards raw
     * touches; click types are 1 back, 2 mode switch, 4 pause and 5 single-tap gesture. Other
     * numbers attach nothing.
     */
    private void setResponse(final WidgetResponse widget) {
        if (widget.isDrawTouchPoint()) {
            needDrawWidget = widget;
        }
        String responseType = widget.getTouchResponseType();
        if (responseType != null) {
            switch (ParserCache.getResponseTypeMap().get(responseType)) {
                case 0:{
                    ((View)widget).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // A widget with a target position reports a fixed screen point instead
                            // of the real finger position. For example, [0.5, 0.25] on a 1920x1080
                            // screen becomes (960, 270). The marker below is drawn from this moved
                            // location.
                            if (widget.getTargetPosition() != null) {
                                int realX = (int) (widget.getTargetPosition()[0] * screenWidth);
                                int realY = (int) (widget.getTargetPosition()[1] * screenHeight);
                                event.setLocation(realX, realY);
                            }
                            // 握手完成后才发送触摸事件，移动事件每两次发送一次
                            if (isHandshakeComplete) {
                            	// Touches are sent only after the hall's handshake request has set
                            	// isHandshakeComplete. sampleCount cycles from 0 to
                            	// SAMPLE_INTERVAL-1. Down, up and other non-move actions always
                            	// pass, but a move passes only when the counter wraps to 0.
                            	sampleCount = (sampleCount + 1) % SAMPLE_INTERVAL;
                            	if ((event.getAction() != MotionEvent.ACTION_MOVE) || (sampleCount == 0)) {
                                if (userUDP) {
                                    // Each packet carries the screen size, the mouse sensitivity
                                    // and the latest delay figure, which the listeners keep in
                                    // lastDelayTime.
                                    DatagramSocketComm.getInstance().sendData(DataPackage.packMotionEvent(event, screenWidth, screenHeight, mMouseSensitivity, lastDelayTime));
                                } else {
                                    mCommunicate.sendData(DataPackage.packMotionEvent(event, screenWidth, screenHeight, mMouseSensitivity, lastDelayTime));
                                }
                            }}
                            // An up event draws the up bitmap and any other action draws the down
                            // bitmap, each offset by half its size so the bitmap is centred on the
                            // touch.
                            if (widget.isDrawTouchPoint()) {
                                if (event.getAction() == MotionEvent.ACTION_UP) {
                                    widget.setDrawParams(event.getX() - xOffsetUP, event.getY() - yOffsetUP, touchUpBitmap);
                                } else {
                                    widget.setDrawParams(event.getX() - xOffsetDown, event.getY() - yOffsetDown, touchDownBitmap);
                                }
                                ((View)widget).invalidate();
                            }

                            // Widgets with a pressed background switch to it on down and back to
                            // the normal background on up or cancel. Moves keep whatever is
                            // showing.
                            Drawable pressedDrawable = widget.getPressBackground();
                            if (pressedDrawable != null) {
                                Drawable unPressedDrawable = widget.getNormalBackground();
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        ((View)widget).setBackgroundDrawable(pressedDrawable);
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        ((View)widget).setBackgroundDrawable(unPressedDrawable);
                                        break;
                                    case MotionEvent.ACTION_CANCEL:
                                        ((View)widget).setBackgroundDrawable(unPressedDrawable);
                                        break;

                                    default:
                                        break;
                                }
                            }
                            
                            // Passing the event to the view's own onTouchEvent keeps its normal
                            // handling, such as click listeners, working. Returning true consumes
                            // the event here.
                            v.onTouchEvent(event);
                            return true;
                        }
                    });
                    break;
                }
                default: {
                    break;
                }
            }
        }

        // Click handling is looked up separately, so a widget can have both a touch type and a
        // click type.
        responseType = widget.getClickResponseType();
        if (responseType != null && ParserCache.getResponseTypeMap() != null) {
            switch (ParserCache.getResponseTypeMap().get(responseType)) {
                // 返回
                case 1: {
                    ((View)widget).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backResponse();
                        }
                    });
                    break;
                }
                // 模式切换
                case 2: {
                    ((View)widget).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Walks up the view tree until an ancestor returns a controller. Every
                            // parent up to that point must implement WidgetResponse.
                            ViewParent viewParent = ((View)widget).getParent();
                            TVController targetController = ((WidgetResponse)viewParent).getController();

                            while (targetController == null) {
                                viewParent = viewParent.getParent();
                                targetController = ((WidgetResponse)viewParent).getController();
                            }
                            // From the mode-0 controller, it goes back to the controller whose
                            // mode equals lastGameMode. From any other controller, it records that
                            // mode and jumps to the controller whose id equals this button's
                            // target id. Index 0 is used if nothing matches. Example: pressing on
                            // a mode-2 layout sets lastGameMode to 2; pressing again on the mode-0
                            // layout returns to the mode-2 layout.
                            int position = 0;
                            if (targetController.getGameMode() == 0) {
                            	for (int i = 0; i < controllers.size(); i++) {
                                    if (controllers.get(i).getGameMode() == lastGameMode) {
                                        position = i;
                                        break;
                                    }
                            	}
                            } else {
                            	lastGameMode = targetController.getGameMode();
                            	for (int i = 0; i < controllers.size(); i++) {
                                    if (widget.getTargetId() == controllers.get(i).getId()) {
                                        position = i;
                                        break;
                                    }
                            	}
                            }
                            // The game is told the new mode before the local view changes.
                            String params[] = {String.valueOf(controllers.get(position).getGameMode())};
                            mCommunicate.sendData(DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME, SetStateProtocol.RequestMsg.STATE_CHANGE_CONTROL_MODE, params));
                            setControllerView(controllers.get(position), false);

                            // 上报普通操作状态和鼠标操作状态切换信息
                            Map<String, String> keyValues = new HashMap<String, String>();
                            // The account number and platform are reported only when the phone
                            // login succeeded (mLoginResult 0).
                            if (PhoneLoginInfo.getInstance().mLoginResult == 0) {
                                keyValues.put("UIN", Long.toString(PhoneLoginInfo.getInstance().mUin));
                                keyValues.put("loginPlatform", Integer.toString(Constant.AccountType.ACCOUNT_QQ.getValue()));
                            }
                            StatisticsReporter.getInstance().reportEvent("ChangePlayOrMouseOperateState", true, -1, -1, keyValues, true);
                            TLogReporter.reportTvEvent(TLogReporter.TVEvent.ChangePlayOrMouseOperateState.getValue(), "NULL", "NULL", "NULL");
                        }
                    });
                    break;
                }
                case 4: {
                    ((View)widget).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only sends a pause request for the game; the local view does not
                            // change.
                            mCommunicate.sendData(DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME, SetStateProtocol.RequestMsg.STATE_PAUSE, null));
                        }
                    });
                    break;
                }
                case 5: {
                	((View)widget).setOnClickListener(new View.OnClickListener() {
                		
						@Override
						public void onClick(View v) {
							
							// Only TVButton clicks are sent. Each becomes a single-tap gesture
							// carrying the button's name, in a one-item list, under its
							// controller's name.
							if (v instanceof TVButton) {
								TVButton button = (TVButton) v;
								GestureProtocol.ActionEventInfo eve = new GestureProtocol.ActionEventInfo(
										button.name, null, null, null);
								List<GestureProtocol.ActionEventInfo> infoList = new ArrayList<GestureProtocol.ActionEventInfo>();
								infoList.add(eve);

								GameCommunicateInfoHelper
										.packAndSendGestureProtocol(
												((WidgetResponse)v).getController().name,
												GestureProtocol.TVC_SINGLETAP,
												infoList, null);
							}

						}
					});
                	break;
                }
                default: {
                    break;
                }
            }
        }

        // Each child must implement WidgetResponse. Children get the same handling, and a child
        // with a marker replaces an earlier needDrawWidget.
        if (widget.getChildren() != null) {
            int length = widget.getChildren().size();
            for (int i = 0; i < length; i++) {
                setResponse((WidgetResponse) widget.getChildren().get(i));
            }
        }
    }

    private void backResponse() {
    	// 一旦收到HandshakeProtocol, 则不考虑版本限制
        if (hasHandshake || sdkVersionCode <= 0) {
            // A back key down and up are sent to the game first, whatever the back type.
            mCommunicate.sendData(DataPackage.packKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            mCommunicate.sendData(DataPackage.packKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

            if (backType == 0) {
                // Built once and reused. OK asks the game to close and posts MSG_EXECUTE_EXIT.
                // Cancel sends a second back key pair to the game.
                if (exitDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.confirm_game_exit);
                    builder.setCancelable(false);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.i(TAG, "Close game!");
                            mCommunicate.sendData(DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME, SetStateProtocol.RequestMsg.STATE_CLOSE, null));
                            handler.sendEmptyMessage(MSG_EXECUTE_EXIT);
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mCommunicate.sendData(DataPackage.packKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
                            mCommunicate.sendData(DataPackage.packKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
                        }
                    });
                    exitDialog = builder.create();
                }
                exitDialog.show();
            } else if (backType == 1) {
                // Two presses within 2000 ms close the game. Example: a press at 10000 ms shows
                // the toast; a press at 11500 ms (1500 apart) closes; a press at 12500 ms instead
                // (2500 apart) shows the toast again and restarts the window.
                if (System.currentTimeMillis() - pressBackKeyTime > 2000) {
                    Toast.makeText(this, R.string.close_game, Toast.LENGTH_SHORT).show();
                    pressBackKeyTime = System.currentTimeMillis();
                } else {
                    Log.i(TAG, "Close game!");
                    mCommunicate.sendData(DataPackage.packSetState(SetStateProtocol.RequestMsg.TARGET_GAME, SetStateProtocol.RequestMsg.STATE_CLOSE, null));
                    handler.sendEmptyMessage(MSG_EXECUTE_EXIT);
                }
            } else if (backType == 2) {
            }
        }
    }

    private synchronized void useGameOutfit(String outfitButonId, String outPath, float outfitLeft, float outfitTop, float outfitWidth, float outfitHeight, boolean show) {
        // Outfits go on the controller whose mode equals lastGameMode, or on index 0 if none
        // matches. synchronized makes concurrent calls take turns on the outfits map.
        int position = 0;
        for (int i = 0; i < controllers.size(); i++) {
            if (controllers.get(i).getGameMode() == lastGameMode) {
                position = i;
                break;
            }
        }
        if (show) {
            // First show of an id: a new button is built. A later show of the same id only moves
            // the existing button to the new bounds.
            if (!outfits.containsKey(outfitButonId)) {
                Log.i(TAG, "buttonId show："+outfitButonId);
                TVButton button = new TVButton(mContext);
                String gameFolder = rootPath + File.separator + gamePackageName;
                String newOutfitPath = gameFolder + File.separator + outPath + ".png";
                // The image is rootPath/<package>/<path>.png. A path that resolves outside the
                // game's folder is rejected and nothing is added.
                if (!isInsideFolder(new File(gameFolder), new File(newOutfitPath))) {
                    Log.w(TAG, "outfit path outside game folder: " + outPath);
                    return;
                }
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
                Bitmap bit = ImageLoader.getInstance().loadImageSync("file://" + newOutfitPath, options);
                Drawable dra = new BitmapDrawable(getResources(), bit);
                button.setBackgroundDrawable(dra);
                // The target is the centre of the outfit, as screen fractions. For example, left
                // 0.05 and width 0.1 give x 0.1, so a touch anywhere on the button is sent as x =
                // 0.1 of the screen width.
                button.setTargetPosition(new float[] { outfitLeft + outfitWidth / 2, outfitTop + outfitHeight / 2 });
                // Gets the "send" touch type and goes through setResponse, so it uses the same
                // response-type lookup and touch listener as the parsed widgets.
                button.setTouchResponseType("send");
                setResponse(button);

                // Size and margins are the fractions times the current screen size. For example,
                // width 0.1 and left 0.05 on a 1920-pixel screen give 192 px wide at 96 px from
                // the left.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (screenWidth * outfitWidth), (int) (screenHeight * outfitHeight));
                param.leftMargin = (int) (screenWidth * outfitLeft);
                param.topMargin = (int) (screenHeight * outfitTop);
                controllers.get(position).getViewRoot().addView(button, param);
                outfits.put(outfitButonId, button);
            } else {
                controllers.get(position).getViewRoot().removeView(outfits.get(outfitButonId));
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (screenWidth * outfitWidth), (int) (screenHeight * outfitHeight));
                param.leftMargin = (int) (screenWidth * outfitLeft);
                param.topMargin = (int) (screenHeight * outfitTop);
                controllers.get(position).getViewRoot().addView(outfits.get(outfitButonId), param);
            }
        } else {
            Log.i(TAG, "buttonId nos："+outfitButonId);
            // Hiding detaches the button, drops its background and removes it from the map. A hide
            // for an unknown id does nothing.
            if (outfits.containsKey(outfitButonId)) {
                controllers.get(position).getViewRoot().removeView(outfits.get(outfitButonId));
                outfits.get(outfitButonId).setBackgroundDrawable(null);
                outfits.remove(outfitButonId);
            }
        }
    }

    private static boolean isInsideFolder(File base, File target) {
        try {
            // Canonical paths resolve "..", "." and symbolic links before they are compared. For
            // example, base /r/pkg with target /r/pkg/../x.png resolves to /r/x.png and is
            // rejected.
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The trailing separator stops a sibling folder such as /r/pkg2 from matching base
            // /r/pkg, and it also rejects the base folder itself.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            // If either path cannot be resolved, the target counts as outside.
            return false;
        }
    }

    /**
     * 接收大手柄端数据处理   
     */
    private class SocketListener implements ICommunicate.Listener {
        /**
         * A new connection disables touch sending until the hall's handshake request arrives (see
         * onReceive). The statistics report falls back to account number 10000 when the phone
         * login did not succeed.
         */
        @Override
        public boolean onConnectSuccess() {
            Log.i(TAG, "onConnectSuccess!");
            isHandshakeComplete = false;

            Map<String, String> keyValues = new HashMap<String, String>();
            String uin = Long.toString(10000L);
            String loginPlatform = Integer.toString(Constant.AccountType.ACCOUNT_QQ.getValue());
            if (PhoneLoginInfo.getInstance().mLoginResult == 0) {
                uin = Long.toString(PhoneLoginInfo.getInstance().mUin);
            }
            keyValues.put("UIN", uin);
            keyValues.put("loginPlatform", loginPlatform);
            StatisticsReporter.getInstance().reportEvent("ReConnectViaGameControlSuccess", true, -1, -1, keyValues, true);
            TLogReporter.reportTvEvent(TLogReporter.TVEvent.ReConnectViaGameControlSuccess.getValue(), "NULL", "NULL", "NULL");

            // Sends this app's handshake to the hall and closes any reconnect spinner.
            mCommunicate.sendData(DataPackage.packHandshake(mContext));
            handler.sendEmptyMessage(MSG_REMOVE_RECONNECT_DIALOG);
            return true;
        }

        @Override
        public boolean onConnectFail() {
            Log.i(TAG, "onConnectFail!");

            Map<String, String> keyValues = new HashMap<String, String>();
            String uin = Long.toString(10000L);
            String loginPlatform = Integer.toString(Constant.AccountType.ACCOUNT_QQ.getValue());
            if (PhoneLoginInfo.getInstance().mLoginResult == 0) {
                uin = Long.toString(PhoneLoginInfo.getInstance().mUin);
            }
            keyValues.put("UIN", uin);
            keyValues.put("loginPlatform", loginPlatform);
            StatisticsReporter.getInstance().reportEvent("ReConnectViaGameControlFail", true, -1, -1, keyValues, true);
            TLogReporter.reportTvEvent(TLogReporter.TVEvent.ReConnectViaGameControlFail.getValue(), "NULL", "NULL", "NULL");

            // A failed reconnect closes the spinner, broadcasts "action_notify_disconnect" and
            // ends the page through MSG_EXECUTE_EXIT.
            handler.sendEmptyMessage(MSG_REMOVE_RECONNECT_DIALOG);
            Intent exitIntent = new Intent("action_notify_disconnect");
            sendBroadcast(exitIntent);
            handler.sendEmptyMessage(MSG_EXECUTE_EXIT);
            return true;
        }

        @Override
        public boolean onDisConnect() {
            Log.i(TAG, "onDisConnect!");

            Map<String, String> keyValues = new HashMap<String, String>();
            String uin = Long.toString(10000L);
            String loginPlatform = Integer.toString(Constant.AccountType.ACCOUNT_QQ.getValue());
            if (PhoneLoginInfo.getInstance().mLoginResult == 0) {
                uin = Long.toString(PhoneLoginInfo.getInstance().mUin);
            }
            keyValues.put("UIN", uin);
            keyValues.put("loginPlatform", loginPlatform);
            StatisticsReporter.getInstance().reportEvent("ReConnectViaGameControl", true, -1, -1, keyValues, true);
            TLogReporter.reportTvEvent(TLogReporter.TVEvent.ReConnectViaGameControl.getValue(), "NULL", "NULL", "NULL");

            // Asks the connection to retry up to RETRY_COUNT times and shows the spinner. The
            // result arrives later through onConnectSuccess or onConnectFail.
            mCommunicate.retryConnect(RETRY_COUNT);
            handler.sendEmptyMessage(MSG_SHOW_RECONNECT_DIALOG);
            return true;
        }

        @Override
        public boolean onReceive(DataPackage msgReceive) {
            // Returns true for messages handled here and false for anything else, including
            // several handled cases that end with false.
            switch (msgReceive.msgType) {
                case HandshakeProtocol.RequestMsg.PROTOCOL_TYPE: {
                    Log.i(TAG, "Reconnect handshake request message.");

                    // 回复TV端，同意建立连接
                    mCommunicate.sendData(DataPackage.packHandshakeResponse((short) 0, "OK"));
                    mCommunicate.sendData(DataPackage.packStateChange(StateChangeProtocol.RequestMsg.SUBJECT_CONTROLLER, StateChangeProtocol.RequestMsg.STATE_ENTER_HALL_CONTROL, new String[] {Boolean.toString(true)}));
                    isHandshakeComplete = true;
                    return true;
                }
                case HandshakeProtocol.ResponseMsg.PROTOCOL_TYPE: {
                    HandshakeProtocol.ResponseMsg resMsg = DataPackage.unpackHandshakeResponse(msgReceive);
                    if (resMsg != null) {
                        // A non-zero code means the hall refused the connection, which is handled
                        // exactly like a failed reconnect.
                        if (resMsg.mCode != 0) {
                            Log.w(TAG, "Reconnect TVHall refuse connection!");
                            socketListener.onConnectFail();
                        }
                    }
                    return true;
                }
                case StateChangeProtocol.RequestMsg.PROTOCOL_TYPE: {
                    StateChangeProtocol.RequestMsg reqMsg = DataPackage.unpackStateChange(msgReceive);
                    if (reqMsg == null) {
                        return false;
                    }

                    if (reqMsg.mSubject == StateChangeProtocol.RequestMsg.SUBJECT_GAME) {
                        if (reqMsg.mState == StateChangeProtocol.RequestMsg.STATE_CLOSE) {
                            Log.i(TAG, "Game is closed!");
                            // A closed game's cached configuration is dropped, so the next launch
                            // parses it again.
                            ParserCache.removeGameControl(gamePackageName);
                            // A close message with no package ends the page. One naming a
                            // different package falls through and returns false.
                            if (reqMsg.mParams == null || reqMsg.mParams[0] == null) {
                                handler.sendEmptyMessage(MSG_EXECUTE_EXIT);
                                return true;
                            }
                            Log.i(TAG, reqMsg.mParams[0] + " is closed!");
                            if (gamePackageName.equals(reqMsg.mParams[0])) {
                                handler.sendEmptyMessage(MSG_EXECUTE_EXIT);
                                return true;
                            }
                        } else if (reqMsg.mState == StateChangeProtocol.RequestMsg.STATE_CHANGE_CONTROL_MODE) {
                            Log.i(TAG, "Game change control mode: " + reqMsg.mParams[0]);
                            // mode 0 does not overwrite lastGameMode, so leaving the mode-0
                            // controller can still return to the earlier mode. The first
                            // controller with this mode is shown, or index 0 if none matches.
                            int mode = Integer.valueOf(reqMsg.mParams[0]);
                            if (mode != 0) {
                            	lastGameMode = mode;
                            }
                            int position = 0;
                            for (int i = 0; i < controllers.size(); i++) {
                                if (controllers.get(i).getGameMode() == mode) {
                                    position = i;
                                    break;
                                }
                            }
                            Log.i(TAG, "change control index: " + position);
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_CHANGE_CONTROL;
                            msg.arg1 = position;
                            handler.sendMessage(msg);
                            return true;
                        } else if (reqMsg.mState == StateChangeProtocol.RequestMsg.STATE_TO_BACKGROUND) {
                            Log.i(TAG, "TVGame to background!");
                            handler.sendEmptyMessage(MSG_SHOW_TIPS);
                            return true;
                        } else if (reqMsg.mState == StateChangeProtocol.RequestMsg.STATE_TO_FOREGROUND) {
                            Log.i(TAG, "TVGame to foreground!");
                            handler.sendEmptyMessage(MSG_HIDE_TIPS);
                            return true;
                        }
                    }
                    return false;
                }
                case SetStateProtocol.RequestMsg.PROTOCOL_TYPE: {
                    SetStateProtocol.RequestMsg setState = DataPackage.unpackSetState(msgReceive);
                    if (setState == null) {
                        return false;
                    }

                    // Only requests aimed at the game controller are acted on here. All of them
                    // return false except the text-input launch.
                    if (setState.mTarget == SetStateProtocol.RequestMsg.TARGET_GAME_CONTROLLER) {
                        if (setState.mState == SetStateProtocol.RequestMsg.STATE_CHECK_UPDATE) {
                            // mParams[1] holds the package being updated or launched. A different
                            // package means another game is taking over, so this page closes
                            // without the exit broadcast.
                            String packageName = setState.mParams[1];
                            if (!packageName.equals(gamePackageName)) {
                                TvLog.log(TAG, "Change to another game: " + packageName, true);
                                handler.sendEmptyMessage(MSG_HIDE_TIPS);
                                needProcessExit = false;
                                finish();
                                return false;
                            }
                        } else if (setState.mState == SetStateProtocol.RequestMsg.STATE_LAUNCH_TEXT_INPUT) {
                            TvLog.log(TAG, "GameControlActivity launch text input!", true);
                            // Clearing the flag stops onStop from reporting the background state
                            // while InputActivity covers this page. mParams[0] and [1] are the
                            // previous and next flags, and [2] is the initial text.
                            needNotifyPause = false;
                            Intent intent = new Intent(mContext, InputActivity.class);
                            intent.putExtra("hasPrevious", Boolean.valueOf(setState.mParams[0]));
                            intent.putExtra("hasNext", Boolean.valueOf(setState.mParams[1]));
                            intent.putExtra("text", setState.mParams[2]);
                            startActivity(intent);
                            return true;
                        } else if (setState.mState == SetStateProtocol.RequestMsg.STATE_SET_OUTFIT) {
                            TvLog.log(TAG, "Receive game notify outfit button change!", true);
                            // The parameter array is passed unchanged to MSG_USE_OUTFIT, whose
                            // handler reads indexes 0 to 6.
                            if (setState.mParams != null && setState.mParams.length > 0) {
                                Message msg = handler.obtainMessage();
                                msg.what = MSG_USE_OUTFIT;
                                msg.obj = setState.mParams;
                                handler.sendMessage(msg);
                            }
                        }
                    }
                    return false;
                }
                case GameHandshakeProtocol.RequestMsg.PROTOCOL_TYPE:{
                	Log.i(TAG, "Gamecontroller has received SDK HandshakeProtocol.");
                	// The SDK's handshake request is acknowledged with code 0 before it is
                	// unpacked.
                	mCommunicate.sendData(DataPackage.packGameHandshakeResponse((short) 0, "OK"));
                	GameHandshakeProtocol.RequestMsg request = DataPackage.unpackGameHandshake(msgReceive);
                	if (request != null) {
                		needProcessExit = !request.mStartByHall;
                		sdkVersionCode = request.mVersionCode;
                	}
                	// The page's own game handshake is sent again until the SDK has acknowledged
                	// one, so a handshake sent before the SDK was listening is not lost.
                	if(!hasHandshake){
                		mCommunicate.sendData(DataPackage.packGameHandshake(gamePackageName, Util.getVersionCode(mContext), Util.getPhoneOS(), true, isLandscapeGame, transformRatio));
                	}
                	// A handshake from the game also means it is running again, so the background
                	// and recovery dialogs are closed.
                	handler.sendEmptyMessage(MSG_HIDE_TIPS);
                	return true;
                }
                case GameHandshakeProtocol.ResponseMsg.PROTOCOL_TYPE:{
                	Log.i(TAG, "SDK has received gamecontroller HandshakeProtocol.");
                	// Once set, backResponse acts whatever sdkVersionCode the game reported.
                	hasHandshake = true;
                	return true;
                }
               	case GameTTransmissProtocol.RequestMsg.PROTOCOL_TYPE:{
               		GameTTransmissProtocol.RequestMsg request = DataPackage.unpackGameTTransmissionRequestProtocol(msgReceive);
               		if (request != null){
               			final String content = request.mProtocolContent;
               			TvLog.log(TAG, "GameTTransmissProtocol content is " + content, false);
               			// The forwarded content is processed on the UI thread by
               			// GameControllerProcessor.
               			GameControlActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								GameControllerProcessor.getInstance().processTTransmissionProtocol(GameControlActivity.this, content);						
							}
						});
					}
					return true;
               	}
               	case UserInfoInGameProtocol.RequestMsg.PROTOCOL_TYPE:{
               		UserInfoInGameProtocol.RequestMsg request = DataPackage.unpackUserInfoInGameRequestProtocol(msgReceive);
               		if(request != null) {
               			// Stores the avatar URL, nickname and account through TVSelfInfo's static
               			// setter.
               			TVSelfInfo.setUserInfo(request.mHeaderImageUrl, request.mNick, request.mUserAccount);
               			TvLog.log(TAG, "UserInfoInGameProtocol content is " + request.mHeaderImageUrl + " " + request.mNick + " "+ request.mUserAccount, false);
               		}
               		return true;
               	}
            }

            return false;
        }

        @Override
        public boolean onGetDelayTime(short delayTime) {
            // Keeps the raw delay from the main connection. The datagram listener below stores an
            // average in the same field instead.
            lastDelayTime = delayTime;
            return true;
        }
    }

    /**
     * Shared by both listeners. The latest value is put into every motion-event packet sent from
     * setResponse.
     */
    private short lastDelayTime = 0;
    private int totalDelayTime = 0;
    private int count = 0;

    /**
     * Only delay reports matter on the datagram channel. Its connection and data callbacks handle
     * nothing and return false.
     */
    private class DatagramListener implements ICommunicate.Listener {

        @Override
        public boolean onConnectSuccess() {
            return false;
        }

        @Override
        public boolean onConnectFail() {
            return false;
        }

        @Override
        public boolean onDisConnect() {
            return false;
        }

        @Override
        public boolean onReceive(DataPackage data) {
            return false;
        }


        /**
         * 对收到的延迟取平均值，每60次重新计数
         */
        @Override
        public boolean onGetDelayTime(short delayTime) {
            // The running total restarts when count is a multiple of 60: on the first call and
            // again after 60 samples. For example, samples 10 and 20 give an average of 15, and
            // sample 61 starts a new average.
            if (count % 60 == 0) {
                count = 0;
                totalDelayTime = 0;
            }
            count++;
            totalDelayTime += delayTime;
            lastDelayTime = (short) (totalDelayTime / count);
            return true;
        }
    }
    
    
    /**
     * Registered in onCreate. It shows the not-installed dialog for the package carried in the
     * KEY_DIALOG_MSG extra and ignores other actions.
     */
    private BroadcastReceiver mShowDialogBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			TvLog.log(TAG, "mShowDialogBroadcast action=" + action, false);
			if (ControllerUtils.KEY_SHOW_DIALOG_BROADCAST.equals(action)) {
				String packageName = intent
						.getStringExtra(ControllerUtils.KEY_DIALOG_MSG);
			    ControllerUtils.showNotInstalledDialog(GameControlActivity.this, packageName);
			} 
		}

	};
}
