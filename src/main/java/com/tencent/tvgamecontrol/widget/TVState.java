/*
 * Describes one visual state change parsed from layout attributes and applies it to an item
 * through the static applyState. A TVState is a plain View that only stores its type, value, image
 * and name strings. applyState switches on the type: maskImage draws the item's background and a
 * mask image, both scaled to the item's size, into a new bitmap set as the item's background;
 * translateX and translateY shift margins of the passed layout params in place; changeImage only
 * logs. Scaled masks and finished drawables live in two static tables shared by all callers, and
 * nothing in this file removes entries.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.ComponentContext;
import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.BaseActivity;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class TVState extends View implements WidgetResponse
{
    public static final String TYPE_TRANSLATE_X = "translateX";
    public static final String TYPE_TRANSLATE_Y = "translateY";
    public static final String TYPE_MASK_IMAGE = "maskImage";
    public static final String TYPE_CHANGE_IMAGE = "changeImage";
    private static final String TAG = TVState.class.getName();
    /**
     * drawableCache1 maps "width|height|maskPath" to the mask scaled to that size, such as
     * "200|80|" followed by the path; drawableCache2 maps "imagePath|maskPath" to the finished
     * masked drawable.
     */
    public static Hashtable<String, Bitmap> drawableCache1 = new Hashtable<String, Bitmap>();
    public static Hashtable<String, BitmapDrawable> drawableCache2 = new Hashtable<String, BitmapDrawable>();
    public String type = null;
    public String image = null;
    public String value = null;
    public String name = null;
    private TVController mController = null;

    /**
     * attrs goes only to setAttributes, not to the View superclass.
     */
    public TVState(Context context, AttributeSet attrs)
    {
        super(context);
        setAttributes(context, attrs);
    }

    /**
     * state.type must be non-null, since equals is called on it. For maskImage, ItemLayoutParams
     * must hold positive pixel width and height, because Bitmap.createScaledBitmap rejects sizes
     * of zero or less such as MATCH_PARENT, and bgImage must be non-null. Margin changes are made
     * on the passed params in place with no setLayoutParams or requestLayout call here, and each
     * call adds its offset again, so applying the same translate state twice doubles the shift.
     */
    public static void applyState(Context cxt, TVState state,
                                  TVRelativeLayout viewGroup, LinearLayout.LayoutParams parentLayoutParams,
                                  TVItem view, RelativeLayout.LayoutParams ItemLayoutParams,
                                  Bitmap bgImage, String imagePath)
    {
        String type = state.type;
        if (type.equals(TYPE_MASK_IMAGE))
        {

            // The mask file path is rootPath joined with the state's image attribute.
            String folderpath = BaseActivity.rootPath + File.separator
                    + state.image;
            String formatedDrawablePath = imagePath + "|" + folderpath;
            BitmapDrawable bitmapDrawable = null;
            // A cached drawable is reused only for items with a name; unnamed items always rebuild
            // and overwrite the entry. The key holds no size, so named items with the same
            // imagePath and mask reuse the drawable built at the first size.
            if (view.name != null
                    && drawableCache2.get(formatedDrawablePath) != null)
            {
                bitmapDrawable = drawableCache2.get(formatedDrawablePath);
            }
            else
            {

                Bitmap scaledMask = null;

                String scaleKey = ItemLayoutParams.width + "|"
                        + ItemLayoutParams.height + "|" + folderpath;

                // The scaled mask is shared by items of equal size and mask, so each mask is
                // decoded and scaled once per size.
                if (drawableCache1.get(scaleKey) != null)
                    scaledMask = drawableCache1.get(scaleKey);
                else
                {
                    // The mask is decoded straight from the file path.
                    BitmapDrawable maskDrawable = new BitmapDrawable(
                            cxt.getResources(),
                            folderpath);

                    scaledMask = Bitmap.createScaledBitmap(
                            maskDrawable.getBitmap(), ItemLayoutParams.width,
                            ItemLayoutParams.height, true);

                    drawableCache1.put(scaleKey, scaledMask);
                }

                // The background is rescaled on every rebuild; only the mask and the final result
                // are cached.
                Bitmap copy = Bitmap.createScaledBitmap(bgImage,
                        ItemLayoutParams.width, ItemLayoutParams.height, true);
                // 创建一个空白的bitmap，作为画布使用
                Bitmap maskedBitmap = Bitmap.createBitmap(ItemLayoutParams.width,
                        ItemLayoutParams.height,// 宽和高必须跟原始图片相同
                        Bitmap.Config.ARGB_8888);
                // 初始化画布
                Canvas canvas = new Canvas(maskedBitmap);
                // 初始化画笔
                Paint paint = new Paint();

                // 将原始图片绘制到画布上
                canvas.drawBitmap(copy, 0, 0, null);

                // 将遮罩图片绘制到画布上
                canvas.drawBitmap(scaledMask, 0, 0, paint);
                // 清空混合模式
                paint.setXfermode(null);

                bitmapDrawable = new BitmapDrawable(maskedBitmap);

                drawableCache2.put(formatedDrawablePath, bitmapDrawable);
            }

            // Both the cached and the freshly built branch end here, so a maskImage state always
            // sets the item's background.
            view.setBackgroundDrawable(bitmapDrawable);

        }
        else if (type.equals(TYPE_TRANSLATE_X))
        {
            if (state.value != null)
            {
                TvLog.log(TAG, "TYPE_TRANSLATE_X " + state.value, false);


                // Sizes are converted with the metrics of the context from ComponentContext, not
                // cxt.
                DisplayMetrics displayMetrics = ComponentContext.getContext()
                        .getResources().getDisplayMetrics();
                float offset = ParserUtil.getActualSize(state.value,
                        displayMetrics);


                TvLog.log(TAG, "TYPE_TRANSLATE_X " + offset, false);
                // The offset is added to both the left margin and the width, then truncated to
                // int: leftMargin 10, width 100 and an offset of 20.5 give 30 and 120.
                float leftMargin = parentLayoutParams.leftMargin
                        + offset;
                parentLayoutParams.leftMargin = (int) leftMargin;
                parentLayoutParams.width = (int) (parentLayoutParams.width + offset);
            }

        }
        else if (type.equals(TYPE_TRANSLATE_Y))
        {
            if (state.value != null)
            {
                TvLog.log(TAG, "TYPE_TRANSLATE_Y " + state.value, false);

                DisplayMetrics displayMetrics = ComponentContext.getContext()
                        .getResources().getDisplayMetrics();
                float offset = ParserUtil.getActualSize(state.value,
                        displayMetrics);

                TvLog.log(TAG, "TYPE_TRANSLATE_Y " + offset, false);
                // Unlike translateX, this edits the item's own params, subtracting the offset from
                // its bottom margin: 40 minus 15 gives 25, and a negative value raises the margin.
                float bottomMargin = ItemLayoutParams.bottomMargin
                        - offset;
                ItemLayoutParams.bottomMargin = (int) bottomMargin;

            }
        }
        else if (type.equals(TYPE_CHANGE_IMAGE))
        {
            // This branch only writes a log line.
            if (state.image != null)
            {
                TvLog.log(TAG, "TYPE_TRANSLATE_Y " + state.image, false);
            }
        }
    }

    /**
     * 设置控件的基本属性
     */
    private void setAttributes(Context context, AttributeSet attrs)
    {
        ParserUtil.setViewCommonParams(this, context, attrs);

        Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();

        // Only type, value, image and name are read; any that are missing stay null, and
        // applyState needs type to be set.
        for (int i = 0; i < attrs.getAttributeCount(); i++)
        {// 遍历属性字段，attrs仅仅包含了属性名和属性值
            ParamKey paramKey = viewParamMap.get(attrs
                    .getAttributeName(i));// 根据属性的名称获取属性

            if (paramKey != null)
            {
                switch (paramKey)
                {
                    case type:
                        type = attrs.getAttributeValue(i);
                        break;
                    case value:
                        value = attrs.getAttributeValue(i);
                        break;
                    case image:
                        image = attrs.getAttributeValue(i);
                        break;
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
     * Apart from the controller, the WidgetResponse hooks are inert: getters return null, 0 or
     * false and setters discard their input.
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
