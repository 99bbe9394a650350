/*
 * Keeps the controller settings in a private SharedPreferences file: a mouse sensitivity level, a
 * volume and a volume-key switch. Each save commits synchronously.
 */
package com.tencent.tvgamecontrol.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ControllerSettingHelper {
    private static final String CONTROLLER_SETTING = "controller_setting";
    private static final String MOUSE_SENSITIVITY = "mouse_sensitivity";
    private static final String VOLUME = "volume";
    
    private static final int MAX_MOUSE_SENSITIVITY = 6;
    private static final int MIN_MOUSE_SENSITIVITY = 0;
    private static final int DEFAULT_MOUSE_SENSITY = 3;

    private static final String VOLUME_KEY_CONTROL = "volume_key_control";

    private Context mContext;

    private SharedPreferences mSettingSp = null;

    public ControllerSettingHelper(Context ctx) {
        mContext = ctx;

        mSettingSp = mContext.getSharedPreferences(CONTROLLER_SETTING,
                Context.MODE_PRIVATE);
    }

    /**
     * Maps the stored level to the lower-level value at 10 per step around 100. Level 0 gives 70,
     * the default level 3 gives 100, and level 6 gives 130.
     */
    public int getMouseSensititivity() {
        // spValue取值0-6
        int spValue = mSettingSp.getInt(MOUSE_SENSITIVITY, DEFAULT_MOUSE_SENSITY);

        // 将spValue转化为底层接口参数
        return 100 + (spValue - DEFAULT_MOUSE_SENSITY) * 10;
    }

    /**
     * Clamps the value into the range 0 to 6 before storing it, so -2 is saved as 0 and 9 is saved
     * as 6.
     */
    public void saveMouseSensitivity(int sensitivity) {
        if (sensitivity < MIN_MOUSE_SENSITIVITY) {
            sensitivity = MIN_MOUSE_SENSITIVITY;
        }
        if (sensitivity > MAX_MOUSE_SENSITIVITY) {
            sensitivity = MAX_MOUSE_SENSITIVITY;
        }
        mSettingSp.edit().putInt(MOUSE_SENSITIVITY, sensitivity).commit();
    }

    /**
     * Defaults to 5 when no volume has been saved. saveVolume stores any value without clamping.
     */
    public int getVolume() {
        return mSettingSp.getInt(VOLUME, 5);
    }

    public void saveVolume(int volume) {
        mSettingSp.edit().putInt(VOLUME, volume).commit();
    }

    /**
     * Defaults to true when the setting has never been saved.
     */
    public boolean getVolumeKeyControl() {
        return mSettingSp.getBoolean(VOLUME_KEY_CONTROL, true);
    }

    public void saveVolumeKeyControl(boolean control) {
        mSettingSp.edit().putBoolean(VOLUME_KEY_CONTROL, control).commit();
    }
}
