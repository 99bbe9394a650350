/*
 * Image view configured from layout attributes, with the same attribute handling as the image
 * button but without normal or pressed backgrounds. setAttributes applies shared parameters
 * through ParserUtil, then maps each attribute name to a ParamKey. It loads the source image from
 * a file under BaseActivity.rootPath and records the response types, target id and target
 * position. These values reach callers through the WidgetResponse methods, while the background,
 * child, controller and drawing methods return null or false or do nothing.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.BaseActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TVImageView extends ImageView implements WidgetResponse 
{
	//点按类型
	private String touchResponseType = null;
	//点击响应类型
	private String clickResponseType = null;
	//响应目标id
	private int targetId = -1;
	//响应目标位置
	private float targetPosition[] = null;
	
	//标签
	public String name = null;

	/**
	 * Only the context reaches the superclass, so the attributes work solely through
	 * setAttributes.
	 */
	public TVImageView(Context context, AttributeSet attrs) {
		super(context);
		setAttributes(context, attrs);
	}

	

	/**
	 * 设置TVImageView属性
	 * @param context
	 * @param attrs
	 */
	private void setAttributes(Context context, AttributeSet attrs) 
	{
		ParserUtil.setViewCommonParams(this, context, attrs);
		Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();
		// Attributes are read in order. A name absent from the view parameter map is skipped, and
		// a repeated one overwrites the previous value.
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
				// The file path is rootPath, the platform separator and the attribute value, so
				// src img/a.png on Android reads rootPath/img/a.png.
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
			case targetId:
				// A value that is present but not an integer gives 0, replacing the field default
				// of -1.
				this.targetId = attrs.getAttributeIntValue(i, 0);
				break;
			case targetPosition:
				String position = attrs.getAttributeValue(i);
				this.targetPosition = ParserUtil.getTargetPosition(position);
				break;
			case onTouch:
				touchResponseType = attrs.getAttributeValue(i);
				break;
			case onClick:
				clickResponseType = attrs.getAttributeValue(i);
				break;
			case name:
				name = attrs.getAttributeValue(i);
				break;
			case platform:
				String platform = attrs.getAttributeValue(i);
				// A platform other than android, compared without case, hides the view with GONE.
				if (!platform.equalsIgnoreCase("android")) 
				{
					setVisibility(GONE);
				}
				break;
			default:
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
	
	/**
	 * Stores the caller's array reference itself, so a later getTargetPosition returns that same
	 * array.
	 */
	@Override
	public void setTargetPosition(float[] position) {
		this.targetPosition = position;
	}

	/**
	 * An image view keeps no backgrounds, so both background getters return null.
	 */
	@Override
	public Drawable getNormalBackground() {
		return null;
	}

	@Override
	public Drawable getPressBackground() {
		return null;
	}


	@Override
	public List<View> getChildren() {
		return null;
	}
	@Override
	public boolean isDrawTouchPoint() {
		return false;
	}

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
