/*
 * Provides a text widget configured from parsed layout attributes. Common view parameters are
 * applied first through ParserUtil. Then each recognised attribute sets the gravity, text, size,
 * colour, style, response types, target, or platform visibility. The stored response types and
 * target data are exposed through the WidgetResponse getters and setters, and the controller is
 * only held for callers to read back.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;

import java.util.List;
import java.util.Map;

public class TVTextView extends TextView implements WidgetResponse {
    private String touchResponseType = null;
    private String clickResponseType = null;
    /**
     * Stays -1 when no targetId attribute is present; a present but non-integer value becomes 0
     * instead, through the default passed to getAttributeIntValue.
     */
    private int targetId = -1;
    private float[] targetPosition = null;
    private TVController mController = null;

    /**
     * Parses no attributes; cloneTextView builds its copy through this.
     */
    public TVTextView(Context context) {
        super(context);
    }

    public TVTextView(Context context, AttributeSet attrs) {
        // Only the context goes to TextView, so all styling comes from setAttributes rather than
        // the framework reading attrs.
        super(context);
        setAttributes(context, attrs);
    }

    private void setAttributes(Context context, AttributeSet attrs) {
        ParserUtil.setViewCommonParams(this, context, attrs);
        Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            ParamKey paramKey = viewParamMap.get(attrs.getAttributeName(i));
            // Attribute names absent from the parser map are skipped without error.
            if (paramKey == null) {
                continue;
            }
            switch (paramKey) {
                case gravity:
                    String gravity = attrs.getAttributeValue(i);
                    setGravity(ParserUtil.getActualGravity(gravity));
                    break;
                case text:
                    String text = attrs.getAttributeValue(i);
                    setText(text);
                    break;
                case textSize:
                    String textSize = attrs.getAttributeValue(i);
                    // getActualSize gives pixels, so the size is set in pixels.
                    float size = ParserUtil.getActualSize(textSize, context
                            .getResources().getDisplayMetrics());
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    break;
                case textColor:
                    String textColor = attrs.getAttributeValue(i);
                    setTextColor(ParserUtil.getActualColor(textColor));
                    break;
                case textStyle:
                    String textStyle = attrs.getAttributeValue(i);
                    // Only the exact strings "bold" and "italic" change the typeface; any other
                    // value, such as "Bold" or "bold|italic", leaves the default.
                    if (textStyle.equals("bold")) {
                        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else if (textStyle.equals("italic")) {
                        setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                    }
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
                    String position = attrs.getAttributeValue(i);
                    targetPosition = ParserUtil.getTargetPosition(position);
                    break;
                case platform:
                    // Any platform value other than android, compared ignoring case, hides the
                    // view and frees its space; nothing here makes it visible again.
                    if(!attrs.getAttributeValue(i).equalsIgnoreCase("android")){
                        setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    public TVTextView cloneTextView() {
        TVTextView textView = new TVTextView(getContext());
        textView.setGravity(getGravity());
        // Fixed at 20 in scaled pixels, the unit setTextSize(float) uses, whatever this view's
        // size is; the text, response types, target and controller are not carried over.
        textView.setTextSize(20);
        textView.setTextColor(getTextColors());
        textView.setBackgroundDrawable(getBackground());
        return textView;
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
        targetPosition = position;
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
        // A leaf widget: returns null rather than an empty list, so callers walking children must
        // check for null.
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

    @Override
    public void setDrawParams(float x, float y, Bitmap bitmap) {

    }

    @Override
    public void setTouchResponseType(String responseType) {
        touchResponseType = responseType;
    }

    @Override
    public void setClickResponseType(String responseType) {
        clickResponseType = responseType;
    }

}
