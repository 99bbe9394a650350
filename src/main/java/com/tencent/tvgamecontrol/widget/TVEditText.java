/*
 * EditText that meets the WidgetResponse contract with fixed empty answers, keeping only its name
 * and owning controller. setAttributes applies common view params and reads just the name
 * attribute. Every touch, click, target, background and drawing getter returns null, 0 or false,
 * and the matching setters discard their input.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;

import java.util.List;
import java.util.Map;

public class TVEditText extends EditText implements WidgetResponse {
	public TVEditText(Context context) {
		super(context);
	}

	/**
	 * Only the context reaches EditText; attributes are applied by setAttributes instead.
	 */
	public TVEditText(Context context, AttributeSet attrs) {
		super(context);
		setAttributes(context, attrs);
	}

	/**
	 * 解析EditText的属性
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	private void setAttributes(Context context, AttributeSet attrs) {
		ParserUtil.setViewCommonParams(this, context, attrs);
		
		Map<String, ParamKey> viewParamsMap = ParserCache.getViewParamMap();
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			// Names outside the view param map are skipped, and of the known ones only name is
			// used.
			ParamKey paramKey = viewParamsMap.get(attrs.getAttributeName(i));
			if (null == paramKey) {
				continue;
			}
			switch (paramKey) {
			case name:
				name = attrs.getAttributeValue(i);
				break;
			default:
				break;
			}
		}
	}

	private String name = null;
	private TVController controller = null;
	
	@Override
	public String getTouchResponseType() {
		return null;
	}

	@Override
	public void setTouchResponseType(String touchResponseType) {
		
	}
	
	@Override
	public void setClickResponseType(String clickResponseType) {
		
	}

	@Override
	public String getClickResponseType() {
		return null;
	}

	/**
	 * Returns 0, unlike the -1 that TVButton and TVFrameLayout report when no targetId is given.
	 */
	@Override
	public int getTargetId() {
		return 0;
	}

	@Override
	public void setTargetPosition(float[] targetPosition) {
		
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
	public void setDrawParams(float x, float y, Bitmap bitmap) {
	}
	
	/**
	 * Stores the controller handed down by the addView of TVController or TVFrameLayout.
	 */
	@Override
	public void setController(TVController controller) {
		this.controller = controller;
	}
	
	@Override
	public TVController getController() {
		return controller;
	}
}
