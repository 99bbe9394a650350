/*
 * A LinearLayout that records XML attributes instead of acting on them. It stores name, the raw
 * gap string, imageFolder and the AttributeSet itself, which getAttributeSet returns. onLayout is
 * empty, so its children are never positioned. The WidgetResponse methods return null, 0 or false,
 * and their setters ignore their arguments.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVLinearLayoutTemplate extends LinearLayout implements WidgetResponse {

    private List<View>      children = null;
    public String            gap      = null;
    public  String imageFolder = null;
    /**
     * Set after setAttributes runs, so it is null while the attributes are parsed.
     */
    private AttributeSet       mAttrs = null;
    public String name = null;

    public TVLinearLayoutTemplate(Context context, AttributeSet attrs) {
        super(context);

        children = new ArrayList<View>();

        // Layout params are generated from the attributes before the attributes are read.
        ViewGroup.LayoutParams layoutParams = ParserUtil.generateLayoutParams(this, context, attrs);

        setLayoutParams(layoutParams);       
        setAttributes(context, attrs);
        this.mAttrs = attrs;
    }
    public AttributeSet getAttributeSet(){
    	
    	return mAttrs;
    }

    private void setAttributes(Context context, AttributeSet attrs) {
        ParserUtil.setViewCommonParams(this, context, attrs);
        Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();

        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            ParamKey key = viewParamMap.get(attrs.getAttributeName(i));
            if (null == key) {
                continue;
            }
            switch (key) {
                case name:
                    name = attrs.getAttributeValue(i);
                    break;
                case gap:
                    // Stored as given; unlike TVLinearLayout, no pixel size is computed from it.
                    gap = attrs.getAttributeValue(i);
                    break;
                case imageFolder:
                	 imageFolder = attrs.getAttributeValue(i);
                     break;
                default:
                    break;

            }
        }
    }
    /**
     * Overriding without calling super means LinearLayout never places any child.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public String getTouchResponseType() {
        return null;
    }

    @Override
    public String getClickResponseType() {
    	 return null;
    }
    @Override
    public void setTouchResponseType(String s) {
    	 
    }
    
    @Override
    public void setClickResponseType(String s) {
       
    }

    @Override
    public int getTargetId() {
        return 0;
    }

    @Override
    public float[] getTargetPosition() {
        return null;
    }
    @Override
    public void setTargetPosition(float[] xy) {
        
    }

    @Override
    public Drawable getNormalBackground() {
        return null;
    }

    @Override
    public Drawable getPressBackground() {
        return null;
    }

    /**
     * Returns null, not the children list created in the constructor.
     */
    @Override
    public List< View > getChildren() {
        return null;
    }

    @Override
    public boolean isDrawTouchPoint() {
        return false;
    }

    @Override
    public void setDrawParams(float x, float y, Bitmap point) {
        
    }
    @Override
    public void setController(TVController controller) {
       
    }

    @Override
    public TVController getController() {
        return null;
    }

}
