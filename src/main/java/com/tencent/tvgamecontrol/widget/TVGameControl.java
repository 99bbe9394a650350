/*
 * Holds the top-level settings of a game control layout, read from its XML attributes, and
 * collects the TVController children declared inside it. The constructor applies shared parameters
 * through ParserUtil and then reads the rest through the controller parameter map. Each addView
 * override records a TVController and links it back to this object with setGameControl. Other code
 * reads the settings and the controller list through the getters, and the view itself positions no
 * children.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVGameControl extends ViewGroup 
{
	public static final int BACK_TYPE_DIALOG = 0;
	public static final int BACK_TYPE_NONE = 1;
	public static final int BACK_TYPE_JUST_BACK_INFO = 2;
	
	//按压物理模型变换比例
	private static final float DEFAULT_RATIO = 1.0f/3.0f;
	//游戏包名
	private String gamePackage = null;
	//控制器包名
	private String controllerPackage = null;
	//游戏的VersionCode
	private int versionCode = 0;
	//游戏返回类型
	private int backType = BACK_TYPE_DIALOG;
	//是否横屏游戏
	private boolean landscapeGame = true;
	//按压物理模型变换比例
	private float transformRatio = DEFAULT_RATIO;
	
	private List<TVController> controllers = null;
	
	public TVGameControl(Context context, AttributeSet attrs) 
	{
		// Only the context reaches the superclass, so the attribute set takes effect solely
		// through setAttributes.
		super(context);
		setAttributes(context, attrs);
		this.controllers = new ArrayList<TVController>();
	}


	public String name = null;
	
	
	/**
	 * 设置TVGameControl属性
	 * @param context
	 * @param attrs
	 */
	private void setAttributes(Context context, AttributeSet attrs) 
	{
		ParserUtil.setViewCommonParams(this, context, attrs);
		// An attribute name missing from the controller parameter map is skipped, as is any key
		// the switch does not list. A repeated attribute overwrites the earlier value.
		Map<String, ParamKey> controllerParamMap = ParserCache.getControllerParamMap();
		for (int i = 0; i < attrs.getAttributeCount(); i++) 
		{
			ParamKey key = controllerParamMap.get(attrs.getAttributeName(i));
			if (key == null) 
			{
				continue;
			}
			switch (key) 
			{
			case gamePackage:	//包名
				this.gamePackage = attrs.getAttributeValue(i);
				break;
			case controllerPackage:
				this.controllerPackage = attrs.getAttributeValue(i);
				break;
			case versionCode:
				// A value that is not an integer gives 0.
				this.versionCode = attrs.getAttributeIntValue(i, 0);
				break;
			case backType:  //退出类型
				String value = attrs.getAttributeValue(i);
				// A string other than dialog, none or justBackInfo leaves backType unchanged, so
				// it stays BACK_TYPE_DIALOG unless an earlier attribute set it.
				if(value.equals("dialog")){
					this.backType = BACK_TYPE_DIALOG;
				}else if(value.equals("none")){
					this.backType = BACK_TYPE_NONE;
				}else if(value.equals("justBackInfo")){
					this.backType = BACK_TYPE_JUST_BACK_INFO;
				}
				break;
			case landscapeGame:
				this.landscapeGame = attrs.getAttributeBooleanValue(i, true);
				break;
			case transformRatio: //物理模型变换比例
				// A value that cannot be read as a float falls back to DEFAULT_RATIO, one third.
				this.transformRatio = attrs.getAttributeFloatValue(i, DEFAULT_RATIO);
				break;
			case name:
				name = attrs.getAttributeValue(i);
				break;
			default:
				break;
				
			}
		}
	}

	
	@Override
	public void addView(View child) 
	{
		// The child is not passed to super.addView, so it never joins the view hierarchy. Only
		// TVController instances are kept, and any other child is dropped.
		if (child instanceof TVController) 
		{
			TVController controller = (TVController) child;
			controllers.add(controller);
			controller.setGameControl(this);
		}
	}
	
	@Override
	public void addView(View child, LayoutParams params) 
	{
		if (child instanceof TVController) 
		{
			TVController controller = (TVController) child;
			controllers.add(controller);
			controller.setGameControl(this);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
	
	
	public String getGamePackage() {
		return gamePackage;
	}

	public String getControllerPackage() {
		return controllerPackage;
	}

	
	public int getVersionCode() {
		return versionCode;
	}


	public int getBackType() {
		return backType;
	}

	/**
	 * Returns the same list addView appends to, so a caller's changes to it are seen here too.
	 */
	public List<TVController> getControllers() {
		return controllers;
	}


	public boolean isLandscapeGame() {
		return landscapeGame;
	}


	public float getTransformRatio() {
		return transformRatio;
	}
	
}
