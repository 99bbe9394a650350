/*
 * Static helpers that read device, package, network and screen facts from Android system services,
 * the package manager, Build, /proc and /sys. They also do small tasks: posting a toast, copying
 * an asset, downloading a bitmap and hex-encoding bytes. Most methods use the Context passed in,
 * while getSignature and isDebugVersion use the one stored by initialize, and getSignature also
 * uses the stored package name. Many getters turn a null or a caught exception into a fixed
 * fallback such as "", "NULL", 0 or null instead of throwing.
 */
package com.tencent.commonsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Device, package and screen facts shared by the app's components. The no-argument getters fall
 * back to ComponentContext when initialize has not run (the main process never calls it).
 */
public class Util {
	/** Channel number of this build; 1001 would select the test environment (NetHelper). */
	private static final int CHANNEL_ID = 0;
	/**
	 * Preferences file and key under which getUUID keeps its generated id; renaming either makes
	 * every install produce a new id on its next call.
	 */
	private static final String UUID_PREFS = "tvgame_util";
	private static final String UUID_KEY = "uuid";

	/**
	 * Application context kept by initialize so the no-argument getters need no caller context;
	 * being static, it lives as long as the process.
	 */
	private static Context mContext = null;
	/**
	 * Package whose signature getSignature reads; null means the context's own package.
	 */
	private static String mPackageName = null;

	public static void initialize(Context context, String packageName) {
		// The application context is kept rather than an Activity so no screen is held past its
		// life; the given context is used only when it has no application context.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mPackageName = packageName;
	}

	private static Context getContext() {
		return mContext != null ? mContext : ComponentContext.getContext();
	}

	public static int getVersionCode(Context context) {
		try {
			// Reads the versionCode of the given context's own package; any exception from the
			// lookup yields 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static int getChannelId() {
		return CHANNEL_ID;
	}

	/** MD5 hex of this package's first signing certificate, or "" when it cannot be read. */
	@SuppressWarnings("deprecation")
	public static String getSignature() {
		Context context = getContext();
		if (context == null) {
			return "";
		}
		try {
			// The package named in initialize takes priority over the context's own, so the
			// signature read can belong to another installed package.
			String pkg = mPackageName != null ? mPackageName : context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			// Only the first certificate is hashed; the 16 MD5 bytes become 32 lower-case hex
			// characters.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			return new String(convertByteArrayToHexArray(md5));
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isDebugVersion() {
		Context context = getContext();
		// True only when a context is found and the debuggable flag is set in its application
		// info.
		return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	@SuppressWarnings("deprecation")
	public static String getPhoneIMEI(Context context) {
		// A missing service, a null id and a thrown exception all end as an empty string.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm == null ? null : tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImei(Context context) {
		// Same value and same empty-string fallback as getPhoneIMEI.
		return getPhoneIMEI(context);
	}

	public static String getPhoneBrand() {
		return Build.BRAND == null ? "" : Build.BRAND;
	}

	public static String getPhoneModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	public static String getPhoneOS() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	@SuppressWarnings("deprecation")
	public static String getMac(Context context) {
		try {
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// A null manager or null connection info gives a null MAC, which becomes "".
			String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * This device's IPv4 address on the LAN ("a.b.c.d"); the loopback address when it has no
	 * other, "" when it has none at all.
	 */
	public static String getLocalAddress(Context context) {
		// Holds the last loopback IPv4 address seen; it is returned only when no non-loopback IPv4
		// address turns up.
		String loopback = "";
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Interfaces that are down are skipped, so none of their addresses count.
				if (!ni.isUp()) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// IPv6 addresses are ignored, and the first IPv4 address on a non-loopback
					// interface ends the search, so the result follows the order in which the
					// platform lists interfaces.
					if (address instanceof Inet4Address) {
						if (!ni.isLoopback()) {
							return address.getHostAddress();
						}
						loopback = address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// A failure midway keeps whatever loopback address was already found, or "".
			e.printStackTrace();
		}
		return loopback;
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static int getScreenWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	/** Diagonal size of the screen in inches. */
	public static float getScreenPhyscisSize(Context context) {
		DisplayMetrics dm = getMetrics(context);
		// Pixels over dots per inch give each side in inches: 1920 px at 160 xdpi is 12 in and
		// 1080 px at 160 ydpi is 6.75 in, so the diagonal is sqrt(144 + 45.56) ≈ 13.77 in.
		double x = dm.widthPixels / dm.xdpi;
		double y = dm.heightPixels / dm.ydpi;
		return (float) Math.sqrt(x * x + y * y);
	}

	public static float getScreenDensity(Context context) {
		return getMetrics(context).density;
	}

	public static String getRamSize(Context context) {
		// Total memory in bytes as a decimal string; no failure is caught here.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return Long.toString(info.totalMem);
	}

	/** [model, max frequency in kHz] read from /proc and /sys; "NULL" where unknown. */
	public static String[] getCpuInfo(Context context) {
		String[] result = {"NULL", "NULL"};
		try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
			String line;
			while ((line = in.readLine()) != null) {
				int colon = line.indexOf(':');
				// Each matching line overwrites the model, so the last "Hardware" or "model name"
				// line in the file wins; colon > 0 requires a key before the colon.
				if (colon > 0 && (line.startsWith("Hardware") || line.startsWith("model name"))) {
					result[0] = line.substring(colon + 1).trim();
				}
			}
		} catch (Exception e) {
			// keeps "NULL"
		}
		// Only cpu0's maximum is read, kept as the raw trimmed text.
		try (BufferedReader in = new BufferedReader(
				new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
			String line = in.readLine();
			if (line != null) {
				result[1] = line.trim();
			}
		} catch (Exception e) {
			// keeps "NULL"
		}
		return result;
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** A random id made once per install and kept in the app's preferences. */
	public static synchronized String getUUID(Context context) {
		// The method is synchronized, so two first calls cannot both generate and store different
		// ids; commit writes synchronously before the id is returned.
		SharedPreferences sp = context.getSharedPreferences(UUID_PREFS, Context.MODE_PRIVATE);
		String uuid = sp.getString(UUID_KEY, null);
		if (uuid == null) {
			uuid = java.util.UUID.randomUUID().toString();
			sp.edit().putString(UUID_KEY, uuid).commit();
		}
		return uuid;
	}

	public static String getGLVersion(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// OpenGL ES version string from the device configuration, for example "3.0".
		return am.getDeviceConfigurationInfo().getGlEsVersion();
	}

	public static String getOperatorName(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String name = tm == null ? null : tm.getNetworkOperatorName();
		// Both a null and an empty operator name become "NULL".
		return name == null || name.length() == 0 ? "NULL" : name;
	}

	/** "WIFI", "ETHERNET", "MOBILE" or "NULL" for the active network. */
	public static String getNetConnectState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "NULL";
		}
		// Any connected type other than Wi-Fi or Ethernet, Bluetooth or VPN included, is reported
		// as "MOBILE".
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "WIFI";
			case ConnectivityManager.TYPE_ETHERNET:
				return "ETHERNET";
			default:
				return "MOBILE";
		}
	}

	public static String getProcessName(Context context) {
		// Application.getProcessName is a static platform call from API 28; a null result falls
		// back to the package name.
		String name = android.app.Application.getProcessName();
		return name == null ? context.getPackageName() : name;
	}

	public static String getMyPackageName(Context context) {
		return context.getPackageName();
	}

	/** Shows a short toast on the main thread, whatever thread calls it. */
	public static void ShowToast(final Context context, final String text) {
		// Posting through a main-looper Handler lets any thread call this; the toast appears after
		// the main thread's current work, even when called from the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static boolean isPackageAvailable(Context context, String packageName) {
		try {
			// Only a missing package gives false; any other exception propagates to the caller.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean copyFileFromAssets(Context context, String assetName, String destPath) {
		File dest = new File(destPath);
		// Parent folders are created first; if mkdirs fails, opening the output throws and the
		// method returns false.
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		try (InputStream in = context.getAssets().open(assetName);
			 OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[4096];
			int len;
			// Copies in 4 KB chunks until read reports no more data.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Downloads and decodes an image; blocking, so call it off the main thread. Null on failure. */
	public static Bitmap CreateBitMapFromUrl(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 10 seconds, so an unresponsive server
			// fails in bounded time.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			try (InputStream in = connection.getInputStream()) {
				// decodeStream returns null for data it cannot decode, so null covers both network
				// and format failures.
				return BitmapFactory.decodeStream(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the return of a decoded bitmap.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** Two lower-case hex digits per byte, high nibble first; null gives null. */
	public static char[] convertByteArrayToHexArray(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		final char[] digits = "0123456789abcdef".toCharArray();
		// Byte 0xA5 (-91) gives (-91 >> 4) & 0x0F = 10, which is 'a', and -91 & 0x0F = 5, which is
		// '5'; masking after the shift undoes the sign extension of negative bytes.
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			hex[2 * i] = digits[(bytes[i] >> 4) & 0x0F];
			hex[2 * i + 1] = digits[bytes[i] & 0x0F];
		}
		return hex;
	}
}
