/*
 * Lays out parsed child views as a relative layout and turns touches on it into game-controller
 * gesture messages. On each touch event it rebuilds a depth-first list of the visible TVItem
 * descendants, searches it from the end for the item under the finger, and lets the installed
 * OnTVControllerTouchListener see the event first. The events the listener leaves are run through
 * a small state machine held in ss: the first move reports a pan begin, a move onto another item
 * reports a change, and lifting the finger reports an end with a speed taken from the last two
 * moves. Two-finger presses skip that path and send multi-pan begin and end messages directly.
 * Touch handling stays off until setTVControllerTouchListener is called, and the multi-pan
 * messages read controller.name, so a controller has to be set first.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.ComponentContext;
import com.tencent.commonsdk.util.Util;
import com.tencent.tvgamecontrol.game.GameCommunicateInfoHelper;
import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.gamecontrol.GameControllerProcessor;
import com.tencent.tvgamecontrol.ui.gamecontrol.GameControllerProcessor.TVItemParentType;
import com.tencent.tvgamecontrol.ui.gamecontrol.OnTVControllerTouchListener;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.GestureProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.GestureProtocol.ActionEventInfo;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.GestureProtocol.FloatPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVRelativeLayout extends RelativeLayout implements WidgetResponse {
    private static final String TAG = TVRelativeLayout.class.getSimpleName();
    
    //event Type
    private String touchResponseType = null;
    private String clickResponseType = null;
    
    /**
     * Stays NO_ID unless the layout supplies a targetId attribute. That attribute is read with a
     * default of 0, so a value that cannot be read as an integer gives 0, not NO_ID.
     */
    private int targetId = NO_ID;
    private float[] targetPosition = null;
    
    private TVController controller = null;
    private List<View> children = null;
    
    /**
     * Set from the drawTouchPoint attribute. The bitmap and its x and y offset are set apart from
     * it through setDrawParams and are used only by onDraw.
     */
    private boolean isDrawTouchPoint = false;
    private Bitmap drawBitmap = null;
    private float xPoint = 0;
    private float yPoint = 0;
    public String name = null;
    
    private long beginActionTime = 0;
    /**
     * Gesture state shared by onTouchEvent, mutDown and mutup. MUTBEGIN makes single-finger moves
     * be ignored, and END or MUTEND lets the next move start a new pan.
     */
    public ScrollStatus ss = ScrollStatus.BEGIN;
    private OnTVControllerTouchListener tvControllerTouchListener = null;
    /**
     * Rebuilt on every touch event in the order getAllItemView visits the views.
     * getTouchEventTargetItem relies on that order, so it has to be cleared before each rebuild or
     * items would appear twice.
     */
    private List<TVItem> mItemViewList = new ArrayList<TVItem>();
    /**
     * Item the finger was over at the last move of the current pan. It is null at the start of a
     * pan, so the first move never reports a change.
     */
    private String previousItemName = null;
    /**
     * Raw pixel positions and wall-clock times of the last two moves. The speed reported on move
     * and on lift comes from the difference between them.
     */
    private FloatPoint lastMovePosition = new FloatPoint(0, 0);
    private long lastMoveTime = 0;
    
    private FloatPoint currentMovePosition = new FloatPoint(0, 0);
    private long currentMoveTime = 0;
    /**
     * Normalized positions of pointers 0 and 1 as fractions of the screen size. startMut and
     * endMut hold the same touches in raw pixels, which are used for the speed.
     */
    FloatPoint[] startMovePosition = {new FloatPoint(0, 0), new FloatPoint(0, 0)};
    FloatPoint[] endMovePosition = {new FloatPoint(0, 0), new FloatPoint(0, 0)};
    private FloatPoint[] startMut = {new FloatPoint(0, 0), new FloatPoint(0, 0)};
    private FloatPoint[] endMut = {new FloatPoint(0, 0), new FloatPoint(0, 0)};
    private long startMoveTimes = 0;
    private long endMoveTimes = 0;
    
    public enum ScrollStatus {
        NONE,
        BEGIN, 
        CHANGE,
        END,
        MUTBEGIN,
        MUTEND,
    }
    
    public TVRelativeLayout(Context context){
        super(context);
        children = new ArrayList<View>();
    }
    
    /**
     * Calls super(context) without the attributes. The layout parameters and every supported
     * attribute are applied here through ParserUtil and setAttributes instead.
     */
    public TVRelativeLayout(Context context, AttributeSet attrs){
        super(context);
        children = new ArrayList<View>();
        ViewGroup.LayoutParams layoutParams = ParserUtil.generateLayoutParams(this, context, attrs);
        this.setLayoutParams(layoutParams);
        setAttributes(context, attrs);
    }

    /**
     * Converts the touch position to fractions of the screen size, so x 960 on a 1920-wide screen
     * gives 0.5. The elapsed milliseconds are counted from beginActionTime, which is reset only
     * when a pan begins.
     */
    private ActionEventInfo getActionInfo(MotionEvent e, String itemName) {
        FloatPoint position = new FloatPoint(e.getX() / Util.getScreenWidth(ComponentContext.getContext()),
                e.getY() / Util.getScreenHeight(ComponentContext.getContext()));
        int timelapse = (int) (System.currentTimeMillis() - beginActionTime);
        ActionEventInfo info = new ActionEventInfo(itemName, timelapse, position, null);
        return info;
    }

    /**
     * Creates the listener with the controller held at this moment, so a controller set later does
     * not reach it. Until this is called, onTouchEvent and onInterceptTouchEvent both return
     * false.
     */
    public void setTVControllerTouchListener(Context cxt) {
        TvLog.log(TAG, "setTVControllerTouchListener", false);
        tvControllerTouchListener = new OnRelativeLayoutTVTouchListener(controller, cxt, this);
    }
    
    private class OnRelativeLayoutTVTouchListener extends OnTVControllerTouchListener{
        public OnRelativeLayoutTVTouchListener(TVController controller, Context ctx, View view){
            super(ctx, controller, view);
        }
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent event,
                float distanceX, float distanceY) {
            return false;
        }
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            TvLog.log(TAG, "children name is " + mCurrentItemName + " onSingleTapUp", false);
            // When no item is current, a tap with y greater than 110 pixels is given to the first
            // listed item named trust_layout, enter or continue. Items are checked in depth-first
            // order.
            if(mCurrentItemName == null) {
                if (e.getY() > 110) {
                    for (int i = 0; i < mItemViewList.size(); i++) {
                        String name = mItemViewList.get(i).name;
                        if (name != null) {
                            if (name.equals("trust_layout") || name.equals("enter") || name.equals("continue")) {
                                mCurrentItemName = mItemViewList.get(i).name;
                                break;
                            }
                        }
                    }
                }
            }
            // Sends the tap with the current item name, which may still be null, and then clears
            // the chosen item names.
            ActionEventInfo info = getActionInfo(e, mCurrentItemName);
            addChosedItem(GestureProtocol.TVC_SINGLETAP, info);
            clearChosedItemNameList();
            return false;
        }
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            TvLog.log(TAG, "children name is " + mCurrentItemName + " onSingleTapUp", false);
            TvLog.log(TAG, "onsingleTapUp add chosed item itemName is: " + mCurrentItemName, false);
            ActionEventInfo info = getActionInfo(e, mCurrentItemName);
            addChosedItem(GestureProtocol.TVC_DOUBLETAP, info);
            clearChosedItemNameList();
            TvLog.log(TAG, "onDoubleTap children name is " + mCurrentItemName + " onDoubleTap", false);
            return false;
        }
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY){
            TvLog.log(TAG, "children name is " + mCurrentItemName + " onFling", false);
            return false;
        }
        @Override
        public boolean onUp(MotionEvent e) {
            TvLog.log(TAG, "children name is " + mCurrentItemName + " onUp", false);
            clearChosedItemNameList();
            return false;
        }
    }
    
    /**
     * Walks the views depth first and collects each visible TVItem. A view that fails that test
     * but is a ViewGroup is searched as well, while a visible TVItem is added without looking
     * inside it.
     */
    private void getAllItemView(ViewGroup vg) {
        int childCount = vg.getChildCount();
        if (childCount != 0) {
            for (int i = 0; i < childCount; i++) {
                View currentView = vg.getChildAt(i);
                if(currentView instanceof TVItem && currentView.getVisibility() == View.VISIBLE) {
                    mItemViewList.add((TVItem) currentView);
                }else if(currentView instanceof ViewGroup) {
                    getAllItemView((ViewGroup) currentView);
                }
            }
        }
    }
    
    /**
     * Searches from the end of the list, so the last collected item that contains the point wins.
     * This is normally the one added later and drawn on top. When an item has a parent view, the
     * parent's area is tested instead of the item's own.
     */
    private TVItem getTouchEventTargetItem(MotionEvent event) {
        for(int i = mItemViewList.size()-1; i >= 0; i--) {
            TVItem item = mItemViewList.get(i);
            ViewGroup itemParent = ((TVItem)item).getParentView();
            
            if(itemParent != null) {
                if(GameControllerProcessor.getInstance().isInViewArea(itemParent, event.getX(), event.getY())){
                    return item;
                }
            }else {
                if(GameControllerProcessor.getInstance().isInViewArea(item, event.getX(), event.getY())){
                    return item;
                }
            }
        }
        return null;
    }
    @Override
    public boolean onTouchEvent (MotionEvent event) {
        if(tvControllerTouchListener != null) {
            // The item list is rebuilt for every event so that visibility changes and added views
            // are picked up before the hit test.
            mItemViewList.clear();
            getAllItemView(this);
            
            TVItemParentType itemParentType = TVItemParentType.Default;
            TVItem targetItem = getTouchEventTargetItem(event);
            String itemName = null;
            
            if(targetItem != null) {
                itemName = ((TVItem)targetItem).name;
                itemParentType = ((TVItem)targetItem).getItemParentType();
            }
            
            int action = MotionEventCompat.getActionMasked(event);
            TvLog.log(TAG, "itemname is "+itemName+" tvControllerTouchListener processTouchEvent", false);
            // The listener sees every event before the local handling. The switch below runs only
            // for a non-TextList item the listener did not handle, and the second one only when no
            // item is under the finger. Any other case ends in return false.
            boolean isDealedByParent = tvControllerTouchListener.processTouchEvent(itemName, event);
            if(itemName != null && itemParentType != TVItemParentType.TextList && isDealedByParent == false) {
                switch(action){
                    case MotionEvent.ACTION_DOWN:
                    {
                        // A fresh press only resets the state to END. The pan begin is reported on
                        // the first move, not on the press.
                        ss = ScrollStatus.END;
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    {
                        TvLog.log(TAG, "children name is " + itemName + " ACTION_UP" + " previousItemName " + previousItemName, false);
                        if(ss == ScrollStatus.CHANGE || ss == ScrollStatus.BEGIN ) {
                            // Speed is the pixel change divided by the screen size times the
                            // seconds between the last two moves, with y negated so an upward move
                            // is positive. For example, 540 px right over 0.5 s on a 1080-wide
                            // screen gives 1.0.
                            double timeLapse = (currentMoveTime - lastMoveTime) / 1000.0;
                            FloatPoint upSpeed = new FloatPoint(
                                    (currentMovePosition.x - lastMovePosition.x) / (Util.getScreenWidth(ComponentContext.getContext()) * timeLapse),
                                    -(currentMovePosition.y - lastMovePosition.y) / (Util.getScreenHeight(ComponentContext.getContext()) * timeLapse));
                            TvLog.log(TAG, "has been the inner thread ACTION_UP", false);
                            ActionEventInfo upInfo = getActionInfo(event, itemName);
                            upInfo.speed = upSpeed;
                            tvControllerTouchListener.addChosedItem(GestureProtocol.TVC_PANGESTURE_END, upInfo);
                            tvControllerTouchListener.onUp(event);
                            // Ending here lets the next move start a new pan, and clearing
                            // previousItemName stops that pan from reporting a change at once.
                            ss = ScrollStatus.END;
                            previousItemName = null;
                        }
                        // An up in any other state, such as after a two-finger gesture, is
                        // consumed without sending anything.
                        return true;
                    }
                    case MotionEvent.ACTION_MOVE:
                    {
                        // Any state except BEGIN, CHANGE or MUTBEGIN means no pan is running, so
                        // this move starts one. This includes END after a press and MUTEND after a
                        // second finger lifts. The start time used for later timelapse values is
                        // reset as well.
                        if(ss != ScrollStatus.BEGIN && ss != ScrollStatus.CHANGE && ss != ScrollStatus.MUTBEGIN) {
                            TvLog.log(TAG, "children name is " + targetItem + " onDown", false);
                            beginActionTime = System.currentTimeMillis();
                            TvLog.log(TAG, "onDown add chosed item itemName is: " + targetItem, false);
                            ActionEventInfo info = getActionInfo(event, itemName);
                            tvControllerTouchListener.addChosedItem(GestureProtocol.TVC_PANGESTURE_BEGIN, info);
                            
                            ss = ScrollStatus.BEGIN;
                        }
                        // While two fingers are down, single-finger moves are consumed without
                        // sending anything, so mutup alone reports that gesture.
                        if(ss == ScrollStatus.MUTBEGIN) {
                            return true;
                        }
                            
                        TvLog.log(TAG, "children name is " + itemName + " ACTION_MOVE", false);
                        // The older move takes the current sample's values before the new sample
                        // is stored. Each sample is a new FloatPoint, so the two never share one
                        // object.
                        lastMovePosition = currentMovePosition;
                        lastMoveTime = currentMoveTime;
                        currentMovePosition = new FloatPoint(event.getX(), event.getY());
                        currentMoveTime = System.currentTimeMillis();
                        double moveTimeLapse = (currentMoveTime - lastMoveTime)/1000.0;
                        
                        FloatPoint speed;
                        // A zero gap between two moves would divide by zero, so in that case a
                        // speed of zero is used instead.
                        if(moveTimeLapse != 0)
                            speed = new FloatPoint(
                                    (currentMovePosition.x - lastMovePosition.x) / (Util.getScreenWidth(ComponentContext.getContext()) * moveTimeLapse),
                                    -(currentMovePosition.y - lastMovePosition.y) / (Util.getScreenHeight(ComponentContext.getContext()) * moveTimeLapse));
                        else
                            speed = new FloatPoint(0, 0);                            
                        
                        FloatPoint realSpeed = speed;
                        
                        // the finger moved onto a different item
                        if(previousItemName != null && !itemName.equals(previousItemName)) {
                            ActionEventInfo moveInfo = getActionInfo(event, itemName);
                            moveInfo.speed = realSpeed;
                            ss = ScrollStatus.CHANGE;
                            tvControllerTouchListener.addChosedItem(GestureProtocol.TVC_PANGESTURE_CHANGE, moveInfo);
                        }
                        previousItemName = itemName;
                        return true;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    {
                        TvLog.log(TAG, "children name is " + itemName + " ACTION_CANCEL", false);
                        if(itemName != null) {
                            ss = ScrollStatus.END;
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_OUTSIDE:
                    {
                        TvLog.log(TAG, "children name is " + itemName + " ACTION_OUTSIDE", false);
                        if(itemName != null) {
                            ss = ScrollStatus.END;
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_POINTER_DOWN:
                    {
                        // A second finger goes straight to the multi-pan path, whether or not an
                        // item is under it.
                        mutDown(event);
                        return true;
                    }
                    
                    case MotionEvent.ACTION_POINTER_UP:
                    {
                        mutup(event);
                        return true;
                    }                

                    default:
                    {
                        // Action types not listed here, such as hover events, go to the default
                        // RelativeLayout handling.
                        return super.onTouchEvent(event);
                    }
                }
                
            }else{
                if(itemName == null) {
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                        {
                            ss = ScrollStatus.END;
                            TvLog.log(TAG, "children name is " + itemName + " ACTION_DOWN", false);
                            return true;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            if (ss == ScrollStatus.CHANGE || ss == ScrollStatus.BEGIN) {
                                TvLog.log(TAG, "children name is " + itemName + " ACTION_UP", false);
    
                                // The gap is floored at 1 ms. Equal move times therefore give a
                                // large finite speed instead of a division by zero.
                                double timeLapse = Math.max((currentMoveTime - lastMoveTime) / 1000.0, 0.001);
                                FloatPoint speed = new FloatPoint(
                                        (currentMovePosition.x - lastMovePosition.x) / (Util.getScreenWidth(ComponentContext.getContext()) * timeLapse),
                                        -(currentMovePosition.y - lastMovePosition.y) / (Util.getScreenHeight(ComponentContext.getContext()) * timeLapse));
                                ActionEventInfo info = getActionInfo(event, itemName);
                                info.speed = speed;

                                tvControllerTouchListener.addChosedItem(GestureProtocol.TVC_PANGESTURE_END, info);
                                tvControllerTouchListener.onUp(event);
                                ss = ScrollStatus.END;
                                // the gesture is over, so the next one starts on no item
                                previousItemName = null;
                            }
                            return true;
                        }
                        // With no item under the finger, moves only start the pan and record
                        // samples. No change message is sent because there is no item name to
                        // compare.
                        case MotionEvent.ACTION_MOVE:
                        {
                            if (ss != ScrollStatus.BEGIN && ss != ScrollStatus.CHANGE && ss != ScrollStatus.MUTBEGIN) {
                                TvLog.log(TAG, "children name is " + targetItem + " onDown", false);
                                beginActionTime = System.currentTimeMillis();
                                TvLog.log(TAG, "onDown add chosed item itemName is: " + targetItem, false);
                                ActionEventInfo info = getActionInfo(event, itemName);
                                tvControllerTouchListener.addChosedItem(GestureProtocol.TVC_PANGESTURE_BEGIN, info);
                                ss = ScrollStatus.BEGIN;
                            }
                            if(ss == ScrollStatus.MUTBEGIN) {
                                return true;
                            }
                            lastMovePosition = currentMovePosition;
                            lastMoveTime = currentMoveTime;
                            currentMovePosition = new FloatPoint(event.getX(), event.getY());
                            currentMoveTime = System.currentTimeMillis();
                            return true;
                        }
                        case MotionEvent.ACTION_POINTER_DOWN:
                        {
                            TvLog.log(TAG, "children name is " + itemName + "ACTION_POINTER_DOWN", false);
                            mutDown(event);
                            return true;
                        }
                        case MotionEvent.ACTION_POINTER_UP:
                        {
                            TvLog.log(TAG, "children name is " + itemName + "TVC_MUTLIPAN_END", false);
                            mutup(event);
                            return true;
                        }                    
                        default:
                        {
                            return super.onTouchEvent(event);
                        }
                        
                    }
                }
            }
        }
        return false;
    }
    /**
     * Reads pointer indices 0 and 1, which an ACTION_POINTER_DOWN event holds. It sends their
     * normalized start positions at once and sets the state that blocks single-finger moves until
     * mutup.
     */
    public void mutDown(MotionEvent event) {
        ss = ScrollStatus.MUTBEGIN;
        startMut[0] = new FloatPoint(event.getX(0), event.getY(0));
        startMovePosition[0] = new FloatPoint(event.getX(0) / Util.getScreenWidth(ComponentContext.getContext())
                , event.getY(0) / Util.getScreenHeight(ComponentContext.getContext()));
        startMut[1] = new FloatPoint(event.getX(1), event.getY(1));
        startMovePosition[1] = new FloatPoint(event.getX(1) / Util.getScreenWidth(ComponentContext.getContext())
                , event.getY(1) / Util.getScreenHeight(ComponentContext.getContext()));
        startMoveTimes = System.currentTimeMillis();
        GameCommunicateInfoHelper.packAndSendGestureMutProtocol(controller.name, GestureProtocol.TVC_MUTLIPAN_BEGIN, startMovePosition, null, null, 0);
    }
    /**
     * Uses the first two pointers still in the event as the end points. It sends both start and
     * end positions, a speed for each finger and the total time in whole milliseconds.
     */
    public void mutup(MotionEvent event) {
        ss = ScrollStatus.MUTEND;
        endMut[0] = new FloatPoint(event.getX(0), event.getY(0));
        endMovePosition[0] = new FloatPoint(event.getX(0) / Util.getScreenWidth(ComponentContext.getContext())
                , event.getY(0) / Util.getScreenHeight(ComponentContext.getContext()));
        endMut[1] = new FloatPoint(event.getX(1), event.getY(1));
        endMovePosition[1] = new FloatPoint(event.getX(1) / Util.getScreenWidth(ComponentContext.getContext())
                , event.getY(1) / Util.getScreenHeight(ComponentContext.getContext()));
        endMoveTimes = System.currentTimeMillis();
        // The duration is floored at 1 ms, so the speed division below always has a nonzero
        // divisor. Speeds are in screen sizes per second with y negated, so a finger moving 540 px
        // right in 500 ms on a 1080-wide screen gives x speed 1.0.
        double timeLapse = Math.max((endMoveTimes - startMoveTimes) / 1000.0, 0.001);
        int timelapse = (int) (endMoveTimes - startMoveTimes);
        FloatPoint speedPoint1;
        if (timeLapse != 0) {
            speedPoint1 = new FloatPoint(
                    ((endMut[0].x - startMut[0].x) / (Util.getScreenWidth(ComponentContext
                            .getContext()) * timeLapse)),
                    (-(endMut[0].y - startMut[0].y) / (Util.getScreenHeight(ComponentContext
                            .getContext()) * timeLapse)));
        } else {
            speedPoint1 = new FloatPoint(0, 0);
        }
        
        FloatPoint speedPoint2;
        if (timeLapse != 0) {
            speedPoint2 = new FloatPoint(
                    ((endMut[1].x - startMut[1].x) / (Util.getScreenWidth(ComponentContext
                            .getContext()) * timeLapse)),
                    (-(endMut[1].y - startMut[1].y) / (Util.getScreenHeight(ComponentContext
                            .getContext()) * timeLapse)));
        } else {
            speedPoint2 = new FloatPoint(0, 0);
        }
        
        FloatPoint[] speeds = {speedPoint1, speedPoint2};
        
        // Sent with the start positions stored by the last mutDown, so these arrays have to come
        // from the same two-finger gesture.
        GameCommunicateInfoHelper.packAndSendGestureMutProtocol(controller.name,
                GestureProtocol.TVC_MUTLIPAN_END, startMovePosition, endMovePosition, speeds, timelapse);
    }
    
    /**
     * Takes every event away from the children once a listener is installed. The exception is an
     * event over a named item whose parent type is TextList, which is left to the child views.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        if(tvControllerTouchListener != null) {
            mItemViewList.clear();
            getAllItemView(this);
            TVItemParentType itemParentType = TVItemParentType.Default;
            TVItem targetItem = getTouchEventTargetItem(ev);
            String itemName = null;
            
            if(targetItem != null) {
                itemName = ((TVItem)targetItem).name;
                itemParentType = ((TVItem)targetItem).getItemParentType();
            }
            
            if(itemName != null && itemParentType == TVItemParentType.TextList) {  
                 return false;
            }
            else {
                isIntercept = true;
            }
        }
        
        return isIntercept;
    }
    
    private void setAttributes(Context context, AttributeSet attrs){
        ParserUtil.setViewCommonParams(this, context, attrs);
        Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();
        // Only attribute names found in the parser's parameter map are handled. Unknown names and
        // keys without a case are skipped.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            ParamKey paramKey = viewParamMap.get(attrs.getAttributeName(i));
            if (paramKey != null) {
                switch (paramKey){
                    case gravity:
                        String gravity = attrs.getAttributeValue(i);
                        this.setGravity(ParserUtil.getActualGravity(gravity));
                        break;
                    case onTouch:
                        this.touchResponseType = attrs.getAttributeValue(i);
                        break;
                    case onClick:
                        this.clickResponseType = attrs.getAttributeValue(i);
                        break;
                    case targetId:
                        this.targetId = attrs.getAttributeIntValue(i, 0);
                        break;
                    case targetPosition:
                        String position = attrs.getAttributeValue(i);
                        this.targetPosition = ParserUtil.getTargetPosition(position);
                        break;
                    case drawTouchPoint:
                        this.isDrawTouchPoint = attrs.getAttributeBooleanValue(i, false);
                        break;
                    case platform:
                        // A platform value other than android, in any letter case, hides the
                        // layout with GONE, so it takes no space.
                        if (!attrs.getAttributeValue(i).equalsIgnoreCase("android")) {
                            this.setVisibility(View.GONE);
                        }
                        break;
                    case name:
                        this.name = attrs.getAttributeValue(i);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        children.add(child);
        setChildController(controller);
    }
    /**
     * Nested layouts that are WidgetResponse pass the controller to their own children in
     * setController. One call here therefore reaches the whole parsed tree.
     */
    private void setChildController(TVController controller) {
        if (children != null) {
            for (View child : children) {
                if (child instanceof WidgetResponse) {
                    ((WidgetResponse)child).setController(controller);
                }
            }
        }
    }
    @Override
    public void addView(View child){
        super.addView(child);
        children.add(child);
        setChildController(controller);
    }
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Draws the touch-point bitmap at the offset from setDrawParams, unless it is null or
        // recycled. A new bitmap or position appears only on the next draw pass.
        if (this.drawBitmap != null && !this.drawBitmap.isRecycled()) {
            canvas.drawBitmap(this.drawBitmap, this.xPoint, this.yPoint, null);
        }
    }

    @Override
    public String getTouchResponseType() {
        return this.touchResponseType;
    }

    @Override
    public String getClickResponseType() {
        return this.clickResponseType;
    }

    @Override
    public int getTargetId() {
        return this.targetId;
    }

    @Override
    public float[] getTargetPosition() {
        return this.targetPosition;
    }
    
    @Override
    public void setTargetPosition(float[] position) {
        this.targetPosition = position;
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
        return this.children;
    }

    @Override
    public boolean isDrawTouchPoint() {
        return this.isDrawTouchPoint;
    }

    @Override
    public void setDrawParams(float x, float y, Bitmap bitmap) {
        this.xPoint = x;
        this.yPoint = y;
        this.drawBitmap = bitmap;
    }

    @Override
    public void setController(TVController controller) {
        this.controller = controller;
        setChildController(this.controller);
    }
    
    @Override
    public TVController getController() {
        return this.controller;
    }
    
    @Override
    public void setTouchResponseType(String responseType) {
        this.touchResponseType = responseType;
    }
    @Override
    public void setClickResponseType(String responseType) {
        this.clickResponseType = responseType;
    }
}
