/*
 * ViewGroup that holds controller-level settings parsed from attributes: game mode, screen
 * orientation, control type and name. It also ties the widgets beneath it to itself. Its addView
 * overrides keep the last ViewGroup child as viewRoot and give each WidgetResponse child this
 * controller, without attaching anything as a real child. Layout is empty, so the group places
 * nothing itself.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;

import java.util.Map;

public class TVController extends ViewGroup {
	public TVController(Context context, AttributeSet attrs) {
		super(context);
		setAttributes(context, attrs);
	}

	/**
	 * Uses the controller param map, so only controller keys are applied; unknown names are
	 * skipped.
	 */
	protected void setAttributes(Context context, AttributeSet attrs) {
		ParserUtil.setViewCommonParams(this, context, attrs);
		
		Map<String, ParamKey> viewParamsMap = ParserCache.getControllerParamMap();
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			ParamKey paramKey = viewParamsMap.get(attrs.getAttributeName(i));
			if (null == paramKey) {
				continue;
			}
			switch (paramKey) {
			case gameMode:
				gameMode = attrs.getAttributeIntValue(i, 0);
				break;
			case screenOrientation:
				String orientation = attrs.getAttributeValue(i);
				// An unknown orientation is skipped, keeping the default.
				Integer orientationValue = ParserCache.getScreenOrientationMap().get(orientation);
				if (orientationValue != null)
					screenOrientation = orientationValue;
				break;
			case controlType:
				controlType = attrs.getAttributeValue(i);
				// A control type absent from the type map gives null, which leaves isGlobalGesture
				// false.
				if(ParserCache.getControllerTypeMap().get(controlType) == WidgetResponse.ControllerType.GlobalGesture)
					isGlobalGesture = true;
				break;
			case name:
				name = attrs.getAttributeValue(i);
				break;
			default:
				break;
			}
		}
	}
	

	/**
	 * Initializers run before setAttributes in the constructor, so these zeros are only defaults
	 * for absent attributes.
	 */
	private int gameMode = 0;
	private int screenOrientation = 0;
	private TVGameControl gameControl = null;
	private ViewGroup viewRoot = null;			// 顶层控件
	
	public String controlType = null;			// 控制类型
	public boolean isGlobalGesture = false;							// 是否为全局类手势效果
	public String name = null;						// 控制器名称
	
	public String getControlType() {
		return controlType;
	}
	public void setControlType(String controlType) {
		this.controlType = controlType;
	}
	
	public int getGameMode() {
		return gameMode;
	}

	public int getScreenOrientation() {
		return screenOrientation;
	}

	public ViewGroup getViewRoot() {
		return viewRoot;
	}

	public void setGameControl(TVGameControl parent) {
		gameControl = parent;
	}
	
	public TVGameControl getGameControl() {
		return gameControl;
	}
	
	// 子控件只记录下来，不加入本控件
	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		// Each ViewGroup added replaces the previous viewRoot, so the last one wins.
		if(child instanceof ViewGroup)
			viewRoot = (ViewGroup) child;
		if (child instanceof WidgetResponse)
			((WidgetResponse) child).setController(this);
	}

	@Override
	public void addView(View child) {
		if(child instanceof ViewGroup)
			viewRoot = (ViewGroup) child;
		if (child instanceof WidgetResponse)
			((WidgetResponse) child).setController(this);
	}
	
	/**
	 * Left empty because the group has no attached children to lay out.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
}
