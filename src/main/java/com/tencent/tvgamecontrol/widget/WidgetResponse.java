/*
 * Declares the contract shared by the parsed widgets: response-type strings, a target id and
 * position, backgrounds, child views, a controller and draw parameters, plus integer response-type
 * codes and a controller-mode enum. TVTextList relies on it to push its controller into any child
 * that implements it.
 */
package com.tencent.tvgamecontrol.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

public interface WidgetResponse {

	public static final int RESPONSE_TYPE_SEND = 0;// 发送到game、

	public static final int RESPONSE_TYPE_BACK = 1;

	public static final int RESPONSE_TYPE_SWITCH = 2;

	public static final int RESPONSE_TYPE_MENU = 3;

	public static final int RESPONSE_TYPE_PAUSE = 4;
	
	public static final int RESPONSE_TYPE_GAME_PROCESS = 5;
	
	public static final int RESPONSE_TYPE_GAME_NONE = 6;

	/**
	 * 普通状态下Controller类型.
	 */
	public enum ControllerType {

		/** 全局手势 */
		GlobalGesture,

		/** 鼠标控制 */
		MouseControl,

		/** 触屏控制. */
		TouchControl,
	}
	
	public void setTouchResponseType(String responseType);
	
	public void setClickResponseType(String responseType);

	public String getTouchResponseType();

	public String getClickResponseType();

	public int getTargetId();

	public void setTargetPosition(float[] position);

	public float[] getTargetPosition();

	/**
	 * Implementations may return null instead of an empty list, as TVTextView and
	 * TVTrainFramLayout do.
	 */
	public List<View> getChildren();

	public Drawable getNormalBackground();

	public Drawable getPressBackground();

	public boolean isDrawTouchPoint();

	public void setController(TVController controller);

	public TVController getController();

	public void setDrawParams(float s, float c, Bitmap b);
}
