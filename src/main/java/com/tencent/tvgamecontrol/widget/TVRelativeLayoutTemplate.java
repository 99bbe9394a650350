/*
 * Builds a RelativeLayout from parsed layout attributes and keeps a TVRelativeLayout snapshot of
 * it. getRelativeLayout stamps fresh copies from that snapshot, each sharing its gravity, layout
 * params and padding and each taking a new id. The constructor sets layout params first, then
 * reads the attributes, then takes the snapshot, so the snapshot sees what parsing set, such as
 * gravity and a GONE visibility. Children added through either addView overload are recorded in a
 * list and handed the controller held at that moment. The button_bg_image attribute is also split
 * into the public drawableMap key-to-image table.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.gamecontrol.GameControllerProcessor;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class TVRelativeLayoutTemplate extends RelativeLayout implements WidgetResponse
{
    private static final String TAG = TVRelativeLayoutTemplate.class
            .getSimpleName();
    public String imageFolder = null;
    public String button_bg_image = null;
    public String name = null;
    public boolean gestureEnable = false;
    public Hashtable<String, String> drawableMap = new Hashtable<String, String>();
    public boolean self_adaption = true;
    private List<View> children = null;
    private TVController controller = null;
    private String gravity = null;

    private TVRelativeLayout modeTVRelativeLayout = null;

    public TVRelativeLayoutTemplate(Context context, AttributeSet attrs)
    {
        // attrs is not passed to the superclass; sizes, id and every custom attribute are applied
        // by hand through ParserUtil and setAttributes below.
        super(context);
        TvLog.log(TAG, "Has been TVRelativeLayoutTemplate", false);
        children = new ArrayList<View>();

        // Layout params must be set before cloneRelativeLayout runs, since it casts
        // getLayoutParams() to RelativeLayout.LayoutParams and reads width, height, margins and
        // rules from it; any other type would throw ClassCastException there.
        android.view.ViewGroup.LayoutParams layoutParams = ParserUtil
                .generateLayoutParams(this, context, attrs);
        setLayoutParams(layoutParams);
        // 设置基本属性
        setAttributes(context, attrs);
        // The field is still null here, so each template builds exactly one snapshot, taken after
        // setAttributes so it reflects whatever that set, such as gravity and visibility.
        if (modeTVRelativeLayout == null)
        {
            modeTVRelativeLayout = cloneRelativeLayout(context);
        }

    }

    /**
     * Copies this layout's background, gravity, visibility, padding and layout params onto a new
     * TVRelativeLayout; the params are rebuilt field by field into a new object, so later edits to
     * this template's params do not reach the snapshot.
     */
    private TVRelativeLayout cloneRelativeLayout(Context cxt)
    {
        TVRelativeLayout newRelativeLayout = new TVRelativeLayout(cxt);
        newRelativeLayout.setBackgroundDrawable(this.getBackground());
        if (gravity != null)
        {
            newRelativeLayout.setGravity(ParserUtil.getActualGravity(gravity));
        }
        LayoutParams layoutparams = new LayoutParams(
                this.getLayoutParams().width, this.getLayoutParams().height);
        layoutparams.alignWithParent = ((LayoutParams) this.getLayoutParams()).alignWithParent;
        layoutparams.bottomMargin = ((LayoutParams) this.getLayoutParams()).bottomMargin;
        layoutparams.rightMargin = ((LayoutParams) this.getLayoutParams()).rightMargin;
        layoutparams.leftMargin = ((LayoutParams) this.getLayoutParams()).leftMargin;
        layoutparams.topMargin = ((LayoutParams) this.getLayoutParams()).topMargin;
        int[] rules = ((LayoutParams) this.getLayoutParams()).getRules();
        // getRules() is indexed by verb, so replaying addRule(i, rules[i]) for every index copies
        // each rule, with 0 meaning no rule; a TRUE at ALIGN_PARENT_BOTTOM stays TRUE at the same
        // index in the copy.
        for (int i = 0; i < rules.length; i++)
        {
            layoutparams.addRule(i, rules[i]);
        }
        newRelativeLayout.setLayoutParams(layoutparams);
        // Post-increment hands out the current counter value and then advances it, so if GlobalID
        // is 100 the snapshot gets id 100 and the next layout from getRelativeLayout gets 101.
        newRelativeLayout.setId(GameControllerProcessor.GlobalID++);
        newRelativeLayout.setVisibility(this.getVisibility());
        newRelativeLayout.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
        return newRelativeLayout;
    }

    /**
     * Each copy made here gets its own copy of the stored snapshot's LayoutParams. Background and
     * visibility are not copied, unlike cloneRelativeLayout.
     */
    public TVRelativeLayout getRelativeLayout(Context cxt)
    {
        TVRelativeLayout newRelativeLayout = new TVRelativeLayout(cxt);
        // Gravity is reapplied from the parsed string rather than read back from the snapshot.
        if (gravity != null)
        {
            newRelativeLayout.setGravity(ParserUtil.getActualGravity(gravity));
        }
        newRelativeLayout.setLayoutParams(new LayoutParams((LayoutParams) modeTVRelativeLayout.getLayoutParams()));
        newRelativeLayout.setId(GameControllerProcessor.GlobalID++);
        newRelativeLayout.setPadding(modeTVRelativeLayout.getPaddingLeft(), modeTVRelativeLayout.getPaddingTop(), modeTVRelativeLayout.getPaddingRight(), modeTVRelativeLayout.getPaddingBottom());
        return newRelativeLayout;
    }

    /**
     * 设置控件的基本属性
     */
    private void setAttributes(Context context, AttributeSet attrs)
    {
        // 设置通用的参数即每个控件都具有的参数,例如id,layout_width等
        ParserUtil.setViewCommonParams(this, context, attrs);

        // viewParamMap保存了属性字符串和属性参数枚举的映射关系
        Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();
        TvLog.log(TAG, "Has been TVRelativeLayoutTemplate setAttributes", false);
        // Each attribute name is looked up in the shared name-to-ParamKey map; names with no entry
        // give null and are skipped, and a repeated name overwrites the earlier value.
        for (int i = 0; i < attrs.getAttributeCount(); i++)
        {// 遍历属性字段，attrs仅仅包含了属性名和属性值
            ParamKey paramKey = viewParamMap.get(attrs
                    .getAttributeName(i));// 根据属性的名称获取属性

            if (paramKey != null)
            {
                switch (paramKey)
                {
                    case imageFolder:
                        imageFolder = attrs
                                .getAttributeValue(i);
                        break;
                    case name:
                        name = attrs.getAttributeValue(i);
                        break;
                    case gestureEnable:
                        String stringGestureEnable = attrs.getAttributeValue(i);
                        // Only a case-insensitive "true" or "false" changes the flag; any other
                        // text leaves the previous value, false by default.
                        if (stringGestureEnable.equalsIgnoreCase("true"))
                            gestureEnable = true;
                        else if (stringGestureEnable.equalsIgnoreCase("false"))
                            gestureEnable = false;
                        break;
                    case gravity:
                        gravity = attrs.getAttributeValue(i);
                        this.setGravity(ParserUtil.getActualGravity(gravity));
                        break;
                    case platform:
                        String platform = attrs.getAttributeValue(i);
                        // Any platform other than android, compared case-insensitively, hides the
                        // layout with GONE, and the snapshot built after this loop copies that
                        // visibility.
                        if (!platform.equalsIgnoreCase("android"))
                            this.setVisibility(View.GONE);
                        break;
                    case button_bg_image:
                        button_bg_image = attrs.getAttributeValue(i);
                        // The raw string stays in button_bg_image and is also parsed into
                        // drawableMap.
                        setDrawableMap(button_bg_image);
                        break;
                    case self_adaption:
                        String self_adaptionEnable = attrs.getAttributeValue(i);
                        // As with gestureEnable, only true or false change self_adaption; other
                        // text keeps the default of true.
                        if (self_adaptionEnable.equalsIgnoreCase("true"))
                            self_adaption = true;
                        else if (self_adaptionEnable.equalsIgnoreCase("false"))
                            self_adaption = false;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params)
    {
        // Only these two overloads append to children; a WidgetResponse child gets whatever
        // controller this layout holds right now.
        super.addView(child, params);
        children.add(child);
        if (child instanceof WidgetResponse)
        {
            ((WidgetResponse) child).setController(controller);
        }
    }

    @Override
    public void addView(View child)
    {
        super.addView(child);
        children.add(child);
        if (child instanceof WidgetResponse)
        {
            ((WidgetResponse) child).setController(controller);
        }
    }

    /**
     * The touch, click, target, background and draw hooks of WidgetResponse are inert here:
     * getters return null, 0 or false and setters discard their input.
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
    public void setTargetPosition(float[] position)
    {

    }

    @Override
    public float[] getTargetPosition()
    {
        return null;
    }

    @Override
    public List<View> getChildren()
    {
        // Returns the live list itself, so later addView calls show up in a list a caller already
        // holds.
        return children;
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
        // Only stores the controller; children added earlier keep the one they received in
        // addView, which is null if they came before this call.
        this.controller = controller;
    }

    @Override
    public TVController getController()
    {
        return controller;
    }

    @Override
    public void setDrawParams(float x, float y, Bitmap bitmap)
    {
    }

    public String getButton_bg_image()
    {
        return button_bg_image;
    }

    /**
     * Splits the string on "|||" into entries and each entry on "-" into a key and an image name;
     * "normal-a.png|||press-b.png" maps normal to a.png and press to b.png. A string with no
     * "|||", or one starting with it, adds nothing.
     */
    public void setDrawableMap(String button_bg_image)
    {
        if (button_bg_image.indexOf("|||") > 0)
        {
            String[] bbis = button_bg_image.split("\\|\\|\\|");
            for (int i = 0; i < bbis.length; i++)
            {
                // An entry needs a "-" after its first character; with more than one, only the
                // first two parts are used, so "a-b-c" maps a to b, and a repeated key replaces
                // the earlier value.
                if (bbis[i].indexOf("-") > 0)
                {
                    String[] maps = bbis[i].split("-");
                    drawableMap.put(maps[0], maps[1]);
                }
            }
        }
    }

}
