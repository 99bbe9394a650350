/*
 * FrameLayout container configured from a parsed attribute set; it records its children and can
 * paint a bitmap at a stored point over its content. The constructor builds the child list, sets
 * layout params from ParserUtil and applies attributes. addView then attaches each child normally,
 * records it and passes on this layout's current controller. setDrawParams stores the bitmap and
 * point that onDraw paints, and the response fields are read back through WidgetResponse.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVFrameLayout extends FrameLayout implements WidgetResponse {
	public TVFrameLayout(Context context, AttributeSet attrs) {
		super(context);
		// The field's null initializer has already run after super, so this list is the one
		// addView and getChildren use.
		children = new ArrayList<View>();
		ViewGroup.LayoutParams params = ParserUtil.generateLayoutParams(this, context, attrs);
		setLayoutParams(params);
		setAttributes(context, attrs);
	}

	private void setAttributes(Context context, AttributeSet attrs) {
		ParserUtil.setViewCommonParams(this, context, attrs);
		
		Map<String, ParamKey> viewParamsMap = ParserCache.getViewParamMap();
		int count = attrs.getAttributeCount();
		for (int i = 0; i < count; i++) {
			// Unknown attribute names are skipped; for a repeated key the last value wins.
			ParamKey paramKey = viewParamsMap.get(attrs.getAttributeName(i));
			if (null == paramKey) {
				continue;
			}
			switch (paramKey) {
			case foreground:
				// The foreground image path is rootPath joined with the value; for example,
				// frame.png gives rootPath/frame.png.
				String foreDrawable = BaseActivity.rootPath + File.separator
						+ attrs.getAttributeValue(i);
				BitmapDrawable dr = new BitmapDrawable(context.getResources(), foreDrawable);
				this.setForeground(dr);
				break;
			case foregroundGravity:
				String gravityString = attrs.getAttributeValue(i);
				this.setForegroundGravity(ParserUtil.getActualGravity(gravityString));
				break;
			case onTouch:
				touchResponseType = attrs.getAttributeValue(i);
				break;
			case onClick:
				clickResponseType = attrs.getAttributeValue(i);
				break;
			case targetId:
				targetId = attrs.getAttributeIntValue(i, 0);
				break;
			case targetPosition:
				String valuePosition = attrs.getAttributeValue(i);
				targetPosition = ParserUtil.getTargetPosition(valuePosition);
				break;
			case drawTouchPoint:
				// Defaults to false when the value isn't a boolean.
				isDrawTouchPoint = attrs.getAttributeBooleanValue(i, false);
				break;
			case platform:
				// Any value but android, ignoring case, hides the whole layout and its children
				// with GONE.
				if(!attrs.getAttributeValue(i).equalsIgnoreCase("android")){
					setVisibility(View.GONE);
				}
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
	public void addView(View child, ViewGroup.LayoutParams params) {
		super.addView(child, params);
		children.add(child);
		// Children get the controller held when they are added, so setController must come first
		// for them to receive it. Later setController calls do not reach children already added.
		if (child instanceof WidgetResponse)
			((WidgetResponse) child).setController(controller);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
		children.add(child);
		if (child instanceof WidgetResponse)
			((WidgetResponse) child).setController(controller);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until setDrawParams has supplied a non-null bitmap. The bitmap is
		// painted unscaled, with its top-left corner at the stored point.
		if (drawBitmap != null) {
			canvas.drawBitmap(drawBitmap, xPoint, yPoint, null);
		}

	}

	
	private String touchResponseType = null;
	private String clickResponseType = null;
	private int targetId = -1;
	private TVController controller = null;
	private float[] targetPosition = null;
	private List<View> children = null;
	private boolean isDrawTouchPoint = false; // 是否绘制触摸轨迹（手指）
	private Bitmap drawBitmap = null;
	private float xPoint = 0.0f;
	private float yPoint = 0.0f;
	public String name = null;
	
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
	public void setTargetPosition(float[] targetPosition) {
		this.targetPosition = targetPosition;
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
	public List<View> getChildren() {
		return children;
	}

	@Override
	public boolean isDrawTouchPoint() {
		return isDrawTouchPoint;
	}

	@Override
	public void setDrawParams(float x, float y, Bitmap bitmap) {
		xPoint = x;
		yPoint = y;
		drawBitmap = bitmap;
	}
	
	@Override
	public void setController(TVController controller) {
		this.controller = controller;
	}
	
	@Override
	public TVController getController() {
		return controller;
	}

	@Override
	public void setTouchResponseType(String touchResponseType) {
		this.touchResponseType = touchResponseType;
	}
	
	@Override
	public void setClickResponseType(String clickResponseType) {
		this.clickResponseType = clickResponseType;
	}
}
