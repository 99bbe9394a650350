/*
 * Button whose look and touch and click behaviour are set from a parsed attribute set rather than
 * from standard inflation. The attribute constructor passes only the context to Button.
 * setAttributes then applies common view params and maps each attribute name through the view
 * param map to a ParamKey, setting text, style, backgrounds and the response fields. Those fields
 * are read back through WidgetResponse, and the owning TVController is attached later through
 * setController. The interface's drawing and child methods do nothing here.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.BaseActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TVButton extends Button implements WidgetResponse {
	public TVButton(Context context) {
		super(context);
	}

	/**
	 * Field initializers run right after super and before setAttributes, so the declarations below
	 * do not reset values read from attributes.
	 */
	public TVButton(Context context, AttributeSet attrs) {
		super(context);
		setAttributes(context, attrs);
	}

	/**
	 * 解析Button的属性
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性集
	 */
	private void setAttributes(Context context, AttributeSet attrs) {
		ParserUtil.setViewCommonParams(this, context, attrs);
		
		Map<String, ParamKey> viewParamsMap = ParserCache.getViewParamMap();
		// Attribute names missing from the map are skipped. A repeated known attribute is applied
		// again, so the last one wins.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			ParamKey paramKey = viewParamsMap.get(attrs.getAttributeName(i));
			if (null == paramKey) {
				continue;
			}
			switch (paramKey) {
			case gravity:
				String gravityString = attrs.getAttributeValue(i);
				this.setGravity(ParserUtil.getActualGravity(gravityString));
				break;
			case text:
				String text = attrs.getAttributeValue(i);
				this.setText(text);
				break;
			case textSize:
				String textSize = attrs.getAttributeValue(i);
				// The converted size is applied as raw pixels, so no further density scaling
				// happens.
				float size = ParserUtil.getActualSize(textSize,
						context.getResources().getDisplayMetrics());
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				break;
			case textColor:
				String textColor = attrs.getAttributeValue(i);
				int colorValue = ParserUtil.getActualColor(textColor);
				this.setTextColor(colorValue);
				break;
			case textStyle:
				String textStyle = attrs.getAttributeValue(i);
				// Only exactly bold or italic changes the typeface; any other value keeps the
				// default.
				if (textStyle.equals("bold")) // 粗体
					this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				else if (textStyle.equals("italic")) // 斜体
					this.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
				break;
			case onTouch:
				touchResponseType = attrs.getAttributeValue(i);
				break;
			case onClick:
				clickResponseType = attrs.getAttributeValue(i);
				break;
			case targetId:
				// A value that isn't an integer yields 0, while an absent attribute leaves
				// targetId at -1.
				targetId = attrs.getAttributeIntValue(i, 0);
				break;
			case targetPosition:
				String valuePosition = attrs.getAttributeValue(i);
				targetPosition = ParserUtil.getTargetPosition(valuePosition);
				break;
			case normalBackground:
				// Image paths are relative to BaseActivity.rootPath; for example, btn.png becomes
				// rootPath/btn.png. The normal image is shown at once, while the pressed one is
				// only stored for getPressBackground.
				String strNBDrawable = BaseActivity.rootPath + File.separator
						+ attrs.getAttributeValue(i);
				normalBackground = new BitmapDrawable(context.getResources(),
						strNBDrawable);
				setBackgroundDrawable(normalBackground);
				break;
			case pressBackground:
				String strDrawable = BaseActivity.rootPath + File.separator
						+ attrs.getAttributeValue(i);
				pressBackground = new BitmapDrawable(context.getResources(),
						strDrawable);
				break;
			case platform:
				// Any platform other than android, compared without case, removes the button from
				// layout with GONE.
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

	private String touchResponseType = null;
	private String clickResponseType = null;
	private int targetId = -1;
	private float[] targetPosition = null;
	private Drawable normalBackground = null;
	private Drawable pressBackground = null;
	public String name = null;
	private TVController mController = null;

	
	@Override
	public String getTouchResponseType() {
		return touchResponseType;
	}

	@Override
	public void setTouchResponseType(String touchResponseType) {
		this.touchResponseType = touchResponseType;
	}
	@Override
	public String getClickResponseType() {
		return clickResponseType;
	}
	@Override
	public void setClickResponseType(String clickResponseType) {
		this.clickResponseType = clickResponseType;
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
		return normalBackground;
	}

	@Override
	public Drawable getPressBackground() {
		return pressBackground;
	}

	/**
	 * No-op: a button draws no touch point, in line with isDrawTouchPoint returning false.
	 */
	@Override
	public void setDrawParams(float x, float y, Bitmap bitmap) {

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
	public void setController(TVController controller) {
		mController = controller;
	}

	@Override
	public TVController getController() {
		return mController;
	}
}
