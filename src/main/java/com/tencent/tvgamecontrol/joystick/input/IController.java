/*
 * Holds the constants that the touch controller code shares. These are layout model numbers, stick
 * direction codes, bit masks combined into one pad state integer, and button indices. The indices
 * double as positions in the button state and key code arrays, which hold NUM_BUTTONS entries.
 */
package com.tencent.tvgamecontrol.joystick.input;

public interface IController {
    static int MODEL_2 = 2;
    static int MODEL_4 = 4;
    static int MODEL_6 = 6;

    /**
     * Zero means no direction and 1 to 8 name a direction; InputHandler reads its keycode array at
     * code minus one.
     */
    public int STICK_UP_LEFT = 1;
    public int STICK_NONE = 0;
    public int STICK_UP = 2;
    public int STICK_UP_RIGHT = 3;
    public int STICK_LEFT = 4;
    public int STICK_RIGHT = 5;
    public int STICK_DOWN_LEFT = 6;
    public int STICK_DOWN = 7;
    public int STICK_DOWN_RIGHT = 8;

    /**
     * Each flag is one bit of a single int, so several can be ORed together. The four directions
     * together make 0x01|0x04|0x10|0x40 = 0x55.
     */
    public static final int UP_VALUE = 0x0001;
    public static final int DOWN_VALUE = 0x0010;
    public static final int LEFT_VALUE = 0x0004;
    public static final int RIGHT_VALUE = 0x0040;
    public static final int A_VALUE = 0x1000;
    public static final int B_VALUE = 0x2000;
    public static final int X_VALUE = 0x4000;
    public static final int Y_VALUE = 0x8000;
    public static final int L1_VALUE = 0x0400;
    public static final int R1_VALUE = 0x0800;
    public static final int START_VALUE = 0x0100;
    public static final int SELECT_VALUE = 0x0200;
    public static final int L2_VALUE = 0x10000;
    public static final int R2_VALUE = 0x20000;

    /**
     * These indices run from 0 to 9 with Y first, the same order as keycodeNormal and btnStates in
     * InputHandler.
     */
    static int BTN_A = 1;
    static int BTN_B = 2;
    static int BTN_X = 3;
    static int BTN_Y = 0;
    static int BTN_L1 = 4;
    static int BTN_R1 = 5;
    static int BTN_START = 9;
    static int BTN_SELECT = 8;
    static int BTN_L2 = 6;
    static int BTN_R2 = 7;
    static int BTN_PRESS_STATE=0;//按下状态
    static int BTN_NO_PRESS_STATE = 1;//未按下状态

    static int NUM_BUTTONS = 10;

}
