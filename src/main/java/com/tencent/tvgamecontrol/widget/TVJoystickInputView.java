/*
 * A full-screen joystick overlay built on ImageView. The constructor reads the config path and
 * image folder from XML attributes. It then creates an InputHandler, which becomes the view's
 * touch listener and reads the controller layout from the config. Button images are loaded once
 * into a table indexed by button value and state, and each gets its bounds from the handler's
 * input rects. onSizeChanged fits the handler's main rect into the view and hands the offset and
 * scale back to the handler. onDraw then paints the analog stick and every image button in its
 * current state.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tvgamecontrol.joystick.input.InputHandler;
import com.tencent.tvgamecontrol.joystick.input.InputHandlerFactory;
import com.tencent.tvgamecontrol.joystick.input.InputValue;
import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.BaseActivity;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVJoystickInputView extends ImageView implements WidgetResponse {
	private String touchResponseType = null;
	private String clickResponseType = null;
    private int     targetId        = -1;
    private float[]     targetPosition  = null;
    
    private Drawable        normalBackground     = null;
    private Drawable        pressBackground      = null;
	
	/**
	 * Bitmap of the drawable last passed to setImageDrawable, or null; onDraw runs ImageView's own
	 * drawing only when this is set.
	 */
	protected Bitmap mBitmap = null;
	/**
	 * ax and ay are the pixel offset and dx and dy the scale of the fitted main rect, computed in
	 * onSizeChanged and passed to the handler; the scale starts at 1.
	 */
	protected int ax = 0;
	protected int ay = 0;
	protected float dx = 1, dy = 1;
	
	/**
	 * First index is the button value from the input data, second the state from the handler's
	 * getBtnStates.
	 */
	protected BitmapDrawable [][] btns_images = null;
	protected BaseActivity joyStickActivity = null;
	/**
	 * Both paths are BaseActivity.rootPath plus a separator plus the attribute value; image file
	 * names are appended to joystickimgDir with no separator, so its attribute value must end with
	 * one.
	 */
	private String joystickConfigPath;
	private String joystickimgDir;

	/**
	 * Replaced by a new handler each time setInputViewImage runs.
	 */
	InputHandler inputHandler;
	/**
	 * super gets only the context, so ImageView never reads these XML attributes; setAttributes
	 * must run first because setInputViewImage needs the config path and image folder, and the
	 * context must be a BaseActivity for the cast to succeed.
	 */
	public TVJoystickInputView(Context context, AttributeSet attrs) {
		super(context);
		setAttributes(context, attrs);
		init();
		setInputViewImage((BaseActivity) getContext());
		
	}

	/**
	 * Each call builds a fresh handler and touch listener and re-reads the config, but images are
	 * decoded only on the first call because btns_images is then non-null.
	 */
	public void setInputViewImage(BaseActivity mainInstance){
		
		joyStickActivity = mainInstance;
		
		inputHandler = InputHandlerFactory.createInputHandler(joyStickActivity , this);
		setOnTouchListener(inputHandler);
		if(btns_images == null){
			// ten buttons, each with a pressed (0) and a normal (1) image
			int [] sizes = new int[]{ 10, 2 };
			// Same shape as new BitmapDrawable[10][2]; rows stay null until assigned below.
			btns_images = (BitmapDrawable[][]) Array.newInstance( BitmapDrawable.class, sizes);

			// Each image is decoded from the file path; a row's index must equal the button value
			// used in the config, e.g. value 0 draws the y images, value 1 the a images.
			btns_images[ 1 ][ 1 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_a.png"  );
			btns_images[ 1 ][ 0 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_a_press.png" );

			btns_images[ 2 ][ 1 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_b.png"  );
			btns_images[ 2 ][ 0 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_b_press.png" );

			btns_images[ 3 ][ 1 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_x.png"  );
			btns_images[ 3 ][ 0 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_x_press.png" );

			btns_images[ 0 ][ 1 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_y.png"  );
			btns_images[ 0 ][ 0 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_y_press.png" );

			btns_images[ 4 ][ 1 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_l1.png"  );
			btns_images[ 4 ][ 0 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_l1_press.png" );

			btns_images[ 5 ][ 1 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_r1.png"  );
			btns_images[ 5 ][ 0 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_r1_press.png" );

			btns_images[ 6 ][ 1 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_l2.png"  );
			btns_images[ 6 ][ 0 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_l2_press.png" );

			btns_images[ 7 ][ 1 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_r2.png" );
			btns_images[ 7 ][ 0 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_r2_press.png" );

			btns_images[ 9 ][ 1 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_start.png"  );
			btns_images[ 9 ][ 0 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_start_press.png" );
		
			btns_images[ 8 ][ 1 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_select.png"  );
			btns_images[ 8 ][ 0 ] = new BitmapDrawable( mainInstance.getResources(),
					joystickimgDir + "joystick_button_select_press.png" );
		}
		
		updateJoystickView();
	
}
	
	/**
	 * Clearing the drawable resets mBitmap, so onDraw paints only the joystick parts; the config
	 * is read before updateImages because that method sizes images from the handler's input data.
	 */
	public void updateJoystickView() {
	    
		setVisibility(View.VISIBLE);
		this.setImageDrawable(null);
		inputHandler.readControllerValues( joystickConfigPath );
		updateImages();
		requestLayout();
		invalidate();
	}

	private void setAttributes(Context context, AttributeSet attrs) {
		
	    // Common view parameters first, then each attribute name is looked up in the parser's key
	    // map; names with no key are ignored.
	    ParserUtil.setViewCommonParams(this, context, attrs);
	    Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();
        
	    for (int i = 0; i < attrs.getAttributeCount(); i++) {
	        ParamKey key = viewParamMap.get(attrs.getAttributeName(i));
	        if (null == key) {
	            continue;
	        }
	        switch (key) {
	        case onTouch:
	            touchResponseType = attrs.getAttributeValue(i);
	            break;
	        case platform:
                // Any platform value other than android, ignoring case, hides the view with GONE.
                if(!attrs.getAttributeValue(i).equalsIgnoreCase("android"))
                    setVisibility(View.GONE);
                break;
            case joystickConfig:
            	joystickConfigPath =BaseActivity.rootPath+File.separator+attrs.getAttributeValue(i);
                break;
            case joystickimgDir:
            	joystickimgDir =  BaseActivity.rootPath+File.separator+attrs.getAttributeValue(i);
                break;
            default:
                break;
	        }
	    }
	}

	protected void init() {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	/**
	 * Any non-null drawable must be a BitmapDrawable or the cast throws ClassCastException.
	 */
	public void setImageDrawable(Drawable db){
		if(db != null){
			BitmapDrawable bd = (BitmapDrawable) db;
			mBitmap = bd.getBitmap();
		}
		else{
			mBitmap = null;
		}
		
		super.setImageDrawable(db);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Once the activity is set, the measure specs are ignored and the view takes the full
		// display size.
		if(joyStickActivity == null){
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else{
			int width = joyStickActivity.getWindowManager().
					 getDefaultDisplay().getWidth();
			int height = joyStickActivity.getWindowManager().
  					 getDefaultDisplay().getHeight();

			setMeasuredDimension(width, height);
		}
	}

	/**
	 * Gives the pressed and normal image of each type-5 button its rect; a combined button, value
	 * 10 and up, has no image.
	 */
	public void updateImages(){
		
		ArrayList<InputValue> data = inputHandler.getAllInputData();
		int id = 0;
		InputValue value = null;
		
		if(data == null)
			return;
		
		for(int i = 0; i < data.size(); ++i){
			value = data.get(i);
			// Only image buttons with a value below the table length, 10, get bounds.
			if( value.getType() == InputHandler.TYPE_BUTTON_IMG && value.getValue() < btns_images.length ){
				 id = value.getValue();
				 btns_images[ id ][ 0 ].setBounds( value.getRect() );
				 btns_images[ id ][ 1 ].setBounds( value.getRect() );
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This builds a new handler and re-reads the config on every size change, before the fit
		// is computed.
		setInputViewImage((BaseActivity) getContext());
		// Width and height default to 1 and a zero is replaced by 1, so the aspect division below
		// never divides by zero.
		int bw = 1, bh = 1;
		if (joyStickActivity != null) {
			if (inputHandler.getMainRect() != null) {
				bw = inputHandler.getMainRect().width();
				bh = inputHandler.getMainRect().height();
			}
		}
		if (bw == 0)
			bw = 1;
		if (bh == 0)
			bh = 1;

		float desiredAspect = (float) bw / bh;

		// Example: main rect 200x100 (aspect 2) on an 800x600 view gives fitted=400 <= 600, so
		// ay=100, h=400, dx=dy=4.
		int fitted = (int) (w / desiredAspect);
		if (fitted <= h) {
			ax = 0;
			ay = (h - fitted) / 2;
			h = fitted;
		} else {
			fitted = (int) (h * desiredAspect);
			ax = (w - fitted) / 2;
			ay = 0;
			w = fitted;
		}

		// After the fit, dx and dy differ only by integer rounding.
		dx = w * 1.0f / bw;
		dy = h * 1.0f / bh;
		if (joyStickActivity != null && inputHandler != null) {
			inputHandler.setFixFactor(ax, ay, dx, dy);
			// Bounds are reapplied from the input rects after the handler receives the new offset
			// and scale.
			updateImages();
		}
	}
	
	/**
	 * Items are painted in list order, so later entries cover earlier ones; a button's drawable
	 * row is picked by its value and its column by the handler's state for that value.
	 */
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) {
			super.onDraw(canvas);
		}

		// joyStickActivity and inputHandler are set together in setInputViewImage.
		if (joyStickActivity != null) {
			ArrayList<InputValue> data = inputHandler.getAllInputData();
			for (int i = 0; i < data.size(); ++i) {
				InputValue v = data.get(i);
				BitmapDrawable d = null;

				if (v.getType() == InputHandler.TYPE_ANALOG_RECT) {
					inputHandler.getAnalogStick().draw(canvas);
				} else if (v.getType() == InputHandler.TYPE_BUTTON_IMG && v.getValue() < btns_images.length) {
					d = btns_images[v.getValue()][inputHandler
							.getBtnStates()[v.getValue()]];
				}

				if (d != null) {
					d.draw(canvas);
				}
			}

		}
	}

	@Override
    public String getTouchResponseType() {
    	return touchResponseType;
    }

	@Override
    public void setTouchResponseType(String s) {
    	touchResponseType = s;
    }

	/**
	 * Only the touch response type is kept by this view: the other setters ignore their argument
	 * and the other getters return null, 0 or false.
	 */
	@Override
	public void setClickResponseType(String s) {
		
	}
	
	@Override
	public String getClickResponseType() {
		
		return null;
	}

	@Override
	public int getTargetId() {
		
		return 0;
	}

	@Override
	public void setTargetPosition(float[] xy) {
	}

	@Override
	public float[] getTargetPosition() {
		return null;
	}

	@Override
	public List<View> getChildren() {
		
		return null;
	}

	@Override
	public Drawable getNormalBackground() {
		
		return null;
	}

	@Override
	public Drawable getPressBackground() {

		return null;
	}

	@Override
	public boolean isDrawTouchPoint() {
		
		return false;
	}

	@Override
	public void setDrawParams(float x, float y, Bitmap point) {
		
	}

	@Override
	public void setController(TVController controller) {
		
	}

	@Override
	public TVController getController() {
		
		return null;
	}
}
