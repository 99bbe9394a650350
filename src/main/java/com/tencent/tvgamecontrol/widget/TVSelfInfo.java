/*
 * Shows a user's avatar and nickname inside a TVItem. setUserInfo writes the avatar URL, nickname
 * and user id into static fields shared by every instance, and the views read them from there. The
 * avatar and nickname views are created while attributes are parsed, and each time the window
 * becomes visible a new background thread fetches the avatar from the URL and posts it, or the
 * bundled default icon, to the views together with the current nickname. setUserInfo must run
 * before a visibility change for new details to appear.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;

import java.util.List;
import java.util.Map;

public class TVSelfInfo extends TVItem implements WidgetResponse
{
    private static String iconUrl = null;
    private static String nickName = null;
    private static String UserId = null;
    private TVController mController = null;
    private ImageView mIconView = null;
    private TextView mNickNameView = null;
    private Bitmap defaultIcon = null;

    public TVSelfInfo(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setAttributes(context, attrs);

        // ViewGroups skip their own drawing by default; clearing the flag lets this view draw
        // itself.
        setWillNotDraw(false);
    }

    /**
     * Changes only the static values; views already on screen pick them up on their next change to
     * visible, when the nickname is reset and the avatar fetched again.
     */
    public static void setUserInfo(String headerImageUrl, String nick, String userId)
    {
        iconUrl = headerImageUrl;
        nickName = nick;
        UserId = userId;
    }

    /**
     * 设置控件的基本属性
     */
    private void setAttributes(Context context, AttributeSet attrs)
    {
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
                    // The avatar and nickname views are built only when a name attribute is
                    // present. Without it, mIconView and mNickNameView stay null, and
                    // onWindowVisibilityChanged has nothing to load.
                    case name:
                        name = attrs.getAttributeValue(i);
                        LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);

                        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL
                                | Gravity.CENTER_VERTICAL);
                        // The container is 120 by 100 dip, converted to pixels by ParserUtil with
                        // the screen's display metrics and truncated to int by the cast.
                        DisplayMetrics displayMetrics = context.getResources()
                                .getDisplayMetrics();
                        float width = ParserUtil.getActualSize("120dip",
                                displayMetrics);
                        float height = ParserUtil.getActualSize("100dip",
                                displayMetrics);
                        linearLayout
                                .setLayoutParams(new LinearLayout.LayoutParams((int) width,
                                        (int) height));

                        mIconView = new ImageView(context);
                        // The avatar box is 80 by 70 dip, converted the same way.
                        width = ParserUtil.getActualSize("80dip",
                                displayMetrics);
                        height = ParserUtil
                                .getActualSize("70dip", displayMetrics);
                        mIconView
                                .setLayoutParams(new ViewGroup.LayoutParams((int) width,
                                        (int) height));

                        // The right padding of 100 is in raw pixels, not dip, so its size on
                        // screen varies with density.
                        mIconView.setPadding(0, 0, 100, 0);

                        // The bundled default icon shows until onWindowVisibilityChanged has
                        // fetched the avatar off the main thread.
                        Bitmap bitmap = BitmapFactory.decodeResource(
                                this.getResources(),
                                R.drawable.default_login_icon);
                        // Keeping the decoded bitmap lets the loading thread reuse it as the
                        // fallback without decoding the resource again.
                        defaultIcon = bitmap;

                        BitmapDrawable bgImage = new BitmapDrawable(bitmap);
                        mIconView.setBackgroundDrawable(bgImage);


                        // This writes the static field, so the placeholder also shows in later
                        // instances and in the refresh on visibility change until setUserInfo sets
                        // a real nickname.
                        if (nickName == null)
                            nickName = "未登录";

                        mNickNameView = new TextView(context);
                        mNickNameView.setGravity(Gravity.CENTER_HORIZONTAL
                                | Gravity.CENTER_VERTICAL);
                        // Text size 15 uses the scaled-pixel unit that TextView.setTextSize(float)
                        // applies by default.
                        mNickNameView.setTextColor(Color.rgb(105, 52, 21));
                        mNickNameView.setTextSize(15);
                        mNickNameView.setText(nickName);

                        // The nickname box is 100 by 30 dip.
                        width = ParserUtil
                                .getActualSize("100dip", displayMetrics);
                        height = ParserUtil
                                .getActualSize("30dip", displayMetrics);
                        mNickNameView.setLayoutParams(new ViewGroup.LayoutParams(
                                (int) width, (int) height));

                        linearLayout.addView(mIconView);
                        linearLayout.addView(mNickNameView);
                        // The vertical container stacks the icon above the nickname and becomes
                        // this item's child.
                        this.addView(linearLayout);

                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        // Both views are created together in setAttributes, so a non-null mIconView also means
        // mNickNameView exists; without the name attribute nothing is loaded. A new thread starts
        // on every change to VISIBLE.
        if (visibility == View.VISIBLE && mIconView != null)
        {
            new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    // A null URL skips the network request and goes straight to the default icon.
                    Bitmap bitmap = iconUrl == null ? null : Util
                            .CreateBitMapFromUrl(iconUrl);// 请求图片
                    // This wrapper is built even when the fetch fails but is only used when the
                    // bitmap is non-null.
                    final BitmapDrawable bgImage = new BitmapDrawable(bitmap);

                    if (bitmap != null)
                    {
                        // Views may only be changed on the UI thread, so the result is posted to
                        // it.
                        mIconView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mIconView.setBackgroundDrawable(bgImage);
                            }
                        });
                    }
                    else
                    {
                        // Decoded here only if setAttributes has not already kept a copy.
                        if (defaultIcon == null)
                        {
                            defaultIcon = BitmapFactory.decodeResource(
                                    getResources(),
                                    R.drawable.default_login_icon);
                        }

                        final BitmapDrawable defaultBgImage = new BitmapDrawable(
                                defaultIcon);
                        mIconView.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mIconView.setBackgroundDrawable(defaultBgImage);
                            }
                        });
                    }

                    // Runs whether or not the avatar loaded, so a nickname set through setUserInfo
                    // appears once the window is visible again.
                    mNickNameView.post(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            mNickNameView.setText(nickName);
                        }
                    });

                }
            }).start();

        }
        // The superclass call comes after the thread is started and does not wait for it.
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    /**
     * Apart from the controller, the WidgetResponse hooks are inert here: getters return null, 0
     * or false and setters discard their input, so this item reports no response types and no
     * children list.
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
        // The controller is only stored and handed back by getController.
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
