/*
 * Popup variant of TVController that calls setAttributes after the superclass constructor.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TVPopupController extends TVController{
	
	
	public TVPopupController(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAttributes(context,attrs);
	}
}
