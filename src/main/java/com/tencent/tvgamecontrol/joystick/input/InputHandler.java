/*
 * Turns touches on an on-screen gamepad into emulator key and joystick events. onTouch lets
 * AnalogStick fold each MotionEvent into the bit mask in pad_data[0], then hands the event to the
 * subclass. handleImageStates decodes that mask into a stick direction and a pressed or released
 * state per button, and sends key down/up events only where the state changed from the last pass.
 * The layout rectangles come from a text file loaded by readControllerValues. setFixFactor adjusts
 * those rectangles and points the stick at its areas.
 */
package com.tencent.tvgamecontrol.joystick.input;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.tencent.tvgamecontrol.joystick.EmulatorSendEventHelper;
import com.tencent.tvgamecontrol.joystick.helpers.PrefsHelper;
import com.tencent.tvgamecontrol.ui.BaseActivity;
import com.tencent.tvgamecontrol.widget.TVJoystickInputView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public abstract class InputHandler implements OnTouchListener, IController 
{	
	protected int newtouch;
	protected int oldtouch;
	protected boolean touchstate;
	protected AnalogStick analogStick = new AnalogStick();
	/**
	 * Start at 0 and 1.0 until setFixFactor replaces them; every InputValue receives them through
	 * setFixData.
	 */
	protected int ax = 0, ay = 0;
	protected float dx = 1.0f, dy = 1.0f;
	
	/**
	 * One InputValue per non-empty line of the layout file; readInputValues clears and refills it.
	 */
	protected ArrayList<InputValue> values = new ArrayList<InputValue>();

	// 0 : 按下
	// 1 : 放开
	protected int[] pad_data = null;
	protected int[] btnStates = null;

	/**
	 * stick_state is recomputed on each pass; old_stick_state is the direction whose key was last
	 * sent down.
	 */
	protected int old_stick_state, stick_state;
	
	/**
	 * Read once in the constructor, so a later change to the preference only applies to a new
	 * handler.
	 */
	private boolean needVibrator; 
	
	/**
	 * Per button, the state for which events were last sent; comparing against it suppresses
	 * repeated key events.
	 */
	protected int[] old_btnStates = null;

	protected BaseActivity activity = null; 
	
	public static final int TYPE_MAIN_RECT = 1; 
	public static final int TYPE_BUTTON_RECT = 3; 
	public static final int TYPE_BUTTON_IMG = 5; //小图区域
	public static final int TYPE_ANALOG_INNER_RECT = 4; 
	public static final int TYPE_ANALOG_RECT = 8; 
	
	protected Handler handler = new Handler();

	/** 上次按键. */
	public int oldKey = 0; 
	
	TVJoystickInputView inputView;
	/**
	 * Indexed by stick_state - 1, so diagonals send the vertical key: STICK_UP_RIGHT (3) reads
	 * index 2, DPAD_UP.
	 */
	public int[] keycode = new int[] { 
			KeyEvent.KEYCODE_DPAD_UP, // UP LEFT 
			KeyEvent.KEYCODE_DPAD_UP, // UP 
			KeyEvent.KEYCODE_DPAD_UP, // UP RIGHT 
			KeyEvent.KEYCODE_DPAD_LEFT, // LEFT 
			KeyEvent.KEYCODE_DPAD_RIGHT, // RIGHT
			KeyEvent.KEYCODE_DPAD_DOWN, // DOWN LEFT 
			KeyEvent.KEYCODE_DPAD_DOWN, // DOWN 
			KeyEvent.KEYCODE_DPAD_DOWN }; // DOWN RIGHT
	
	/**
	 * Indexed by the BTN_* values, so each entry sits at the position named in its comment.
	 */
	public int[] keycodeNormal = new int [] { 
			KeyEvent.KEYCODE_BUTTON_Y, // BTN_Y = 0;
			KeyEvent.KEYCODE_BUTTON_A, // BTN_A = 1;
			KeyEvent.KEYCODE_BUTTON_B, // BTN_B = 2;
			KeyEvent.KEYCODE_BUTTON_X, // BTN_X = 3;
			KeyEvent.KEYCODE_BUTTON_L1, //  BTN_L1 = 4;
			KeyEvent.KEYCODE_BUTTON_R1,  // BTN_R1 = 5;
			KeyEvent.KEYCODE_BUTTON_L2, //  BTN_L2 = 6;
			KeyEvent.KEYCODE_BUTTON_R2, //  BTN_R2 = 7;
			KeyEvent.KEYCODE_BUTTON_SELECT, //  BTN_SELECT = 8;
			KeyEvent.KEYCODE_BUTTON_START       //  BTN_START = 9;
	};

	public InputHandler(BaseActivity activity, TVJoystickInputView inputView) 
	{
		
		this.activity = activity;
		this.inputView = inputView;
		pad_data = new int[4];
		
		btnStates = new int[NUM_BUTTONS];
		
		old_btnStates = new int[NUM_BUTTONS];
		
		// the choice made in the joystick's SettingActivity
		needVibrator = new PrefsHelper(this.activity).isVibrate();
		
		old_stick_state = 0;
		stick_state = 0;
		// All buttons start released, so the first pass sends only key downs for buttons already
		// held.
		for (int i = 0; i < NUM_BUTTONS; i++) {
			btnStates[i] = BTN_NO_PRESS_STATE;
			old_btnStates[i] = BTN_NO_PRESS_STATE;
		}

		for (int i = 0; i < 4; i++) {
			pad_data[i] = 0;
		}
		
		analogStick.setJoyStickActivity(this.activity,inputView);
	}

	public int getStick_state() {
		return stick_state;
	}

	public int[] getBtnStates() {
		// Returns the live array that handleImageStates keeps updating, for drawing button images.
		return btnStates;
	}

	public void setFixFactor(int ax, int ay, float dx, float dy) {
		this.ax = ax;
		this.ay = ay;
		this.dx = dx;
		this.dy = dy;

		// Re-applies the factors to entries already loaded. Before any file is read the list is
		// empty, and only the stick position is recalculated.
		fixControllerCoords(values);
	}

	public ArrayList<InputValue> getAllInputData() {
		return values;
	}

	public Rect getMainRect() {
		// Gives the original rect of the first TYPE_MAIN_RECT entry, or null when the layout has
		// none.
		if (values == null)
			return null;
		for (int i = 0; i < values.size(); i++) {
			if (values.get(i).getType() == TYPE_MAIN_RECT) {
				return values.get(i).getOrigRect();
			}
		}
		return null;
	}

	protected void handleImageStates(View view) {
		// Masking with 0x55 keeps only the four direction bits, so button bits never affect the
		// direction. Contradictory or triple combinations, such as UP|DOWN = 0x11, fall to
		// STICK_NONE.
		switch (pad_data[0] & 0x55) {
		case UP_VALUE:  //up
			stick_state = STICK_UP;
			break;
		case LEFT_VALUE:  //left
			stick_state = STICK_LEFT;
			break;
		case UP_VALUE | LEFT_VALUE:  //upleft
			stick_state = STICK_UP_LEFT;
			break;
		case RIGHT_VALUE:  //right
			stick_state = STICK_RIGHT;
			break;
		case UP_VALUE | RIGHT_VALUE:  //upright
			stick_state = STICK_UP_RIGHT;
			break;
		case DOWN_VALUE:  //down
			stick_state = STICK_DOWN;
			break;
		case DOWN_VALUE | RIGHT_VALUE:  //downright
			stick_state = STICK_DOWN_RIGHT;
			break;
		case DOWN_VALUE | LEFT_VALUE:  //downleft
			stick_state = STICK_DOWN_LEFT;
			break;
		default:   //error or idle(no touch anything)
			stick_state = STICK_NONE;
			break;
        }
		
		for (int j = 0; j < values.size(); j++) {
			final InputValue iv = values.get(j);
			if (iv.getType() == TYPE_ANALOG_RECT) {
				// send joy event
				inputView.invalidate(iv.getRect());
				// The stick's rx/ry are sent on every pass over an analog entry, even when the
				// direction did not change.
				EmulatorSendEventHelper.getInstance().sendJmotionEvent(analogStick.rx, analogStick.ry, 999, view);
					if (stick_state != old_stick_state) {
						if(needVibrator)
						{
							Vibrator v = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
							if(v != null)
							{
								try {
									v.vibrate(15);
								} catch (Exception e) {
									e.printStackTrace(); 
								}
							}
						}
						
						// The old key is released before the new one goes down. Moving from UP (2)
						// to UP_RIGHT (3) sends DPAD_UP up and then DPAD_UP down again, because
						// both map to DPAD_UP.
						if (old_stick_state != 0) {
							EmulatorSendEventHelper.getInstance().sendKeyUp(oldKey, view);
						}
						old_stick_state = stick_state;
						// On a return to STICK_NONE no key goes down. oldKey stays set, but
						// old_stick_state is 0, so it is not released a second time.
						if (old_stick_state > 0) {	
							oldKey = keycode[old_stick_state - 1];
							EmulatorSendEventHelper.getInstance().sendKey(keycode[old_stick_state - 1], view);		
						}	
					}
		 }else if (iv.getType() == TYPE_BUTTON_IMG && iv.getValue() < NUM_BUTTONS) {  //AXYL1R1
			// A combined button (10, 12 or 13) has no key or image of its own: its press shows
			// on the buttons it joins.
			int buttonIndex = iv.getValue();
			// A button counts as pressed when any bit of its mask is set. For BTN_X (3) the mask
			// is 0x4000, so a pad value of 0x4001 marks it pressed.
			btnStates[buttonIndex] = (pad_data[0] & getButtonValue(buttonIndex, false)) != 0 ? BTN_PRESS_STATE
						: BTN_NO_PRESS_STATE;// 0 for press and 1 for no press, used to draw image
				if (btnStates[iv.getValue()] != old_btnStates[iv.getValue()]) {
					inputView.invalidate(iv.getRect());
					if (btnStates[buttonIndex] == BTN_NO_PRESS_STATE) {
						EmulatorSendEventHelper.getInstance().sendKeyUp(keycodeNormal[buttonIndex], view);
						// Button A also sends ENTER, keeping ENTER's up and down paired with A's.
						if(keycodeNormal[buttonIndex] == KeyEvent.KEYCODE_BUTTON_A){
							EmulatorSendEventHelper.getInstance().sendKeyUp(KeyEvent.KEYCODE_ENTER, view);
						}
					}
					if (btnStates[buttonIndex] == BTN_PRESS_STATE) {
						EmulatorSendEventHelper.getInstance().sendKey(keycodeNormal[buttonIndex], view);
						if(keycodeNormal[buttonIndex] == KeyEvent.KEYCODE_BUTTON_A){
							EmulatorSendEventHelper.getInstance().sendKey(KeyEvent.KEYCODE_ENTER, view);
						}
					}	
					//震动提示
					if(needVibrator){
						Vibrator vibrator = (Vibrator) this.activity.getSystemService(Context.VIBRATOR_SERVICE);
						if(vibrator != null){
							vibrator.vibrate(15); 
						}
					}
					// Recorded after the events are sent, so the next pass only acts on a further
					// change.
					old_btnStates[iv.getValue()] = btnStates[iv.getValue()];
				}
			}
		}
	}
	
	public boolean onTouch(final View view, final MotionEvent event) {
		// AnalogStick receives the previous mask and returns the updated one before the subclass
		// sees the event.
		pad_data[0] = analogStick.handleMotion(event, pad_data[0]);
		
		handleTouchController(event , view);
		// Every touch is consumed; the subclass's return value is ignored.
		return true;
	}

	protected abstract boolean handleTouchController(MotionEvent event, View view);

	protected void fixControllerCoords(ArrayList<InputValue> values) 
	{
		if (values == null)
			return;
		// If several entries share an analog type, the last one sets the stick's area.
		for (int i = 0; i < values.size(); i++) {
			values.get(i).setFixData(dx, dy, ax, ay);
			if (values.get(i).getType() == TYPE_ANALOG_RECT)
				analogStick.setStickArea(values.get(i).getRect());
			if (values.get(i).getType() == TYPE_ANALOG_INNER_RECT)
				analogStick.setInnerArea(values.get(i).getRect());
		}
		// Runs after both areas are assigned, since the stick position depends on them.
		analogStick.calculateStickPosition();
	}

	public AnalogStick getAnalogStick() {
		return analogStick;
	}
	
	public void readControllerValues (String file)
	{	
		readInputValues(file, values);
		fixControllerCoords(values);
	}
	
	protected void readInputValues(String file, 
			ArrayList<InputValue> values) {
		BufferedReader reader = null;
		File f = new File(file);
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

			String line = "";
			// The list is cleared only after the file has opened, so a missing file leaves the
			// previous entries in place.
			values.clear();

			line = reader.readLine();
			while(line != null) {
			    int[] fields = new int[NUM_BUTTONS];
			    int mask_i = 0;
			    StringTokenizer st = new StringTokenizer(line, ","); 
			    while (st.hasMoreTokens()) { 
			    	String token = st.nextToken();
			    	int slashindex = token.indexOf("/");
			    	if(slashindex != -1){
			    		token = token.substring(0, slashindex);
			    	}
			    	fields[mask_i] = Integer.parseInt(token.trim()); //读取mask
			    	mask_i ++;
			    }
				// The next line is read before the empty-line check, so the continue still moves
				// on.
				line = reader.readLine();
				if(mask_i == 0)continue;
				InputValue iv = new InputValue(fields);
				values.add(iv);
			}
		} catch (IOException e) {
			// An IOException is printed and swallowed; values keeps whatever was parsed before the
			// failure.
			e.printStackTrace();
		}finally{
			try {
				if(reader != null){
					reader.close();
				}
			} catch (IOException e) {
			}
		}
	}
		
	/**
	 * Maps a button index to its bit mask in pad_data[0]; 10, 12 and 13 map to two bits each. Any
	 * other index returns 0, so that button never tests as pressed.
	 */
	int getButtonValue(int btn, boolean isHorizontal) {
		switch (btn) {
		case BTN_Y:
			return Y_VALUE;	
		case BTN_A:
			return A_VALUE;
		case BTN_B:
			return B_VALUE;
		case BTN_X:
			return X_VALUE;
		case BTN_L1:
			return L1_VALUE;
		case BTN_R1:
			return R1_VALUE;
		case BTN_L2:
			return L2_VALUE;
		case BTN_R2:
			return R2_VALUE;
		case BTN_SELECT:
			return SELECT_VALUE;
		case BTN_START:
			return START_VALUE;
		// combined buttons
		case 10:
			return A_VALUE | X_VALUE;
		case 12:
			return Y_VALUE | A_VALUE;
		case 13:
			return Y_VALUE | B_VALUE;
		default:
			break;
		}
		return 0;
	}
}
