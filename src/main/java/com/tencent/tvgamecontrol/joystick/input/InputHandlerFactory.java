/*
 * Always returns a new InputHandlerExt bound to the given activity and input view.
 */
package com.tencent.tvgamecontrol.joystick.input;

import com.tencent.tvgamecontrol.ui.BaseActivity;
import com.tencent.tvgamecontrol.widget.TVJoystickInputView;

public class InputHandlerFactory {
	public static InputHandler createInputHandler(BaseActivity activity, TVJoystickInputView inputView) {
		return new InputHandlerExt(activity,inputView);
	}
}
