package org.cocos2dx.happymj.ctrl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pay.AndroidPay;
import com.pay.api.APPayGameService;
import com.pay.api.APPayOpenService;
import com.pay.api.APPayResponseInfo;
import com.pay.api.IAPPayGameServiceCallBack;
import com.pay.api.IAPPayOpenServiceCallBack;
import com.jaltalio.happymj.ctrl.Appay;
import com.jaltalio.happymj.ctrl.Log;

public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener,IAPPayGameServiceCallBack,IAPPayOpenServiceCallBack{
	private static final String TAG = Cocos2dxActivity.class.getSimpleName();
	private Appay appay;
    private Cocos2dxGLSurfaceView mGLSurfaceView;
    private Cocos2dxHandler mHandler;
    protected boolean bReduplicateGameActivity = false; // 是否重复启动Activity
    private static Context sContext = null;
    private static Cocos2dxHandler mMidasPayHandler;
    protected static final String PAY_OFFER_ID = "1450000338";	// 游戏支付OfferId
    protected static final String PAY_DIAMOND_OFFER_ID = "1450000999";	// 钻石兑换OfferId
    
    public static Context getContext() {
        return sContext;
    }
    
    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }
    
    /**
     * isReduplicateGameActivity:(是否重复启动Activity). <br/>
     * @return
     */
    protected boolean isReduplicateGameActivity() {
    	return bReduplicateGameActivity;
    }
    
    /**
     * setReduplicateGameActivity:(设置Activity重启状态). <br/>
     * @param isReduplicate
     */
    protected void setReduplicateGameActivity(boolean isReduplicate) {
    	bReduplicateGameActivity = isReduplicate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// A subclass must call setReduplicateGameActivity before super.onCreate for this check to
    	// see it. On a repeated launch nothing below runs, so sContext, mMidasPayHandler and this
    	// instance's fields keep whatever they held before.
    	if (!isReduplicateGameActivity()) {
    		sContext = this;
    		appay = new Appay();
    	    this.mHandler = new Cocos2dxHandler(this);
    	    // This is static so the static buy methods can reach it. Those methods need an
    	    // activity to have passed onCreate first, since this is the only place it is set.
    	    mMidasPayHandler = new Cocos2dxHandler(this);

    	    this.init();

    	    Cocos2dxHelper.init(this, this);
    	}
    }

    @Override
    protected void onResume() {
    	super.onResume();

    	Cocos2dxHelper.onResume();
    	this.mGLSurfaceView.onResume();
        
    }

    @Override
    protected void onPause() {
    	super.onPause();
 
    	Cocos2dxHelper.onPause();
    	this.mGLSurfaceView.onPause();

    }

    @Override
    public void showDialog(String pTitle, String pMessage) {
    	Message msg = new Message();
    	msg.what = 1;
    	msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
    	// This posts to mHandler instead of building the dialog here, so the dialog is built where
    	// that handler runs.
    	this.mHandler.sendMessage(msg);
    }
    
    @Override
    public void showEditTextDialog(String pTitle, String pContent, int pInputMode, int pInputFlag, int pReturnType, int pMaxLength) {
    	Message msg = new Message();
    	msg.what = 2;
    	msg.obj = new Cocos2dxHandler.EditBoxMessage(pTitle, pContent, pInputMode, pInputFlag, pReturnType, pMaxLength);
    	this.mHandler.sendMessage(msg);
    }
    
    @Override
    public void runOnGLThread(final Runnable pRunnable) {
    	// The runnable runs later on the GL thread, not on the caller's thread.
    	this.mGLSurfaceView.queueEvent(pRunnable);
    }
    
    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void PayOpenServiceNeedLogin() {
    	Log.d(TAG,"PayOpenServiceNeedLogin");
    }
    /**
     * Open-service results are only logged; no purchase outcome is forwarded from here.
     */
    @Override
    public void PayOpenServiceCallBack(APPayResponseInfo info) {
        Log.d(TAG,"PayOpenServiceCallBack");
    }
    @Override
    public void PayGameNeedLogin() {
        Log.d(TAG,"PayGameNeedLogin");
        // appay is created only in the non-repeated branch of onCreate.
        appay.payGameNeedLogin();
    }
    @Override
    public void PayGameServiceCallBack(APPayResponseInfo info) {
        Log.d(TAG,"PayGameServiceCallBack"
        		+ " resultcode=" + info.resultCode 
        		+ " provideState=" + info.provideState 
        		+ " count=" + info.realSaveNum
        		+ " payChannel=" + info.payChannel
        		+ " payState=" + info.payState);
        // The caller gets only 0 or -1 as a result code. resultMsg, realSaveNum and payChannel are
        // passed through unchanged either way.
        if(isFinishPayAndSendGoods(info)){
        	appay.payGameServiceCallBack(0, info.resultMsg, info.realSaveNum, info.payChannel);
        }else{
        	appay.payGameServiceCallBack(-1, info.resultMsg , info.realSaveNum, info.payChannel);
        }
    }
    /**
     * 
    * <p>标题: isFinishPayAndSendGoods</p>
    * <p>功能说明: 判断支付是否成功, 满足下面二项条件之一即可发货。</p>     
    * 参数：<br />
     *<li>1.返回码provideState=0 <br /></li>
     *<li>2.返回码payState=0 且支付方式为1、2、3、5、8、9 <br /></li>
     * @param info 支付返回信息
    * @return
     */
    public boolean isFinishPayAndSendGoods(APPayResponseInfo info){
    	boolean result = false;
    	// A provideState of 0 alone decides success, whatever payState and payChannel hold.
    	if(info.provideState == 0){
            result = true;
    	}else{
    		if(info.payState == 0 ){
      		   // Only these channels count when goods were not yet provided. For example,
      		   // provideState=1, payState=0 and payChannel=4 returns false, so the caller reports
      		   // -1.
      		   if(info.payChannel==1 || info.payChannel==2 || info.payChannel==3 || info.payChannel==5 || info.payChannel==8 || info.payChannel==9){
      			   result = true;
      		   }
    		}
    	}
    	return result;
    }
    
    /**
	 * 
	* <p>标题: isRechargeCardWay</p>
	* <p>功能说明: 判断是否是游戏点卡支付方式(payChannel为5)</p>     
	* @return
	 */
    public boolean isRechargeCardWay(APPayResponseInfo info){
    	boolean result = false;
    	if(info.payChannel==5){
      		result = true;
      	}
    	return result;
    }
    
    public void init() {
        // FrameLayout
        ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                       ViewGroup.LayoutParams.FILL_PARENT);
        FrameLayout framelayout = new FrameLayout(this);
        framelayout.setLayoutParams(framelayout_params);

        // Cocos2dxEditText layout
        RelativeLayout.LayoutParams edittext_layout_params =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT);
        edittext_layout_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        edittext_layout_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        Cocos2dxEditText edittext = new Cocos2dxEditText(this);
        edittext.setLayoutParams(edittext_layout_params);

        // ...add to FrameLayout
        RelativeLayout container = new RelativeLayout(this);
        container.setLayoutParams(
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                            ViewGroup.LayoutParams.FILL_PARENT));
        // The edit text sits in a full-size RelativeLayout pinned to the top left. The container
        // is added before the GL view, so the GL view is drawn on top of it.
        container.addView(edittext);
        framelayout.addView(container);

        // Cocos2dxGLSurfaceView
        this.mGLSurfaceView = this.onCreateView();

        // ...add to FrameLayout
        framelayout.addView(this.mGLSurfaceView);

        this.mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        this.mGLSurfaceView.setCocos2dxEditText(edittext);

        // The screen metrics are read once, when the layout is built.
        DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	mGLSurfaceView.setDisplayMetrics(dm);
        // Set framelayout as the content view
        setContentView(framelayout);

    }

    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	return glSurfaceView;
    }
    
    /**
     * buyGoods:(发送购买道具消息到支付Handler). <br/>
     * @param userId，	openid或用户帐号
	 * @param userKey，	会话的key
	 * @param sessionId,	支付会话的ID
	 * @param sessionType,	支付会话的类型
	 * @param zoneId,		用户账户所在区
	 * @param pf,			平台来源
	 * @param pfKey,		平台来源key
	 * @param tokenUrl,		h5的时候用的
	 * @param goodsResId,	商品id
     */
    public static void buyGoods(final String userId, final String userKey, final String sessionId, 
    		final String sessionType, final String zoneId, final String pf, final String pfKey, 
    		final String tokenUrl, final int goodsResId) {
        // This only queues a message; the pay SDK is launched later, when mMidasPayHandler handles
        // it. Within this class the what values 1 to 5 each stand for one message kind, so a new
        // kind needs a new value.
        Message msg = new Message();
    	msg.what = 3;
    	msg.obj = new Cocos2dxHandler.BuyMessage(userId, userKey, sessionId, sessionType, zoneId, 
    			pf, pfKey, tokenUrl, goodsResId);
    	mMidasPayHandler.sendMessage(msg);
    }
    
    /**
     * buyMPGoods:(发送MP购买道具消息到支付Handler). <br/>
     * @param userId，	openid或用户帐号
	 * @param userKey，	会话的key
	 * @param sessionId,	支付会话的ID
	 * @param sessionType,	支付会话的类型
	 * @param zoneId,		用户账户所在区
	 * @param pf,			平台来源
	 * @param pfKey,		平台来源key
	 * @param tokenUrl,		h5的时候用的
	 * @param goodsResId,	商品id
	 * @param payChannel,	支付渠道
	 * @param discountType,	折扣类型
	 * @param discountUrl,	折扣地址
	 * @param extras,		附加信息
     */
    public static void buyMPGoods(final String userId, final String userKey, final String sessionId, 
    		final String sessionType, final String zoneId, final String pf, final String pfKey, 
    		final String tokenUrl, final int goodsResId,final String payChannel,final String discountType,
    		final String discountUrl,final String extras) {
        Message msg = new Message();
    	msg.what = 4;
    	msg.obj = new Cocos2dxHandler.BuyMPMessage(userId, userKey, sessionId, sessionType, zoneId, 
    			pf, pfKey, tokenUrl, goodsResId,payChannel,discountType,discountUrl,extras);
    	mMidasPayHandler.sendMessage(msg);
    }
    
    /**
     * buyDiamondGoods:购买钻石. <br/>
     * @param userId，	openid或用户帐号
	 * @param userKey，	会话的key
	 * @param sessionId,	支付会话的ID
	 * @param sessionType,	支付会话的类型
	 * @param zoneId,		用户账户所在区
	 * @param pf,			平台来源
	 * @param pfKey,		平台来源key
	 * @param acctType,		支付账户类型
	 * @param gameCoinResId,	商品id
     */
    public static void buyDiamondGoods(final String userId, final String userKey, final String sessionId, 
    		final String sessionType, final String zoneId, final String pf, final String pfKey, 
    		final String acctType, final int gameCoinResId) {
        Message msg = new Message();
    	msg.what = 5;
    	msg.obj = new Cocos2dxHandler.BuyDiamondMessage(userId, userKey, sessionId, sessionType, zoneId, 
    			pf, pfKey, acctType, gameCoinResId);
    	mMidasPayHandler.sendMessage(msg);
    }
    
    /**
     * invokePaySdkBuyGoods:(腾讯支付相关接口). <br/>
     * @param userId，	openid或用户帐号
	 * @param userKey，	会话的key
	 * @param sessionId,	支付会话的ID
	 * @param sessionType,	支付会话的类型
	 * @param zoneId,		用户账户所在区
	 * @param pf,			平台来源
	 * @param pfKey,		平台来源key
	 * @param tokenUrl,		h5的时候用的
	 * @param goodsResId,	商品id
     */
    public void invokePaySdkBuyGoods(final String userId, final String userKey, final String sessionId, 
    		final String sessionType, final String zoneId, final String pf, final String pfKey, 
    		final String tokenUrl, final int goodsResId) {
    	// userKey and pfKey are written as "***" so they stay out of the log. Keep them masked if
    	// this line changes.
    	Log.d("invokePaySdkBuyGoods ", "invokePaySdkBuyGoods" + userId + ", " + "***" + ", " + 
    	sessionId + ", " + sessionType + ", " + zoneId + ", " + pf + ", " + "***" + ", " + 
    			tokenUrl + ", " + goodsResId);
    	// The delegates are set on every launch so the pay callbacks come back to this activity
    	// rather than to one registered earlier.
    	APPayGameService.SetDelegate(this);
    	APPayOpenService.SetDelegate(this);
        // The offer id is set again on each launch because the diamond purchase switches it to
        // PAY_DIAMOND_OFFER_ID. Without this, a goods purchase after a diamond purchase would run
        // under the diamond offer id.
        AndroidPay.setOfferId(PAY_OFFER_ID); //给appid申请的offerid
		APPayGameService.LaunchSaveGoodsView(userId, userKey, sessionId, sessionType, zoneId, 
				pf, pfKey, tokenUrl, goodsResId);
    }

	/**
	 * invokePaySdkBuyMPGoods:(腾讯支付相关接口). <br/>
     * @param userId，	openid或用户帐号
	 * @param userKey，	会话的key
	 * @param sessionId,	支付会话的ID
	 * @param sessionType,	支付会话的类型
	 * @param zoneId,		用户账户所在区
	 * @param pf,			平台来源
	 * @param pfKey,		平台来源key
	 * @param tokenUrl,		h5的时候用的
	 * @param goodsResId,	商品id
	 * @param payChannel,	支付渠道
	 * @param discountType,	折扣类型
	 * @param discountUrl,	折扣地址
	 * @param extras,		附加信息
     */
	public void invokePaySdkBuyMPGoods(final String userId, final String userKey, final String sessionId, 
		final String sessionType, final String zoneId, final String pf, final String pfKey, 
		final String tokenUrl, final int goodsResId,final String payChannel,final String discountType,
		final String discountUrl,final String extras) {
	    // The key arguments are masked here as well.
	    Log.d("invokePaySdkBuyMPGoods ", "invokePaySdkBuyMPGoods" + userId + ", " + "***" + ", " + 
	    	sessionId + ", " + sessionType + ", " + zoneId + ", " + pf + ", " + "***" + ", " + 
	    			tokenUrl + ", " + goodsResId+", "+payChannel+", "+discountType+", "+discountUrl+", "+extras);
		APPayGameService.SetDelegate(this);
		APPayOpenService.SetDelegate(this);
		// This is reset for the same reason as in invokePaySdkBuyGoods: a diamond purchase may
		// have left the other offer id in place.
		AndroidPay.setOfferId(PAY_OFFER_ID); //给appid申请的offerid
		APPayGameService.LaunchMPSaveGoodsView(userId, userKey, sessionId, sessionType, zoneId, 
				pf, pfKey, tokenUrl, goodsResId,payChannel,discountType,discountUrl,extras);
    }
    
	/**
	 * invokePaySdkBuyDiamondGoods:购买钻石. <br/>
     * @param userId，	openid或用户帐号
	 * @param userKey，	会话的key
	 * @param sessionId,	支付会话的ID
	 * @param sessionType,	支付会话的类型
	 * @param zoneId,		用户账户所在区
	 * @param pf,			平台来源
	 * @param pfKey,		平台来源key
	 * @param acctType,		支付账户类型(仅记录日志, 调用时固定使用"common")
	 * @param gameCoinResId,	商品id
     */
    public void invokePaySdkBuyDiamondGoods(final String userId, final String userKey, final String sessionId, 
    		final String sessionType, final String zoneId, final String pf, final String pfKey, 
    		final String acctType, final int gameCoinResId) {
    	// The key arguments are masked here as well.
    	Log.d("invokePaySdkBuyDiamond ", "invokePaySdkBuyDiamond" + userId + ", " + "***" + ", " + 
    	sessionId + ", " + sessionType + ", " + zoneId + ", " + pf + ", " + "***" + ", " + 
    			acctType  + ", " + gameCoinResId);
    	APPayGameService.SetDelegate(this);
    	APPayOpenService.SetDelegate(this);
        // This must stay distinct from PAY_OFFER_ID. The goods launches reset it on their own
        // calls.
        AndroidPay.setOfferId(PAY_DIAMOND_OFFER_ID); //给appid申请的offerid
		// The account type is always passed as "common". The acctType argument is only written to
		// the log.
		APPayGameService.LaunchSaveCurrencyView(userId, userKey, sessionId, sessionType, zoneId, 
				pf, pfKey, "common", gameCoinResId);
    }
}
