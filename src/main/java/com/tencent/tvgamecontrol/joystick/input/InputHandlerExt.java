/*
 * Rebuilds the button bits of the pad state from scratch on every touch event by hit-testing each
 * finger still down against every button rect. Presses and releases therefore follow the current
 * set of fingers rather than single down or up events.
 */
package com.tencent.tvgamecontrol.joystick.input;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.tvgamecontrol.ui.BaseActivity;
import com.tencent.tvgamecontrol.widget.TVJoystickInputView;

/**
 * Multi-touch handler: every finger on the screen presses the buttons whose touch rects hold it.
 */
public class InputHandlerExt extends InputHandler {

    public InputHandlerExt(BaseActivity activity, TVJoystickInputView inputView) {
        super(activity, inputView);
    }

    @Override
    protected boolean handleTouchController(MotionEvent event, View view) {
        int action = event.getActionMasked();
        // The lifting finger still appears in this event, so its index is skipped; on cancel no
        // finger counts and every button releases.
        int lifted = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
                ? event.getActionIndex() : -1;
        // Starts at 0 so a button no finger covers ends released; the 0x55 mask keeps the other
        // bits of pad_data[0].
        int pressed = 0;
        if (action != MotionEvent.ACTION_CANCEL) {
            for (int p = 0; p < event.getPointerCount(); p++) {
                if (p == lifted) {
                    continue;
                }
                int x = (int) event.getX(p);
                int y = (int) event.getY(p);
                for (InputValue iv : values) {
                    if (iv.getType() == TYPE_BUTTON_RECT && iv.getRect().contains(x, y)) {
                        pressed |= getButtonValue(iv.getValue(), false);
                    }
                }
            }
        }
        // the stick's direction bits stay as AnalogStick set them
        pad_data[0] = (pad_data[0] & 0x55) | pressed;
        handleImageStates(view);
        return true;
    }
}
