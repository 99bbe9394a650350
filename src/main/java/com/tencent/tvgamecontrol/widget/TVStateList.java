/*
 * Groups TVState children parsed from layout under a name and hands them out through getStates. It
 * never places its children, since onLayout is empty, so the states serve as data rather than
 * visible views. Apart from the controller, its WidgetResponse hooks are inert.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVStateList extends ViewGroup implements WidgetResponse
{

    public String name = null;
    private TVController mController = null;

    public TVStateList(Context context, AttributeSet attrs)
    {
        // attrs goes only to setAttributes, which reads just the name attribute from it.
        super(context);
        setAttributes(context, attrs);
    }

    /**
     * 设置控件的基本属性
     */
    private void setAttributes(Context context, AttributeSet attrs)
    {
        // 设置通用的参数即每个控件都具有的参数,例如id,layout_width等
        ParserUtil.setViewCommonParams(this, context, attrs);

        Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();

        for (int i = 0; i < attrs.getAttributeCount(); i++)
        {// 遍历属性字段，attrs仅仅包含了属性名和属性值
            ParamKey paramKey = viewParamMap.get(attrs
                    .getAttributeName(i));// 根据属性的名称获取属性

            if (paramKey != null)
            {
                switch (paramKey)
                {
                    case name:
                        name = attrs.getAttributeValue(i);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Children are never laid out by this group, so none of them gets a position on screen.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

    }

    /**
     * Builds a new list in child order on each call; an empty group gives an empty list, and any
     * child that is not a TVState throws ClassCastException.
     */
    public List<TVState> getStates()
    {
        int count = this.getChildCount();
        List<TVState> list = new ArrayList<TVState>();
        for (int i = 0; i < count; i++)
        {
            list.add((TVState) this.getChildAt(i));
        }
        return list;
    }


    /**
     * These getters return null, 0 or false and the setters discard their input.
     */
    @Override
    public String getTouchResponseType()
    {
        return null;
    }

    @Override
    public void setTouchResponseType(String responseType)
    {

    }

    @Override
    public void setClickResponseType(String responseType)
    {

    }

    @Override
    public String getClickResponseType()
    {
        return null;
    }

    @Override
    public int getTargetId()
    {
        return 0;
    }

    @Override
    public void setTargetPosition(float[] pos)
    {

    }

    @Override
    public float[] getTargetPosition()
    {
        return null;
    }

    /**
     * Returns null, unlike getStates, so callers walking children through WidgetResponse see none
     * here.
     */
    @Override
    public List<View> getChildren()
    {
        return null;
    }

    @Override
    public Drawable getNormalBackground()
    {
        return null;
    }

    @Override
    public Drawable getPressBackground()
    {
        return null;
    }

    @Override
    public boolean isDrawTouchPoint()
    {
        return false;
    }

    @Override
    public void setController(TVController controller)
    {
        this.mController = controller;
    }

    @Override
    public TVController getController()
    {
        return this.mController;
    }

    @Override
    public void setDrawParams(float cPercentWidth, float cPercentHeight,
                              Bitmap oImage)
    {

    }
}
