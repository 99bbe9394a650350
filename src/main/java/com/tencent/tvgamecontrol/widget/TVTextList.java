/*
 * Builds a list widget from parsed layout attributes: the text attribute is split on a literal |||
 * separator into one entry per row. addTextItem later installs a ListView whose inner adapter
 * turns each entry into a TVItem holding one TextView. Children added through the single-argument
 * addView are tracked in children and handed the current controller, while setController only
 * stores it. The constructor runs setAttributes before anything can ask the adapter for rows. With
 * no text attribute, textList stays null and the adapter reports zero rows.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.gamecontrol.GameControllerProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVTextList extends LinearLayout implements WidgetResponse {
    private static final String TAG = TVTextList.class.getSimpleName();
    /**
     * Regex for three literal pipe characters; each pipe is escaped because a bare | means
     * alternation, so "a|||b" splits into "a" and "b".
     */
    private static final String SPLIT_SIGN = "\\|\\|\\|";
    public String text = null;
    public String name = null;
    private TVController controller = null;
    private List<String> textList = null;
    /**
     * Holds only views added through addView(View); views added with explicit layout params,
     * including the ListView from addTextItem, are not recorded here.
     */
    private List<View> children = null;
    private ListView textListView = null;
    /**
     * Created with the instance and reads textList each time the ListView asks, so it shows
     * whatever the list holds at that moment.
     */
    private TextListAdapter textListAdapter = new TextListAdapter();

    public TVTextList(Context context, AttributeSet attrs) {
        super(context);
        children = new ArrayList<View>();
        // Layout params come from the parsed attributes; super receives only the context, so
        // LinearLayout never reads attrs itself.
        ViewGroup.LayoutParams layoutParamss = ParserUtil.generateLayoutParams(this, context, attrs);
        setLayoutParams(layoutParamss);
        setAttributes(context, attrs);
    }

    //设置属性值
    private void setAttributes(Context context, AttributeSet attrs) {
        TvLog.log(TAG, "setAttributes", false);
        Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            ParamKey paramKey = viewParamMap.get(attrs.getAttributeName(i));
            if (paramKey == null) {
                continue;
            }
            switch (paramKey) {
                case text:
                    text = attrs.getAttributeValue(i);
                    // A fresh list is made for every text attribute seen, so if the attribute
                    // repeats only the last one survives.
                    textList = new ArrayList<String>();
                    processTextList();
                    break;
                case name:
                    name = attrs.getAttributeValue(i);
                    break;
            }
        }
    }


    /**
     * 抽出每个字符串值
     */
    private void processTextList() {
        // String.split keeps inner empty segments but drops trailing ones: "a||||||" gives just
        // "a", while "|||a" gives "" and "a".
        String[] tempTextArray = text.split(SPLIT_SIGN);
        if (tempTextArray == null) {
            return;
        }
        for (int i = 0; i < tempTextArray.length; i++) {
            textList.add(tempTextArray[i]);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // Goes straight to LinearLayout, so views attached this way are neither tracked in
        // children nor given a controller.
        super.addView(child, params);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        children.add(child);
        // The current controller is pushed to every tracked child on each add, so earlier children
        // are reassigned too; before setController runs they receive null.
        setChildController(controller);
    }

    /**
     * 设置子类控制器
     *
     * @param controller
     */
    private void setChildController(TVController controller) {
        if (children != null) {
            for (View e : children) {
                if (e instanceof WidgetResponse) {
                    ((WidgetResponse) e).setController(controller);
                }
            }
        }
    }

    /**
     * 添加子元素
     */
    public void addTextItem() {
        //在handler尾部直接添加listview
        Handler handler = new Handler();
        // Posting with zero delay runs the body on the Handler's looper after the current message
        // finishes rather than inside this call; new Handler() binds to the calling thread's
        // looper, so the caller needs one.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built once and reused, so repeated calls keep the same ListView and adapter
                // instance.
                if (null == textListView) {
                    textListView = new ListView(getContext());
                    textListView.setAdapter(textListAdapter);
                }
                //先删除后添加listview
                removeAllViews();
                // Clearing first leaves exactly one ListView as the only child after repeated
                // calls; it also detaches any other children, though the children list still holds
                // them.
                addView(textListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, 0);
    }

    /**
     * Together with the neighbouring click, target, background and draw-point members, this holds
     * no state: getters return null, 0 or false and setters discard their argument.
     */
    @Override
    public String getTouchResponseType() {
        return null;
    }

    @Override
    public void setTouchResponseType(String responseType) {

    }

    @Override
    public void setClickResponseType(String responseType) {

    }

    @Override
    public String getClickResponseType() {
        return null;
    }

    @Override
    public int getTargetId() {
        return 0;
    }

    @Override
    public void setTargetPosition(float[] position) {

    }

    @Override
    public float[] getTargetPosition() {
        return null;
    }

    /**
     * Returns the live list, not a copy.
     */
    @Override
    public List<View> getChildren() {
        return children;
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
    public boolean isDrawTouchPoint() {
        return false;
    }

    @Override
    public void setController(TVController controller) {
        // Only stored; children already added keep the controller they got until the next
        // single-argument addView, and adapter rows read it only when first created.
        this.controller = controller;
    }

    @Override
    public TVController getController() {
        return controller;
    }

    @Override
    public void setDrawParams(float x, float y, Bitmap bitmap) {

    }

    private class TextListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // textList is null when no text attribute was parsed, which yields an empty list
            // instead of an exception.
            if (null != textList) {
                TvLog.log(TAG, "textList.size() " + textList.size(), false);
                return textList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (null != textList) {
                return textList.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            //从convertView中取出之前生成的TVItem对象
            TvLog.log(TAG, "getView: " + position + " " + view, false);
            // A recycled view is treated as a TVItem built by the branch below, whose first child
            // is its TextView.
            TVItem mTextItem = (TVItem) view;
            if (null != mTextItem) {
                //直接根据id或索引取出对应的textview
                TextView mTextView = (TextView) mTextItem.getChildAt(0);
                //给文本框赋值
                mTextView.setText((String) getItem(position));
                //给item赋值
                mTextItem.name = (String) getItem(position);
            } else {
                TvLog.log(TAG, "newTextView: " + position + " " + view, false);
                //新建一个项目作为布局
                mTextItem = new TVItem(GameControllerProcessor.getInstance().getGameControlContext());
                //新建一个文本框
                TextView mTextView = new TextView(GameControllerProcessor.getInstance().getGameControlContext());
                //把getview中的字符串返回
                mTextView.setText((String) getItem(position));
                //根据缩放密度计算字体大小
                float scaledDensity = GameControllerProcessor.getInstance().getGameControlContext().getResources().getDisplayMetrics().scaledDensity;
                // 17 scaled pixels converted to pixels, with 0.5 added: at scaledDensity 2.0 this
                // is 34.5, so the height below is (int)34.5 * 2 = 68 and the top padding is 34 * 2
                // / 3 = 22.
                float textSize = 17 * scaledDensity + 0.5f;
                //item的长度
                float textListItemSize = ParserUtil.getActualSize("45dip",
                        GameControllerProcessor.getInstance().getGameControlContext().getResources().getDisplayMetrics());
                //设置文本框大小
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                mTextView.setTextColor(Color.parseColor("#ff444444"));
                //设置文本宽度，高度为两行文本的长度
                mTextView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, (int) textSize * 2));
                //把二行文本变为一行文本
                mTextView.setPadding(0, ((int) textSize) * 2 / 3, 0, 0);
                //item赋值并填充textItem
                mTextItem.name = (String) getItem(position);
                // Row height is the 45dip value from getActualSize, truncated to int.
                mTextItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, (int) textListItemSize));
                mTextItem.addView(mTextView);
                //item加入本身的控制器中
                mTextItem.setParentView(TVTextList.this);
                // The controller is copied only at creation; a recycled row keeps its original one
                // even if the list's controller changes later.
                mTextItem.setController(TVTextList.this.getController());
            }
            return mTextItem;
        }
    }
}
