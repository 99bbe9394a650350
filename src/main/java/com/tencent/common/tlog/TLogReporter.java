/*
 * Collects device and account details once, then turns each event into a pipe-separated query
 * string and sends it over HTTP from one background thread. initialize starts a HandlerThread and
 * posts a task that fills the static device fields. report and report2ChannlId post each event to
 * the same Handler, so an event queued after initialize runs after those fields are set, and an
 * event reported before initialize is dropped because the handler is still null. On the worker,
 * the event name picks one of three senders: an encrypted POST for online-user events, a bare GET
 * for scan-code events, and a GET carrying the full device profile for everything else. The typed
 * report helpers build their parameter lists in a fixed positional order.
 */
package com.tencent.common.tlog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.common.qr.QrHelper;
import com.tencent.common.util.Tea;
import com.tencent.commonsdk.http.TvGameHallHttpClient;
import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.Constant;
import com.tencent.commonsdk.util.DateHelper;
import com.tencent.commonsdk.util.NetHelper;
import com.tencent.commonsdk.util.Util;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class TLogReporter {

	private static final String TAG = TLogReporter.class.getSimpleName();

	/**
	 * Set by setUin or setOpenId. The exact string "10000" is stored as empty, so the builders
	 * write it as NULL.
	 */
	private static String UserID = null;

	private static String Mac = null;

	private static String Ip = null;

	/**
	 * Starts as "0" so composeUrl has a channel even before initialize's task replaces it with
	 * Util.getChannelId().
	 */
	private static String ChannelID = "0";

	private static String Brand = null;

	private static String Model = null;

	private static String VersionCode = null;

	private static String Imei = null;

	private static String AndroidId = null;

	private static String UUID = null;

	private static String Cpu = null;

	private static String Memory = null;

	private static String ScreenWidth = null;

	private static String ScreenHeight = null;

	private static String ScreenSize = null;

	private static String Density = null;

	private static String OSVersion = null;

	private static String Source = null;

	private static String AccountType = null;

	/**
	 * Set only by setGameID and read only by composeOnlineReportUrl.
	 */
	private static String TVGameID = null;

	private static String TvDevicesInfo = null;

	/**
	 * Each report task posted after initialize runs on this thread's looper, one at a time and in
	 * posting order.
	 */
	private static HandlerThread mHandlerThread = null;

	private static Handler mReporterHandler = null;

	/**
	 * Shared response callback for every request sent here; it only logs the response body.
	 */
	private static TlogReportListener listener = new TlogReportListener();

	private static final byte KeyCount = 16;

	/**
	 * Per-report key as characters. composeOnlineReportUrl regenerates it and onlineReport then
	 * sends it as a String, so nothing may regenerate it between those two calls.
	 */
	private static char[] key = new char[KeyCount];

	/**
	 * The same key as bytes, copied into keyBuffer for Tea encryption.
	 */
	private static byte[] keyCopy = new byte[KeyCount];

	/**
	 * A 16-byte buffer reused for every online report; its position is reset before each write.
	 */
	private static ByteBuffer keyBuffer = ByteBuffer.allocate(KeyCount);

	/**
	 * Like the other enums here, each constant carries an explicit code read through getValue, and
	 * that code is what gets reported, not the ordinal.
	 */
	public enum LoginType {
		StartUpDevice(1), Login(0);

		private int value = -1;

		LoginType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum LogoutType {
		ExitDevice(1), Logout(0);

		private int value = -1;

		LogoutType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum PlatId {
		Android(1), IOS(0);

		private int value = -1;

		PlatId(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum ControlClickEvent {
		ClickMenu(0), ClickMenuQQLogin(1), ClickMenuChangeTv(2), ClickMenuChangeAccount(3), ClickCaptureImedietally(
				4), ClickReCapture(5), ClickTvItemToConnect(6), ClickConnectToTvInIPMode(7), ClickConnectToTvScan(8);

		private int value = -1;

		ControlClickEvent(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum TVClickEvent {
		ClickHeaderToLogin(0), ClickSetting(1), ClickGameManger(2), ClickHallUpdate(3), ClickAbout(4), ClickConditionPermission(
				5), ClickAboutActivity(6), ClickNewUserGuideHeaderLogin(7), ClickGameDetailStartGame(8), ClickGameDetailUpdate(
				9), ClickGameDetailDownload(10);

		private int value = -1;

		TVClickEvent(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum SourceType {
		/**
		 * The codes do not follow declaration order (leTv is 4, HensenZone is 5), so ordinal()
		 * would give wrong values; initialize stores getValue() in Source.
		 */
		TVHall(0), TVZone(1), Controller(2), KonKaZone(3),HensenZone(5),leTv(4);

		private int value = -1;

		SourceType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * The codes have gaps (no 7 and no 50), so ordinal() drifts from getValue() after TimeCost.
	 * Callers pass getValue() to reportTvEvent.
	 */
	public enum TVEvent {
		SecondHandShakeConnectSuccess(0), SecondHandShakeConnectFail(1), FirstHandShakeConnectSuccess(
				2), FirstTimeHandShakeConnectFail(3), StartUpGameHallActivity(4), TvHallLoginFail(
				5), TimeCost(6),

		HomePageTVGameHallUpdate(8), HomePageTVGameHallUpdateSuccess(9), HomePageTVGameHallUpdateFail(
				10), HomePageTVGameHallUpdateCheckSignatureSuccess(
				11), HomePageTVGameHallUpdateCheckSignatureFail(
				12), HomePageTVGameHallRepeatUpdateConfirm(
				13), HomePageTVGameHallRepeatUpdateCancel(14),

		SettingPageTVGameHallUpdate(15), SettingPageTVGameHallUpdateSuccess(
				16), SettingPageTVGameHallUpdateFail(
				17), SettingPageTVGameHallUpdateCheckSignatureSuccess(
				18), SettingPageTVGameHallUpdateCheckSignatureFail(19),

		DownloadSpaceNotEnough(20), BeginToRequestAppList(21), RequestAppListSuccess(
				22), BeginToRequestAppSet(23), RequestAppSetSuccess(
				24), RequestHallUpdateInfo(25), RequestHallUpdateInfoSuccess(
				26), PaySuccess(27), PayFail(28), ChangePlayOrMouseOperateState(
				29), ReConnectViaGameControlSuccess(30), ReConnectViaGameControlFail(
				31), ReConnectViaGameControl(32), RecivePayRequest(33),

		DownloadHallControllerSuccess(34), DownloadZipControllerSuccess(
				35), DownloadHallControllerFail(36), DownloadZipControllerFail(
				37), ExcuteApkFile(38), ReConnectViaHallControlSuccess(
				39), ReConnectViaHallControlFail(
				40), ReConnectViaHallControl(
				41), DownloadControllerResourceSuccess(42), DownloadHallController(
				43), ReciveShareRequest(44),

		DownloadZipController(45), DownloadControllerSOSuccess(
				46), DownloadControllerSOFail(
				47), DownloadControllerSO(
				48), DownloadControllerResource(
				49),
		
		DownloadControllerResourceFail(51), IPModeConnectSuccess(
				52), CaptureConnectSuccess(53), ScanTvHallFail(
				54), ScanTvHallSuccess(55), StartToCapture(
				56), CaptureSuccess(57), CaptureFail(
				58), ExcutePay(59),

		CaptureConnectFail(60),

		LoginSuccess(61), LoginError(62), Login(
				63), FirstShowQRCODE(64), FirstShowConnect(
				65), FirstShowLogin(66), FirstShowLoginOK(
				67), ShowQrCode(68), ShowLogin(
				69), NegativeUserId(70), NegativeTime(71),

		HSLoginRequest(72), ReceivePush(
				73), ReceivePushCancel(74), ReceivePushClick(
				75), ReceivePushShow(76),

		StartGameDetail(77), CooperationStartGameDetail(
				78), CooperationInterface(
				79), RequestAppListFail(80), ControlScanFail(
				81), BeginToRequestRecommendInfo(82), RequestRecommendInfoSuccess(
				83), AuthorizQQSueecss(84), AuthorizQQFAIL(
				85), AuthorizWXSueecss(86), AuthorizWXFAIL(87),

		LauncherStartHall(88), GameExitStartHall(
				89), GameStartPullHall(90), GameStartLoginHallSuccess(
				91), GameStartAuthorizQQSueecss(
				92), GameStartAuthorizQQFAIL(93), GameStartAuthorizWXSueecss(
				94), GameStartAuthorizWXFAIL(95), StartControl(96),PushTimeOutDisView(97),PushPullGame(98),
				
				ParseZipControllerStart(99),ParseZipControllerSuccess(100),ParseZipControllerFail(101),
				ReceivePushDisShow(102),
				
						 BeginToRequestKonkaRecommendInfo(103),RequestKonkaRecommendInfoSuccess(104),HallServiceStart(105);

		private int value = -1;

		TVEvent(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum TVGameEvent {
		StartUpGame(0), DownloadGame(1), DownloadGameSuccess(2), DownloadGameFail(
				3), UpdateGame(4), InstallGame(5), InstallGameSuccess(
				6), InstallGameFail(7), UninstallGame(8), UnInstallGameSuccess(
				9), UnInstallGameFail(10), ExitGame(11), StartUpGameControl(
				12), DownloadGameSpeed(13), GameDriveTVGameHallUpdate(
				14), GameDriveTVGameHallUpdateSuccess(
				15), GameDriveTVGameHallUpdateFail(
				16), UpdateGameSuccess(
				17), UpdateGameFail(18), GameConnectToTvHall(19), GameDisconnectToTvHall(
				20), StartGameForSDK(21), ControlTypeForSDK(
				22), CheckHallExistForSDK(23), CheckHallDisExistForSDK(24), UserClickDownloadHallForSDK(
				25), DownloadHallSuccessForSDK(26), DownloadHallFailForSDK(
				27), HallInstallSuccessForSDK(28), GameStartUpGame(
				29), KonkaStartGame(30),
				
				
				ReadyDownloadGame(31),ReadyUpdateGame(32)
				;

		private int value = -1;

		TVGameEvent(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * If cxt is null, this does nothing, and the handler stays null, so every later report is
	 * dropped silently. Otherwise the device lookups run on the new worker thread, not the
	 * caller's. Reports posted later wait behind this task in the queue.
	 */
	public static void initialize(final Context cxt, final SourceType source) {
		TvLog.log(TAG, "initialize cxt = " + cxt, false);
		if (cxt != null) {
			mHandlerThread = new HandlerThread("SendMsg");
			mHandlerThread.start();
			mReporterHandler = new Handler(mHandlerThread.getLooper());
			mReporterHandler.post(new Runnable() {
				@Override
				public void run() {
					Ip = Util.getLocalAddress(cxt);
					Mac = Util.getMac(cxt);
					ChannelID = Integer.toString(Util.getChannelId());
					Brand = Util.getPhoneBrand();
					Model = Util.getPhoneModel();
					VersionCode = Integer.toString(Util.getVersionCode(cxt));
					AccountType = Integer
							.toString(Constant.AccountType.ACCOUNT_QQ.getValue());
					Imei = Util.getImei(cxt);
					AndroidId = Util.getAndroidId(cxt);
					UUID = Util.getUUID(cxt);
					String[] CpuInfo = Util.getCpuInfo(cxt);
					// Cpu stays null when getCpuInfo returns null, and composeUrl then writes
					// NULL. Otherwise the first two entries are joined with a space.
					if (CpuInfo != null) {
						Cpu = CpuInfo[0] + " " + CpuInfo[1];
					}
					Memory = Util.getRamSize(cxt);
					ScreenWidth = Integer.toString(Util.getScreenWidth(cxt));
					ScreenHeight = Integer
							.toString(Util.getScreenHeight(cxt));
					ScreenSize = Float.toString(Util.getScreenPhyscisSize(cxt));
					Density = Float.toString(Util.getScreenDensity(cxt));
					OSVersion = Integer.toString(Util.getSdkVersion());
					// The source is captured once, from the argument given at initialization.
					Source = Integer.toString(source.getValue());
				}
			});
		}
	}

	/**
	 * Also switches AccountType to the type matching this kind of id. setOpenId does the same for
	 * its kind, so whichever was called last decides both fields.
	 */
	public static void setUin(String uin) {
		AccountType = Integer.toString(Constant.AccountType.ACCOUNT_QQ.getValue());
		UserID = TextUtils.equals(uin, "10000") ? "" : uin;
		TvLog.log(TAG, "setUin: " + UserID, true);
	}

	public static void setOpenId(String openId) {
		AccountType = Integer.toString(Constant.AccountType.ACCOUNT_WX.getValue());
		UserID = TextUtils.equals(openId, "10000") ? "" : openId;		
		TvLog.log(TAG, "setOpenId:" + UserID, true);
	}

	public static void setGameID(String tvGameID) {
		TVGameID = tvGameID;
		TvLog.log(TAG, "Set tvGameID! gameID is:" + TVGameID, true);
	}

	private static class TlogReportListener implements TvGameHallHttpClient.OnResponseListener {
		@Override
		public void onResponse(String responseContent) {
			TvLog.log(TAG, "Recive response " + responseContent, true);
		}
	}

	/**
	 * Dispatches by comparing eventName with the TLogEventName constants on the worker thread. The
	 * list is read there later, so callers should not change it after this call. A null eventName
	 * or a missing handler drops the event without error.
	 */
	public static void report(final String eventName, final List<String> params) {
		TvLog.log(TAG, "report  eventName = " + eventName + "   params = " + params.toString() + "   mReporterHandler = " + mReporterHandler, false);
		if (eventName != null && mReporterHandler != null) {
			mReporterHandler.post(new Runnable() {
				public void run() {
					if (eventName.equals(TLogEventName.OnLineUser)) {
						onlineReport(eventName, params);
					} else if (eventName.equals(TLogEventName.ScanCode)) {
						scanCodeReport(eventName, params);
					} else {
						tLogReport(eventName, params, "");
					}
				}
			});
		}
	}

	/**
	 * Same dispatch as report, but channelId reaches only the general path. Online-user and
	 * scan-code events ignore it.
	 */
	public static void report2ChannlId(final String eventName, final List<String> params, final String channelId) {
		if (eventName != null && mReporterHandler != null) {
			mReporterHandler.post(new Runnable() {
				public void run() {
					if (eventName.equals(TLogEventName.OnLineUser)) {
						onlineReport(eventName, params);
					} else if (eventName.equals(TLogEventName.ScanCode)) {
						scanCodeReport(eventName, params);
					} else {
						tLogReport(eventName, params, channelId);
					}
				}
			});
		}
	}	

	/**
	 * Sends only the caller's values joined by "|", with no device fields. For example, params [a,
	 * b, c] give LogName=E&LogContent=a|b|c&NeedAddTimeAtHead=1, and null or empty params leave
	 * LogContent empty.
	 */
	private static String composeScanCodeUrl(String sourceUrl, String eventName, List<String> params) {
		String paramString = "LogName=" + eventName + "&LogContent=";
		if (params != null) {
			for (int i=0; i<params.size(); ++i) {
				if (i == 0) {
					paramString += params.get(0);
				} else {
					paramString += ("|" + params.get(i));
				}
			}
		}
		paramString += "&NeedAddTimeAtHead=1";
		TvLog.log(TAG, "The composed scanCodeComposeUrl params are " + paramString, false);
		return paramString;
	}
	
	/**
	 * Builds LogContent as a fixed sequence of device fields, then the caller's params, then a
	 * timestamp, all joined by "|". Text fields that are null or empty become NULL, and numeric
	 * fields that are null become 0. Source and AccountType become -1. Ip differs: only null
	 * becomes NULL, and an empty string stays empty. Values are appended as they are.
	 */
	private static String composeUrl(String sourceUrl, String eventName, List<String> params, String channelId) {
		String paramString = "LogName=" + eventName + "&LogContent=";

		paramString += (Ip == null ? "NULL" : Ip);

		paramString += ("|" + ((Mac != null && !Mac.equals("")) ? Mac : "NULL"));
		paramString += ("|" + ((VersionCode != null && !VersionCode.equals("")) ? VersionCode
				: "NULL"));
		paramString += ("|" + ((Brand != null && !Brand.equals("")) ? Brand
				: "NULL"));
		paramString += ("|" + ((Model != null && !Model.equals("")) ? Model
				: "NULL"));
		paramString += ("|" + ((Imei != null && !Imei.equals("")) ? Imei
				: "NULL"));
		paramString += ("|" + ((AndroidId != null && !AndroidId.equals("")) ? AndroidId
				: "NULL"));
		paramString += ("|" + ((UUID != null && !UUID.equals("")) ? UUID
				: "NULL"));
		paramString += ("|" + ((Cpu != null && !Cpu.equals("")) ? Cpu : "NULL"));
		paramString += ("|" + (Memory == null ? "0" : Memory));
		paramString += ("|" + (ScreenWidth == null ? "0" : ScreenWidth));
		paramString += ("|" + (ScreenHeight == null ? "0" : ScreenHeight));
		paramString += ("|" + (ScreenSize == null ? "0" : ScreenSize));
		paramString += ("|" + (Density == null ? "0" : Density));

		// Rewrites the shared OSVersion field on every call. After the first general report, it
		// holds the SDK level plus " Time " plus the current date, not the bare level set by
		// initialize.
		OSVersion = Integer.toString(Util.getSdkVersion()) + " Time "
				+ DateHelper.getDetailFormatDate();

		paramString += ("|" + ((OSVersion != null && !OSVersion.equals("")) ? OSVersion
				: "NULL"));
		// An empty or null channelId falls back to ChannelID. For example, report passes "", so
		// its events carry the stored channel, while report2ChannlId with "12" sends 12.
		paramString += ("|" + (TextUtils.isEmpty(channelId)? ChannelID: channelId));
		paramString += ("|" + ((Source != null && !Source.equals("")) ? Source
				: "-1"));

		paramString += ("|" + ((AccountType != null && !AccountType
				.equals("")) ? AccountType : "-1"));
		paramString += ("|" + ((UserID != null && !UserID.equals("")) ? UserID
				: "NULL"));

		// Caller params sit between UserID and the trailing timestamp, so their positions depend
		// on the fixed count of fields before them.
		if (params != null) {
			for (String param : params) {
				paramString += ("|" + param);
			}
		}
		paramString += ("|" + DateHelper.getDetailFormatDate());
		paramString += ("&NeedAddTimeAtHead=1");

		TvLog.log(TAG, "The composed url params are " + paramString, false);

		return paramString;
	}

	/**
	 * Builds a shorter profile with the caller's params placed before Cpu and Memory. It then
	 * replaces the text with its Tea-encrypted, Base64-encoded and converted form, so unlike the
	 * other two builders, the LogContent here is not plain text.
	 */
	private static String composeOnlineReportUrl(String sourceUrl,
			String eventName, List<String> params) {
		String paramString = "LogName=" + eventName + "&LogContent=";

		String paramDetail = "";
		paramDetail += ((VersionCode != null && !VersionCode.equals("")) ? VersionCode
				: "NULL");
		paramDetail += ("|" + ((ChannelID != null && !ChannelID.equals("")) ? ChannelID
				: "NULL"));
		paramDetail += ("|" + ((Source != null && !Source.equals("")) ? Source
				: "NULL"));
		paramDetail += ("|" + ((TVGameID != null && !TVGameID.equals("")) ? TVGameID
				: "NULL"));
		paramDetail += ("|" + ((UserID != null && !UserID.equals("")) ? UserID
				: "NULL"));
		paramDetail += ("|" + ((Mac != null && !Mac.equals("")) ? Mac : "NULL"));
		paramDetail += ("|" + ((Imei != null && !Imei.equals("")) ? Imei
				: "NULL"));
		paramDetail += ("|" + ((AndroidId != null && !AndroidId.equals("")) ? AndroidId
				: "NULL"));
		paramDetail += ("|" + ((UUID != null && !UUID.equals("")) ? UUID
				: "NULL"));

		if (params != null) {
			for (String param : params) {
				paramDetail += ("|" + param);
			}
		}

		paramDetail += ("|" + ((Cpu != null && !Cpu.equals("")) ? Cpu : "NULL"));
		paramDetail += ("|" + (Memory == null ? "0" : Memory));

		// Random lowercase TEA key for this report
		SecureRandom ran = new SecureRandom();
		// nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE-1, and % 26 maps that to 0..25, so each
		// key character is 'a' to 'z'. For example, 28 becomes 2, which is 'c'. Both arrays get
		// the same value so the character key sent later matches the byte key used now.
		for (int i = 0; i < KeyCount; i++) {
			int random = ran.nextInt(Integer.MAX_VALUE) % 26;
			key[i] = (char) (random + 'a');
			keyCopy[i] = (byte) (random + 'a');
		}

		// The position is reset before put because the buffer is reused across reports. rewind
		// then readies all 16 bytes for reading.
		keyBuffer.position(0);
		keyBuffer.put(keyCopy);
		keyBuffer.rewind();

		// getBytes uses the default charset, so the encrypted bytes depend on it when values hold
		// non-ASCII characters.
		byte[] paramBytes = paramDetail.getBytes();
		ByteBuffer paramBuffer = ByteBuffer.allocate(paramBytes.length);
		paramBuffer.put(paramBytes);
		paramBuffer.rewind();

		byte[] result = Tea.getInstance().TeaEncrypt(keyBuffer, paramBuffer);

		// NO_WRAP keeps the Base64 output free of line breaks before it is converted and appended
		// to the query string.
		result = Base64.encode(result, Base64.NO_WRAP);

		String str = new String(Util.convertByteArrayToHexArray(result));
		paramString += (str + "&NeedAddTimeAtHead=1");

		TvLog.log(TAG, "The composed url params are " + paramString, false);

		return paramString;
	}

	/**
	 * Unlike the other senders, this one issues a POST and passes the key that composeUrl's
	 * sibling just generated, as a String. Calling the builder first and the send second is what
	 * keeps that key matched to the encrypted content.
	 */
	private static void onlineReport(String eventName, List<String> params) {
		String url = NetHelper.getURLByRequestType(NetHelper.HttpRequestType.Tlog_Report);
		String paramString = composeOnlineReportUrl(url, eventName, params);
		// The parameter string is appended directly after the URL from NetHelper; no separator is
		// added here.
		url += paramString;
		TvLog.log(TAG, "The TLog report url is: " + url, true);

		TvGameHallHttpClient httpClient = TvGameHallHttpClient.getInstance();
		String STR_REFERER_HOME_PAGE = "http://www.qq.com";
		httpClient.executePostWithKeyStore(listener, url, STR_REFERER_HOME_PAGE, null,
				new String(key));
	}
	
	/**
	 * Issues a GET whose content holds only the caller's values, with no stored device profile.
	 */
	private static void scanCodeReport(String eventName, List<String> params) {
		String url = NetHelper.getURLByRequestType(NetHelper.HttpRequestType.Tlog_Report);
		String paramString = composeScanCodeUrl(url, eventName, params);
		url += paramString;
		TvLog.log(TAG, "The TLog scanCodeReport url is: " + url, true);
		TvGameHallHttpClient httpClient = TvGameHallHttpClient.getInstance();
		String STR_REFERER_HOME_PAGE = "http://www.qq.com";
		httpClient.executeGet(listener, url, STR_REFERER_HOME_PAGE);
	}
	
	/**
	 * Issues a GET carrying the full device profile. channelId is forwarded to composeUrl, where
	 * empty means the stored channel.
	 */
	private static void tLogReport(String eventName, List<String> params, String channelId) {
		if (eventName != null) {
			String url = NetHelper.getURLByRequestType(NetHelper.HttpRequestType.Tlog_Report);
			String paramString = composeUrl(url, eventName, params, channelId);
			url += paramString;
			TvLog.log(TAG, "The TLog report url is: " + url, true);

			TvGameHallHttpClient httpClient = TvGameHallHttpClient.getInstance();
			String STR_REFERER_HOME_PAGE = "http://www.qq.com";
			httpClient.executeGet(listener, url, STR_REFERER_HOME_PAGE);
		}
	}

	/**
	 * Sends seven values in this order. A null string in the list ends up as the text "null",
	 * because composeUrl concatenates it.
	 */
	public static void reportLogin(int loginType, int platID, int level,
			String glRender, String glVersion, String operator, String network) {
		TvLog.log(TAG, "reportLogin loginType = " + loginType + ", platID = " + platID + ",glVersion = " + glVersion, false);
		List<String> param = new ArrayList<String>();
		param.add(Integer.toString(loginType));
		param.add(Integer.toString(platID));
		param.add(Integer.toString(level));
		param.add(glRender);
		param.add(glVersion);
		param.add(operator);
		param.add(network);
		TLogReporter.report(TLogEventName.Login, param);
	}

	/**
	 * The second value is LogoutType.ExitDevice's code, 1, whatever logoutType is; onlineTime
	 * comes third.
	 */
	public static void reportLogout(int logoutType, int onlineTime) {
		List<String> param = new ArrayList<String>();
		param.add(Integer.toString(logoutType));
		param.add(Integer.toString((LogoutType.ExitDevice.getValue())));
		param.add(Integer.toString(onlineTime));
		report(TLogEventName.Logout, param);
	}

	public static void reportGameJoy(String gameJoyBrand, String gameJoyModel,
			int match) {
		List<String> param = new ArrayList<String>();
		param.add(gameJoyBrand);
		param.add(gameJoyModel);
		param.add(Integer.toString(match));
		report(TLogEventName.GameJoy, param);
	}

	/**
	 * The second value is fixed at ExitDevice's code, 1, after the caller's event type.
	 */
	public static void reportGameControl(int eventType) {
		List<String> param = new ArrayList<String>();
		param.add(Integer.toString(eventType));
		param.add(Integer.toString((LogoutType.ExitDevice.getValue())));
		report(TLogEventName.GameControl, param);
	}

	/**
	 * Sends only the enum's code; for example, ClickAbout becomes "4".
	 */
	public static void reportTvHallClick(TVClickEvent eventType) {
		List<String> param = new ArrayList<String>();
		param.add(Integer.toString((eventType.getValue())));
		report(TLogEventName.Hall, param);
	}

	/**
	 * Sends the six arguments as given, in order.
	 */
	public static void reportTvAdert(String gameName, String tvGameId,String position1, String position2, String position3, String position4) {
		TvLog.log(TAG, "reportTvAdert gameName = " + gameName + "  tvGameId = " + tvGameId +  "   position1 = " + position1
				+  "     position2=" + position2 + "   position3=" + position3 +"   position4=" + position4, false);
		List<String> param = new ArrayList<String>();
		param.add(gameName);
		param.add(tvGameId);
		param.add(position1);
		param.add(position2);
		param.add(position3);
		param.add(position4);
		TLogReporter.report(TLogEventName.Advert, param);
	}

	/**
	 * Sends seven values; the fifth is fixed at ExitDevice's code, 1, and does not come from any
	 * argument.
	 */
	public static void reportTvGameEvent(int eventType, String gameName,
			String tvGameID, String gameVersion, int onlineTime,
			String failReason) {
		TvLog.log(TAG, "reportTvGameEvent eventType = " + eventType
				+ " gameName = " + gameName + "  tvGameID = " + tvGameID
				+ "  gameVersion = " + gameVersion + "   onlineTime = "
				+ onlineTime + "  failReason = " + failReason, false);
		List<String> param = new ArrayList<String>();
		param.add(Integer.toString((eventType)));
		param.add(gameName);
		param.add(tvGameID);
		param.add(gameVersion);
		param.add(Integer.toString((LogoutType.ExitDevice.getValue())));
		param.add(Integer.toString(onlineTime));
		param.add(failReason);
		report(TLogEventName.TVGameEvent, param);
	}

	/**
	 * eventType is an int, so callers pass a TVEvent's getValue(). The fourth value is fixed at 1.
	 */
	public static void reportTvEvent(int eventType, String gameName,
			String tvGameID, String failReason) {
		TvLog.log(TAG, "reportTvEvent: eventType=" + eventType
				+ ", gameName=" + gameName + ", tvGameID=" + tvGameID
				+ ", failReason=" + failReason, true);
		List<String> param = new ArrayList<String>();
		param.add(Integer.toString((eventType)));
		param.add(gameName);
		param.add(tvGameID);
		param.add(Integer.toString((LogoutType.ExitDevice.getValue())));
		param.add(failReason);
		report(TLogEventName.TVEvent, param);
	}
	
	/**
	 * Builds the same list as reportTvEvent, but routes it through report2ChannlId. composeUrl
	 * then writes channelId in place of the stored channel when it is non-empty.
	 */
	public static void report2ChannelIdTvEvent(int eventType, String gameName,
			String tvGameID, String failReason, String channelId) {
		TvLog.log(TAG, "report2ChannelIdTvEvent: eventType=" + eventType
				+ ", gameName=" + gameName + ", tvGameID=" + tvGameID
				+ ", failReason=" + failReason, true);
		List<String> param = new ArrayList<String>();
		param.add(Integer.toString((eventType)));
		param.add(gameName);
		param.add(tvGameID);
		param.add(Integer.toString((LogoutType.ExitDevice.getValue())));
		param.add(failReason);
		report2ChannlId(TLogEventName.TVEvent, param, channelId);
	}
	
	/**
	 * Goes to scanCodeReport, so only these nine values are sent, starting with a timestamp taken
	 * on the caller's thread. Mac and Ip are read here rather than on the worker, so they may
	 * still be null and are then written as "null".
	 */
	public static void reportScanCode(String tvVersion, String tvChannel, String tvIp, String tvMac, int codeResult,QrHelper.CodePosition position) {
		List<String> param = new ArrayList<String>();
		String time = DateHelper.getDetailFormatDate();
		param.add(time);
		param.add(tvIp);
		param.add(tvMac);
		param.add(tvChannel);
		param.add(tvVersion);
		param.add(Integer.toString(codeResult));
		param.add(Mac);
		param.add(Ip);
		param.add(Integer.toString(position.getValue()));
		report(TLogEventName.ScanCode, param);
	}
}
