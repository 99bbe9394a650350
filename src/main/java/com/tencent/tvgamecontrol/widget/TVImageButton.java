/*
 * Image button whose image, scaling, backgrounds, visibility and response settings come from
 * layout attributes rather than from the Android framework. setAttributes applies shared
 * parameters through ParserUtil, then walks the attributes and maps each name to a ParamKey. Image
 * paths are resolved under BaseActivity.rootPath and loaded as BitmapDrawable. The touch and click
 * response types, target id, target position and both backgrounds then reach callers through the
 * WidgetResponse getters and setters.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.BaseActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TVImageButton extends ImageButton implements WidgetResponse 
{
	//点按类型
	private String touchResponseType = null;
	//点击响应类型
	private String clickResponseType = null;
	//响应目标id
	private int targetId = -1;
	//响应目标位置
	private float targetPosition[] = null;
	
	//默认背景
	private Drawable normalBackground = null;
	//按压背景
	private Drawable pressBackground = null;
	//标签
	public String name = null;
	
	/**
	 * Builds a button with every response field at its default: no response types, target id -1
	 * and no target position.
	 */
	public TVImageButton(Context context) {
		super(context);
	}

	/**
	 * The attribute set is not handed to the superclass, so each attribute acts only through
	 * setAttributes.
	 */
	public TVImageButton(Context context, AttributeSet attrs) {
		super(context);
		setAttributes(context, attrs);
	}

	
	/**
	 * 设置TVImageButton属性
	 * @param context
	 * @param attrs
	 */
	private void setAttributes(Context context, AttributeSet attrs) 
	{
		ParserUtil.setViewCommonParams(this, context, attrs);
		Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();
		// Attributes are handled in declaration order, so a later duplicate overrides an earlier
		// one.
		for (int i = 0; i < attrs.getAttributeCount(); i++) 
		{
			ParamKey key = viewParamMap.get(attrs.getAttributeName(i));
			if (key == null) 
			{
				continue;
			}
			switch (key) 
			{
			case src:		//设置原图
				// The attribute value is joined to the root path, and the bitmap is decoded from
				// that file. For example, img/a.png becomes rootPath followed by /img/a.png on
				// Android.
				String srcPath = BaseActivity.rootPath+File.separator+attrs.getAttributeValue(i);
				BitmapDrawable srcImage = new BitmapDrawable(context.getResources(), srcPath);
				setImageDrawable(srcImage);
				break;
			case scaleType:	//缩放类型
				String scaleType = attrs.getAttributeValue(i);
				// A scale type name not found in the map is skipped.
				ImageView.ScaleType type = (ImageView.ScaleType) ParserCache.getScaleTypeMap().get(scaleType);
				if (type != null)
					setScaleType(type);
				break;
			case adjustViewBounds:	//是否自适应大小
				boolean adjustViewBounds = attrs.getAttributeBooleanValue(i, false);
				setAdjustViewBounds(adjustViewBounds);
				break;
			case onTouch:
				touchResponseType = attrs.getAttributeValue(i);
				break;
			case onClick:
				clickResponseType = attrs.getAttributeValue(i);
				break;
			case targetId:
				// If the attribute is present but not an integer, the id becomes 0 rather than the
				// field default of -1.
				this.targetId = attrs.getAttributeIntValue(i, 0);
				break;
			case targetPosition:
				String position = attrs.getAttributeValue(i);
				// ParserUtil converts the text into the float array that getTargetPosition
				// returns.
				this.targetPosition = ParserUtil.getTargetPosition(position);
				break;
			case normalBackground:	
				String normalBackgroundPath = BaseActivity.rootPath+File.separator+attrs.getAttributeValue(i);
				normalBackground = new BitmapDrawable(context.getResources(), normalBackgroundPath);
				// The normal background is shown at once and also kept, so getNormalBackground can
				// return it.
				setBackgroundDrawable(normalBackground);
				break;
			case pressBackground:
				String pressBackgroundPath = BaseActivity.rootPath+File.separator+attrs.getAttributeValue(i);
				// The pressed background is only stored here. It is not shown until other code
				// reads it through getPressBackground.
				pressBackground = new BitmapDrawable(context.getResources(), pressBackgroundPath);
				break;
			case platform:
				String platform = attrs.getAttributeValue(i);
				// Any value other than android, compared without case, hides the button with GONE
				// so it takes no space. Android or ANDROID keeps it visible.
				if (!platform.equalsIgnoreCase("android")) 
				{
					setVisibility(GONE);
				}
				break;
			case name:
				name = attrs.getAttributeValue(i);
				break;
			}
		}
	}

	@Override
	public String getTouchResponseType() {
		return touchResponseType;
	}


	@Override
	public String getClickResponseType() {
		return clickResponseType;
	}


	@Override
	public int getTargetId() {
		return targetId;
	}


	@Override
	public float[] getTargetPosition() {
		return targetPosition;
	}

	@Override
	public void setTargetPosition(float[] position) {
		this.targetPosition = position;
	}

	@Override
	public Drawable getNormalBackground() {
		return normalBackground;
	}


	@Override
	public Drawable getPressBackground() {
		return pressBackground;
	}


	/**
	 * A button has no child widgets, so null is returned instead of a list.
	 */
	@Override
	public List<View> getChildren() {
		return null;
	}

	@Override
	public boolean isDrawTouchPoint() {
		return false;
	}


	/**
	 * This widget ignores controller and draw parameters: setController and setDrawParams do
	 * nothing, and getController returns null.
	 */
	@Override
	public void setController(TVController mController) {}
	@Override
	public TVController getController() {return null;}
	@Override
	public void setDrawParams(float x, float y, Bitmap bitmap){}


	@Override
	public void setTouchResponseType(String touchResponseType) {
		this.touchResponseType = touchResponseType;
	}


	@Override
	public void setClickResponseType(String clickResponseType) {
		this.clickResponseType = clickResponseType;	
	}
}
