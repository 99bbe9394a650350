package com.tencent.tvgamecontrol.joystick.input;

import android.graphics.Rect;

/**
 * One line of a joystick config: "type,value,x,y,w,h". The type says what the rect is
 * (InputHandler.TYPE_*), the value which button it belongs to; x, y, w and h are in the config's
 * own coordinates, which setFixData scales and moves onto the view.
 */
public class InputValue {
    private final int type;
    private final int value;
    private final Rect origRect;
    private final Rect rect;

    /**
     * d needs at least six ints. Width and height become right and bottom: for example {t, v, 10,
     * 20, 30, 40} gives Rect(10, 20, 40, 60).
     */
    public InputValue(int[] d) {
        type = d[0];
        value = d[1];
        origRect = new Rect(d[2], d[3], d[2] + d[4], d[3] + d[5]);
        rect = new Rect(origRect);
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    /** The rect on the view. */
    public Rect getRect() {
        return rect;
    }

    /** The rect as the config gives it. */
    public Rect getOrigRect() {
        return origRect;
    }

    /**
     * Always computed from origRect, so repeated calls do not compound. Values are scaled, then
     * shifted, and truncated toward zero: dx 2 and ax 5 turn left 10 into 25.
     */
    public void setFixData(float dx, float dy, int ax, int ay) {
        rect.set((int) (origRect.left * dx) + ax, (int) (origRect.top * dy) + ay,
                (int) (origRect.right * dx) + ax, (int) (origRect.bottom * dy) + ay);
    }
}
