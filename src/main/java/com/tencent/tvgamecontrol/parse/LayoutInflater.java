package com.tencent.tvgamecontrol.parse;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.commonsdk.log.TvLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 解析游戏接管配置文件（controller XML），生成对应的控件树。
 * Each tag names a widget class: a plain name is taken from com.tencent.tvgamecontrol.widget, a
 * dotted one as it stands. It is built with its (Context, AttributeSet) constructor while the
 * parser stands on its tag, and added to the tag around it with layout params for that parent.
 */
public class LayoutInflater {
    private static final String TAG = "LayoutInflater";
    private static final String WIDGET_PACKAGE = "com.tencent.tvgamecontrol.widget.";

    private final Context mContext;

    public LayoutInflater(Context context) {
        mContext = context;
    }

    /**
     * Returns root with the file's views added to it, or, without a root, the file's top view;
     * null when the file cannot be read or names an unknown widget.
     */
    public View inflate(String xmlFilePath, ViewGroup root) {
        try (InputStream in = new FileInputStream(xmlFilePath)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(in, "UTF-8");
            AttributeSet attrs = Xml.asAttributeSet(parser);
            Deque<View> open = new ArrayDeque<View>();
            View top = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    View view = createView(parser.getName(), attrs);
                    View parent = open.isEmpty() ? root : open.peek();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).addView(view,
                                ParserUtil.generateLayoutParams((ViewGroup) parent, mContext, attrs));
                    }
                    if (top == null) {
                        top = view;
                    }
                    open.push(view);
                } else if (event == XmlPullParser.END_TAG) {
                    open.pop();
                }
            }
            return root != null ? root : top;
        } catch (Exception e) {
            TvLog.logErr(TAG, "inflate " + xmlFilePath + " failed: " + e, true);
            return null;
        }
    }

    private View createView(String name, AttributeSet attrs) throws Exception {
        String className = name.indexOf('.') == -1 ? WIDGET_PACKAGE + name : name;
        return (View) Class.forName(className).getConstructor(Context.class, AttributeSet.class)
                .newInstance(mContext, attrs);
    }
}
