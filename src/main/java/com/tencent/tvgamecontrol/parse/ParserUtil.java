/*
 * Applies attribute sets parsed from layout XML to views built in code and to their layout params.
 * setViewCommonParams sets per-view attributes, and generateLayoutParams builds the params object
 * that matches the parent container type. Both look up each attribute name in ParserCache's tables
 * and skip names the tables lack. Size strings pass through getActualSize, which splits a number
 * from its unit suffix or scales by screen width, and applyDimension turns that into pixels from
 * the display metrics. Views are numbered with GameControllerProcessor's shared GlobalID counter
 * and registered with its singleton, and smaller helpers parse gravity names, colour strings and
 * "x,y" pairs.
 */
package com.tencent.tvgamecontrol.parse;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.ComponentContext;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.ui.BaseActivity;
import com.tencent.tvgamecontrol.ui.gamecontrol.GameControllerProcessor;

import java.io.File;
import java.lang.reflect.Field;

public class ParserUtil {
    public static final String TAG = "ParserUtil";

    /**
     * 布局属性参数值
     */
    // 匹配父布局
    public static final String MATCH_PARENT = "match_parent";
    // 同匹配父布局
    public static final String FILL_PARENT = "fill_parent";
    // 依附于内容大小
    public static final String WRAP_CONTENT = "wrap_content";

    /**
     * Attribute values are compared with these strings exactly and case-sensitively.
     */
    public static final String VISIBILITY_VISIBLE = "visible";
    public static final String VISIBILITY_INVISIBLE = "invisible";
    public static final String VISIBILITY_GONE = "gone";
    public static final String TEXTSTYLE_NORMAL = "normal";
    public static final String TEXTSTYLE_BOLD = "bold";
    public static final String TEXTSTYLE_ITALIC = "italic";
    public static final String ORIENTATION_HORIZONTAL = "horizontal";
    public static final String ORIENTATION_VERTICAL = "vertical";

    /**
     * 单位转换常数
     */
    public static final int COMPLEX_UNIT_PX = 0; // 像素
    public static final int COMPLEX_UNIT_DIP = 1; // 屏幕密度
    public static final int COMPLEX_UNIT_SP = 2; // 缩放像素
    public static final int COMPLEX_UNIT_PT = 3; // 1/72英寸
    public static final int COMPLEX_UNIT_IN = 4; // 英寸
    public static final int COMPLEX_UNIT_MM = 5; // 毫米

    /**
     * 设置控件公共属性
     */
    public static void setViewCommonParams(View view, Context context, AttributeSet attrs)
    {
        // Records whether an id attribute was seen; without one the view takes the next shared
        // GlobalID after the loop.
        boolean ifHasId = false;
        // The four sides are kept in locals and applied together after the loop, so per side the
        // last attribute in the set wins: padding="10px" then paddingTop="4px" gives (10,4,10,10),
        // while the reverse order gives 10 on all sides.
        int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        for (int i = 0; i < attrs.getAttributeCount(); i++)
        {
            // Attribute names that ParserCache's view table does not map are skipped without
            // error.
            ParamKey paramKey = ParserCache.getViewParamMap().get(attrs.getAttributeName(i));
            if (paramKey == null)
                continue;
            switch (paramKey)
            {
            case id:
                // The id is read as an integer with 0 as the fallback, and the same value is
                // registered with GameControllerProcessor after the loop.
                int id = attrs.getAttributeIntValue(i, 0);
                view.setId(id);
                ifHasId = true;
                break;
            case background:
                String background = attrs.getAttributeValue(i);
                // A value starting with '#' goes to Color.parseColor, which throws on a format it
                // does not know. Any other value is read as an image path under
                // BaseActivity.rootPath, so "bg.png" loads rootPath + "/bg.png".
                if (background.startsWith("#"))
                {
                    view.setBackgroundColor(Color.parseColor(background));
                }
                else
                {
                    // 绘制图片
                    String backPath = BaseActivity.rootPath + File.separator + background;
                    BitmapDrawable backDrawable = new BitmapDrawable(context.getResources(),
                                    backPath);
                    view.setBackgroundDrawable(backDrawable);
                }
                break;

            case padding:
                String value = attrs.getAttributeValue(i);
                // The float from getActualSize is truncated to whole pixels here and in every size
                // case below, so 10.7 becomes 10.
                int paddingAll = (int) ParserUtil.getActualSize(value, disMetrics);
                // Setting all four locals lets a later single-side attribute change just its side
                // before the final setPadding.
                paddingLeft = paddingTop = paddingRight = paddingBottom = paddingAll;
                view.setPadding(paddingAll, paddingAll, paddingAll, paddingAll);
                // When the converted padding is exactly 150 pixels, the raw attribute string is
                // logged.
                if (paddingAll == 150)
                    TvLog.log(TAG, value, false);
                break;

            case paddingTop:
                value = attrs.getAttributeValue(i);
                // Single-side padding only updates its local; it reaches the view through the
                // setPadding call after the loop.
                paddingTop = (int) ParserUtil.getActualSize(value, disMetrics);
                break;

            case paddingBottom:
                value = attrs.getAttributeValue(i);
                paddingBottom = (int) ParserUtil.getActualSize(value, disMetrics);
                if (paddingBottom == 150)
                    TvLog.log(TAG, value, false);
                break;

            case paddingLeft:
                value = attrs.getAttributeValue(i);
                paddingLeft = (int) ParserUtil.getActualSize(value, disMetrics);
                break;

            case paddingRight:
                value = attrs.getAttributeValue(i);
                paddingRight = (int) ParserUtil.getActualSize(value, disMetrics);
                break;

            case minWidth:
                value = attrs.getAttributeValue(i);
                int width = (int) ParserUtil.getActualSize(value, disMetrics);
                view.setMinimumWidth(width);
                break;

            case minHeight:
                value = attrs.getAttributeValue(i);
                int height = (int) ParserUtil.getActualSize(value, disMetrics);
                view.setMinimumHeight(height);
                break;

            // Only text and image views take a maximum size; other views have none to set.
            case maxWidth:
                value = attrs.getAttributeValue(i);
                width = (int) ParserUtil.getActualSize(value, disMetrics);
                if (view instanceof TextView) {
                    ((TextView) view).setMaxWidth(width);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setMaxWidth(width);
                }
                break;

            case maxHeight:
                value = attrs.getAttributeValue(i);
                height = (int) ParserUtil.getActualSize(value, disMetrics);
                if (view instanceof TextView) {
                    ((TextView) view).setMaxHeight(height);
                } else if (view instanceof ImageView) {
                    ((ImageView) view).setMaxHeight(height);
                }
                break;

            case visibility:
                String valueStr = attrs.getAttributeValue(i);
                // Only the exact strings "gone" and "invisible" hide the view; anything else,
                // including "Gone", leaves it VISIBLE.
                if (valueStr.equals(VISIBILITY_GONE)) {
                    view.setVisibility(View.GONE);
                } else if (valueStr.equals(VISIBILITY_INVISIBLE)) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                break;


            default:
                break;
            }
        }

        if (!ifHasId)
        {
            // Post-increment hands each view without an id the current counter value and advances
            // the shared counter for the next view.
            view.setId(GameControllerProcessor.GlobalID++);
        }

        // Every view is registered under its final id, given or generated, before its padding is
        // applied.
        GameControllerProcessor.getInstance().addNameIDPair(view.getId(), view);
        // This call replaces any padding set by the padding case with the combined per-side
        // values.
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * 产生布局参数
     */
    public static ViewGroup.LayoutParams generateLayoutParams(ViewGroup viewGroup, Context context,
                    AttributeSet attrs)
    {

        TvLog.log(TAG, "viewGroup is instance of " + viewGroup.getClass().getName() + " attrs "
                        + attrs.toString(), false);

        ViewGroup.LayoutParams layoutParams = null;

        // 主要判断是哪类父类
        final int LINEARLAYOUT = 1;
        final int RELATIVELAYOUT = 2;
        final int FRAMELAYOUT = 3;
        int parentFlag = 0;
        LinearLayout.LayoutParams linearParams = null;
        RelativeLayout.LayoutParams relativeParams = null;
        FrameLayout.LayoutParams frameParams = null;
        // With no layout_width or layout_height attribute, a child of these three parents stays
        // WRAP_CONTENT in that dimension.
        if (viewGroup instanceof LinearLayout)
        {
            linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams = linearParams;
            parentFlag = LINEARLAYOUT;
        }
        else if (viewGroup instanceof RelativeLayout)
        {
            relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams = relativeParams;
            parentFlag = RELATIVELAYOUT;
        }
        else if (viewGroup instanceof FrameLayout)
        {
            frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams = frameParams;
            parentFlag = FRAMELAYOUT;
        }
        else
        {
            // 当前只支持这三种类型的父XML
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
        }

        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        for (int i = 0; i < attrs.getAttributeCount(); i++)
        {
            ParamKey paramKey = ParserCache.getLayoutParamMap().get(attrs.getAttributeName(i));
            if (paramKey == null)
                continue;
            switch (paramKey)
            {
            case layout_width:
                String width = attrs.getAttributeValue(i);
                // Width keywords match exact lowercase strings; anything else is a size, so
                // "0.5per" on a screen 1920 pixels wide gives 960.
                if (width.equals(FILL_PARENT))
                {
                    layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
                }
                else if (width.equals(MATCH_PARENT))
                {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                else if (width.equals(WRAP_CONTENT))
                {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else
                {
                    layoutParams.width = (int) ParserUtil.getActualSize(width, disMetrics);
                }
                break;

            case layout_height:
                String height = attrs.getAttributeValue(i);
                if (height.equals(FILL_PARENT))
                {
                    layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
                }
                else if (height.equals(MATCH_PARENT))
                {
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                else if (height.equals(WRAP_CONTENT))
                {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else
                {
                    layoutParams.height = (int) ParserUtil.getActualSize(height, disMetrics);
                }
                break;

            // Gravity is stored only for LinearLayout and FrameLayout parents; under a
            // RelativeLayout parent the attribute has no effect.
            case layout_gravity:
                String gravity = attrs.getAttributeValue(i);
                if (parentFlag == LINEARLAYOUT)
                    linearParams.gravity = ParserUtil.getActualGravity(gravity);
                else if (parentFlag == FRAMELAYOUT)
                    frameParams.gravity = ParserUtil.getActualGravity(gravity);
                break;

            case layout_margin:
                String margin = attrs.getAttributeValue(i);
                // Like padding, margins follow attribute order: layout_margin sets all four sides,
                // and a single-side margin given later overrides just its side.
                int px = (int) ParserUtil.getActualSize(margin, disMetrics);
                if (parentFlag == LINEARLAYOUT)
                {
                    linearParams.setMargins(px, px, px, px);
                }
                else if (parentFlag == RELATIVELAYOUT)
                {
                    relativeParams.setMargins(px, px, px, px);
                }
                else if (parentFlag == FRAMELAYOUT)
                {
                    frameParams.setMargins(px, px, px, px);
                }
                break;

            case layout_marginTop:
                String topMargin = attrs.getAttributeValue(i);
                if (parentFlag == LINEARLAYOUT)
                {
                    linearParams.topMargin = (int) ParserUtil.getActualSize(topMargin, disMetrics);
                }
                else if (parentFlag == RELATIVELAYOUT)
                {
                    relativeParams.topMargin = (int) ParserUtil
                                    .getActualSize(topMargin, disMetrics);
                }
                else if (parentFlag == FRAMELAYOUT)
                {
                    frameParams.topMargin = (int) ParserUtil.getActualSize(topMargin, disMetrics);
                }
                break;

            case layout_marginBottom:
                String bottomMargin = attrs.getAttributeValue(i);
                if (parentFlag == LINEARLAYOUT)
                {
                    linearParams.bottomMargin = (int) ParserUtil.getActualSize(bottomMargin,
                                    disMetrics);
                }
                else if (parentFlag == RELATIVELAYOUT)
                {
                    relativeParams.bottomMargin = (int) ParserUtil.getActualSize(bottomMargin,
                                    disMetrics);
                }
                else if (parentFlag == FRAMELAYOUT)
                {
                    frameParams.bottomMargin = (int) ParserUtil.getActualSize(bottomMargin,
                                    disMetrics);
                }
                break;

            case layout_marginLeft:
                String leftMargin = attrs.getAttributeValue(i);
                // The raw margin string is logged before conversion, as for the right margin
                // below.
                TvLog.log(TAG, leftMargin, false);
                if (parentFlag == LINEARLAYOUT)
                {
                    linearParams.leftMargin = (int) ParserUtil.getActualSize(leftMargin, disMetrics);
                }
                else if (parentFlag == RELATIVELAYOUT)
                {
                    relativeParams.leftMargin = (int) ParserUtil.getActualSize(leftMargin,
                                    disMetrics);
                }
               else if (parentFlag == FRAMELAYOUT)
                {
                    frameParams.leftMargin = (int) ParserUtil.getActualSize(leftMargin,
                                    disMetrics);
                }
                break;

            case layout_marginRight:
                String rightMargin = attrs.getAttributeValue(i);
                TvLog.log(TAG, rightMargin, false);
                if (parentFlag == LINEARLAYOUT)
                {
                    linearParams.rightMargin = (int) ParserUtil.getActualSize(rightMargin,
                                    disMetrics);
                }
                else if (parentFlag == RELATIVELAYOUT)
                {
                    relativeParams.rightMargin = (int) ParserUtil.getActualSize(rightMargin,
                                    disMetrics);
                }
                else if (parentFlag == FRAMELAYOUT)
                {
                    frameParams.rightMargin = (int) ParserUtil.getActualSize(rightMargin,
                                    disMetrics);
                }
                break;
            case layout_alignParentTop:
                // The value is parsed as a boolean with false as the fallback, so "false" or an
                // absent value adds no rule; addRule with one argument marks the rule as set.
                if (attrs.getAttributeBooleanValue(i, false) && parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;

            case layout_alignParentBottom:
                if (attrs.getAttributeBooleanValue(i, false) && parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;

            case layout_alignParentLeft:
                if (attrs.getAttributeBooleanValue(i, false) && parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;

            case layout_alignParentRight:
                if (attrs.getAttributeBooleanValue(i, false) && parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;

            // Like the align-parent rules, centring and the relative position rules below exist
            // only under a RelativeLayout parent.
            case layout_centerInParent:
                if (attrs.getAttributeBooleanValue(i, false) && parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;

            case layout_centerHorizontal:
                if (attrs.getAttributeBooleanValue(i, false) && parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;

            case layout_centerVertical:
                if (attrs.getAttributeBooleanValue(i, false) && parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;

            case layout_above:
                // The anchor is a plain integer view id, the same kind of id setViewCommonParams
                // assigns from the id attribute or GlobalID.
                int above = attrs.getAttributeIntValue(i, 0);
                if (parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.ABOVE, above);
                break;

            case layout_below:
                int below = attrs.getAttributeIntValue(i, 0);
                if (parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.BELOW, below);
                break;

            case layout_toLeftOf:
                int left = attrs.getAttributeIntValue(i, 0);
                if (parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.LEFT_OF, left);
                break;

            case layout_toRightOf:
                int right = attrs.getAttributeIntValue(i, 0);
                if (parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.RIGHT_OF, right);
                break;

            case layout_alignTop:
                int alignTopID = attrs.getAttributeIntValue(i, 0);
                if (parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.ALIGN_TOP, alignTopID);
                break;

            case layout_alignBottom:
                int alignBottomID = attrs.getAttributeIntValue(i, 0);
                if (parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, alignBottomID);
                break;

            case layout_alignLeft:
                int alignLeftID = attrs.getAttributeIntValue(i, 0);
                if (parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.ALIGN_LEFT, alignLeftID);
                break;

            case layout_alignRight:
                int alignRightID = attrs.getAttributeIntValue(i, 0);
                if (parentFlag == RELATIVELAYOUT)
                    relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, alignRightID);
                break;

            default:
                break;
            }
        }

        // The caller gets the base type; its runtime class is the typed params chosen above.
        return layoutParams;
    }

    /**
     * 获取实际值，可能是具体大小，也可能是屏幕宽度的百分比
     */
    public static float getActualSize(String value, DisplayMetrics metrics)
    {
        // A value with no unit suffix stays in pixels, as does the screen-width result, so
        // applyDimension returns it unchanged.
        int unit = ParserUtil.COMPLEX_UNIT_PX;
        // 转换单位
        float trueValue = 0;
        int st;
        int per;
        // The prefix multiplies the screen width directly without dividing by 100: "0.25per" on a
        // 1280 wide screen gives 320, and "50per" gives 50 widths.
        if (value.endsWith("per"))
        {
            per = value.indexOf("per");
            st = 0;
            String numStr = value.substring(st, per);
            trueValue = Float.parseFloat(numStr) * Util.getScreenWidth(ComponentContext.getContext());
            // The computed value is logged at error level under the tag "value".
            Log.e("value", ""+trueValue);
        }else {
            // 找到第一个非数字字符作为单位起点，找不到时为字符串长度（无单位，按px）
            st = value.length();
            for (int i = 0; i < value.length(); i++)
            {
                // The unit starts at the first character above '9'. Digits, '.', '-' and '+' all
                // sort below '9', so "1.5dp" splits into "1.5" and "dp". A value with no unit
                // suffix, such as "50", is all number and stays in px.
                if (value.charAt(i) > '9')
                {
                    st = i;
                    break;
                }
            }
            // The suffix after the number, such as "dp", is looked up in ParserCache's unit table
            // to pick a COMPLEX_UNIT code.
            String unitStr = value.substring(st, value.length());
            if (unitStr.length() > 0)
                unit = ParserCache.getSizeUnitMap().get(unitStr);

            String numStr = value.substring(0, st);
            // A value with no leading number, such as "dp" or an empty string, leaves this prefix
            // empty, and Float.valueOf throws NumberFormatException.
            trueValue = Float.valueOf(numStr);
        }

        // 获取真正大小
        return ParserUtil.applyDimension(trueValue, unit, metrics);
    }

    /**
     * 获取真实Gravity
     */
    public static int getActualGravity(String value)
    {
        int ret = 0;
        // Names are upper-cased and split on '|', so "center_vertical|right" reads
        // Gravity.CENTER_VERTICAL and Gravity.RIGHT and ORs them together.
        String[] splitlemts = value.toUpperCase().split("\\|");

        try
        {
            Class<?> cls = Gravity.class;
            for (int i = 0; i < splitlemts.length; i++)
            {
                // Each name must be a public static field of Gravity; getField throws for any
                // other name.
                Field field = cls.getField(splitlemts[i]);
                ret |= field.getInt(null);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Turns a number in the given unit into pixels. For example, 10 dp at density 2.0 gives 20 px,
     * 36 pt at xdpi 320 gives 160 px, and 25.4 mm at xdpi 320 gives 320 px. An unknown unit code
     * gives 0.
     */
    private static float applyDimension(float value, int unit, DisplayMetrics metrics)
    {
        float result = 0;

        switch (unit)
        {
        case ParserUtil.COMPLEX_UNIT_PX:
            result = value;
            break;
        case ParserUtil.COMPLEX_UNIT_DIP:
            result = value * metrics.density;
            break;
        case ParserUtil.COMPLEX_UNIT_SP:
            // scaledDensity also reflects the user's font scale, so sp sizes grow with system text
            // size.
            result = value * metrics.scaledDensity;
            break;
        case ParserUtil.COMPLEX_UNIT_PT:
            result = value * metrics.xdpi * (1.0f / 72);
            break;
        case ParserUtil.COMPLEX_UNIT_IN:
            result = value * metrics.xdpi;
            break;
        case ParserUtil.COMPLEX_UNIT_MM:
            result = value * metrics.xdpi * (1.0f / 25.4f);
            break;
        default:
            break;
        }

        return result;
    }

    /**
     *
     * <获取颜色，支持#RRGGBB和#AARRGGBB形式，#RRGGBB补全为不透明颜色，其他形式返回黑色>
     * @param value
     * @return
     */
    public static int getActualColor(String value)
    {
        // Any string not starting with '#', or with a length other than 7 or 9, stays black.
        int ret = Color.BLACK;
        String s = "#FF";
        if(value.startsWith("#")){
            int len = value.length();
            if(len == 7){
                // Prepending an opaque alpha turns "#00FF00" into "#FF00FF00", which Long.decode
                // reads as hex because of the '#'.
                value = value.replace("#",s);
                // Casting the long to int keeps the low 32 bits, so fully opaque colours become
                // the negative ARGB ints that Android colour APIs use.
                ret = (int) Long.decode(value).longValue();
            }else if(len == 9){
                ret = (int) Long.decode(value).longValue();
            }
            else
                ret =Color.BLACK;
        }

        return ret;
    }


    /**
     *
     * <解析xx,yy形式的字符串>
     *
     * @param position
     * @return
     */
    public static float[] getTargetPosition(String position)
    {
        float[] fl = new float[2];
        // Only the first two comma-separated parts are read, so "1.5,2" gives [1.5, 2.0] and any
        // extra parts are ignored. Fewer than two parts throws ArrayIndexOutOfBoundsException.
        // Float.valueOf trims surrounding spaces, so "1, 2" also parses.
        String[] splitlemts = position.split(",");
        for(int i = 0;i<fl.length;i++){
            fl[i] = Float.valueOf(splitlemts[i]);
        }
        return fl;
    }
}
