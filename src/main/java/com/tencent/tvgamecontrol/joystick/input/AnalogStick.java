/*
 * Tracks one finger inside a rectangular stick area and turns its offset from the centre into
 * normalised rx and ry. From that offset it sets the up, down, left and right bits of the pad
 * state, and it draws the base and knob bitmaps. Callers set the areas and call
 * calculateStickPosition to derive centre and radius, and they load the bitmaps with
 * setJoyStickActivity before draw. Each touch event then goes through handleMotion, which changes
 * only the direction bits.
 */
package com.tencent.tvgamecontrol.joystick.input;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.ui.BaseActivity;
import com.tencent.tvgamecontrol.widget.TVJoystickInputView;

/**
 * 虚拟摇杆：一根手指在摇杆区域内按下后，按它离中心的位置给出方向键位和模拟量。
 * rx and ry run from -1 to 1 (right and down positive); a push past a third of the radius sets
 * that direction's bit in the pad data.
 */
public class AnalogStick {
    /**
     * With radius 90, a finger 31 px above centre gives y ≈ -0.34, past -1/3, and sets UP; 29 px
     * gives y ≈ -0.32 and sets nothing.
     */
    private static final float DIRECTION_THRESHOLD = 1 / 3f;
    private static final int DIRECTION_BITS = IController.UP_VALUE | IController.DOWN_VALUE
            | IController.LEFT_VALUE | IController.RIGHT_VALUE;

    public float rx = 0;
    public float ry = 0;

    private Rect stickArea = null;
    private Rect innerArea = null;
    private int centerX, centerY, radius;
    /**
     * Id of the finger that owns the stick, -1 while none does; tracked by id because pointer
     * indexes shift as other fingers come and go.
     */
    private int pointerId = -1;
    private Bitmap outer = null;
    private Bitmap inner = null;

    public void setJoyStickActivity(BaseActivity activity, TVJoystickInputView inputView) {
        outer = BitmapFactory.decodeResource(activity.getResources(), R.drawable.joystick_stick_outer);
        inner = BitmapFactory.decodeResource(activity.getResources(), R.drawable.joystick_stick_inner);
    }

    public void setStickArea(Rect area) {
        stickArea = area;
    }

    public void setInnerArea(Rect area) {
        innerArea = area;
    }

    /** Puts the stick back in the middle of its area. */
    public void calculateStickPosition() {
        if (stickArea == null) {
            return;
        }
        centerX = stickArea.centerX();
        centerY = stickArea.centerY();
        // Half the shorter side, at least 1, so handleMotion never divides by zero for an empty
        // area.
        radius = Math.max(1, Math.min(stickArea.width(), stickArea.height()) / 2);
        rx = 0;
        ry = 0;
    }

    /** Returns padData with the stick's direction bits set from this event; other bits are kept. */
    public int handleMotion(MotionEvent event, int padData) {
        if (stickArea == null) {
            return padData;
        }
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        // Only a down that starts inside the area claims the stick, and only while no finger holds
        // it; a finger that starts elsewhere and slides in is ignored.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) && pointerId == -1
                && stickArea.contains((int) event.getX(index), (int) event.getY(index))) {
            pointerId = event.getPointerId(index);
        } else if (action == MotionEvent.ACTION_CANCEL || ((action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_POINTER_UP) && event.getPointerId(index) == pointerId)) {
            // Reached on cancel from any finger, or when the owning finger lifts: the knob
            // recentres and all four direction bits are cleared.
            pointerId = -1;
            rx = 0;
            ry = 0;
            return padData & ~DIRECTION_BITS;
        }
        // Moves and other fingers' downs and ups land here; findPointerIndex gives -1 when the
        // owner is absent from this event.
        int p = pointerId == -1 ? -1 : event.findPointerIndex(pointerId);
        if (p == -1) {
            return padData;
        }
        float x = (event.getX(p) - centerX) / radius;
        float y = (event.getY(p) - centerY) / radius;
        float length = (float) Math.sqrt(x * x + y * y);
        // Beyond the circle the vector is scaled back to length 1: a finger at (2r, 0) gives
        // length 2 and ends as (1, 0).
        if (length > 1) {
            x /= length;
            y /= length;
        }
        rx = x;
        ry = y;
        padData &= ~DIRECTION_BITS;
        // Up and down exclude each other, as do left and right, but the axes combine: (0.7, -0.7)
        // sets both UP and RIGHT.
        if (y < -DIRECTION_THRESHOLD) {
            padData |= IController.UP_VALUE;
        } else if (y > DIRECTION_THRESHOLD) {
            padData |= IController.DOWN_VALUE;
        }
        if (x < -DIRECTION_THRESHOLD) {
            padData |= IController.LEFT_VALUE;
        } else if (x > DIRECTION_THRESHOLD) {
            padData |= IController.RIGHT_VALUE;
        }
        return padData;
    }

    public void draw(Canvas canvas) {
        if (stickArea == null) {
            return;
        }
        canvas.drawBitmap(outer, null, stickArea, null);
        // Without innerArea the half-size is radius / 2, so the knob is as wide as the radius.
        int half = innerArea == null ? radius / 2 : Math.min(innerArea.width(), innerArea.height()) / 2;
        // rx and ry are scaled back by the radius, so the knob's centre stays within the circle.
        int x = centerX + (int) (rx * radius);
        int y = centerY + (int) (ry * radius);
        canvas.drawBitmap(inner, null, new Rect(x - half, y - half, x + half, y + half), null);
    }
}
