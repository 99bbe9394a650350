/*
 * Stores two controller settings, the select mode and the vibration flag, in the application's
 * default shared preferences. Each setter commits at once, and each getter falls back to a fixed
 * default when nothing has been stored.
 */
package com.tencent.tvgamecontrol.joystick.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.tvgamecontrol.joystick.input.InputHandler;

public class PrefsHelper {
	protected Context mContext = null;	
	
	public static final String PREF_SELECTMODE = "PREF_SELECTMODE";
	public static final String PREF_VIBRATE = "PREF_VIBRATE";  
	
	public PrefsHelper(Context context) {
		this.mContext = context;
	}
	
	public int getSelectMode() {
		// Returns MODEL_4 (4), which InputHandler inherits from IController, when no mode was ever
		// saved.
		return getSharedPreferences().getInt(PREF_SELECTMODE, InputHandler.MODEL_4);
	}
	
	public void setSelectMode(int select) {
		SharedPreferences.Editor e = getSharedPreferences().edit();
		e.putInt(PREF_SELECTMODE, select);
		// commit() writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		e.commit();
	}
	
	protected SharedPreferences getSharedPreferences() {
		// Every read and write resolves the application context first, so all callers reach the
		// same default preferences file whichever Context they passed.
		Context appContext = mContext.getApplicationContext();
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}
	
	public boolean isVibrate() {		
		return getSharedPreferences().getBoolean(PREF_VIBRATE, false);
	}
	
	public void setVibrate(Boolean vibrate) {
		SharedPreferences.Editor e = getSharedPreferences().edit();
		e.putBoolean(PREF_VIBRATE, vibrate);
		e.commit();
	}
}
