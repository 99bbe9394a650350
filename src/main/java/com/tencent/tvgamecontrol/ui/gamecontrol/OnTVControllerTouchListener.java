/*
 * Turns touch events on a controller view into gesture callbacks and tracks the ordered list of
 * items a gesture has touched. A subclass calls processTouchEvent with the item under the finger.
 * The GestureDetector then reaches the abstract handlers through GestureListener. Gestures are
 * reported through addChosedItem or setItemText: each runs the local action for the item, then
 * sends a message tagged with the controller's name. The chosen-item list is shared across calls
 * and is locked on itself whenever it is changed or sent.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.game.GameCommunicateInfoHelper;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.GestureProtocol;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.GestureProtocol.ActionEventInfo;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.GestureProtocol.FloatPoint;
import com.tencent.tvgamecontrol.widget.TVController;

import java.util.ArrayList;
import java.util.List;

public abstract class OnTVControllerTouchListener implements View.OnTouchListener{
	private static final String TAG = "OnTVControllerTouchListener";
	/**
	 * Because GestureListener extends SimpleOnGestureListener, the detector also registers it for
	 * double-tap events. A single tap therefore arrives only once it is confirmed not to be part
	 * of a double tap.
	 */
	public final GestureDetector gestureDetector;
	private	View mCurrentView = null;
	private	TVController mController = null;
	/**
	 * Entries always have a non-null itemName, since addChosedItem renames a null name to "NULL"
	 * before storing it. The list is also the lock object for every change and every send.
	 */
	private List<ActionEventInfo> mChosedItemNameList = new ArrayList<ActionEventInfo>();
	List<ActionEventInfo> removedItems = new ArrayList<ActionEventInfo>();
	/**
	 * Set by processTouchEvent before the detector runs, so subclass handlers fired by that event
	 * can read the item under the finger.
	 */
	protected String mCurrentItemName = null;
	
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDown(MotionEvent e) {
			return OnTVControllerTouchListener.this.onDown(e);
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return OnTVControllerTouchListener.this.onScroll(e1, e2, distanceX, distanceY);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Confirmed single taps go to the abstract onSingleTapUp. The detector's own
			// onSingleTapUp callback is left at SimpleOnGestureListener's default of false.
			return OnTVControllerTouchListener.this.onSingleTapUp(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return OnTVControllerTouchListener.this.onDoubleTap(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return OnTVControllerTouchListener.this.onFling(e1, e2, velocityX, velocityY);
		}
	}
	
	public abstract boolean onSingleTapUp(MotionEvent e);
	public abstract boolean onDoubleTap(MotionEvent e);
	public abstract boolean onUp(MotionEvent e);
	public abstract boolean onDown(MotionEvent e);
	public abstract boolean onFling(MotionEvent e1, MotionEvent e2,
            float velocityX, float velocityY);
    public abstract boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY);

    public OnTVControllerTouchListener(Context ctx, TVController controller, View view){
        gestureDetector = new GestureDetector(ctx, new GestureListener());
        mCurrentView = view;
        mController = controller;
    }
    
    /**
     * Matches by itemName text, not by object, so a new ActionEventInfo for an item already chosen
     * counts as present. A null info or a null name gives false.
     */
    private boolean isInChosedItemNameList(ActionEventInfo info){
        if(info == null || mChosedItemNameList == null || info.itemName == null)
            return false;
        for(ActionEventInfo tmpInfo : mChosedItemNameList){
        	
            if(tmpInfo.itemName.equals(info.itemName)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Uses the same name match and returns the first matching position, or -1 when the item is
     * absent or when info or its name is null.
     */
    private int findIndexInChosedItemNameList(ActionEventInfo info){
        int index=0;
    	if(info == null || mChosedItemNameList == null || info.itemName == null)
            return -1;
        for(ActionEventInfo tmpInfo : mChosedItemNameList){
        	
            if(tmpInfo.itemName.equals(info.itemName)){
                return index;
            }
            index ++;
        }
        return -1;
    }
    
    
    /**
     * Runs the local action for itemName with this gesture on the controller's view root, then
     * sends a set-item-text message. The chosen list is left untouched.
     */
    public void setItemText(String gesture, String textListName, String itemName){
    	GameControlActionProcessor.getInstance().processGameControlAction(mController.getViewRoot(), mController.name, itemName, gesture);
    	GameCommunicateInfoHelper.packAndSendSetItemTextProtocol(mController.name, textListName, itemName);
    }
    
    /**
     * Taps always append, so repeated taps keep duplicates. A pan appends a new item once; one
     * already chosen is not appended again when a pan begins or ends on it. A
     * pan_change on an item already chosen cuts the list back to that item and appends it again:
     * [A,B,C] with A re-entered becomes [A]. The list is sent even when info is null.
     */
    public void addChosedItem(String gesture, ActionEventInfo info){
        FloatPoint speed = null;
        // Only a non-null info runs the local action and updates the list. A null info skips to
        // sending the unchanged list with a null speed.
        if(info != null){
        GameControlActionProcessor.getInstance().processGameControlAction(mController.getViewRoot(), mController.name, 
                info.itemName, gesture);
        synchronized(mChosedItemNameList){
	        if(info.itemName != null){
	            if(gesture.equals(GestureProtocol.TVC_SINGLETAP)
	                    || gesture.equals(GestureProtocol.TVC_DOUBLETAP)){
	                if(info != null )
	                	mChosedItemNameList.add(info);
	            }else if(gesture.equals(GestureProtocol.TVC_PANGESTURE_BEGIN)
	                    || gesture.equals(GestureProtocol.TVC_PANGESTURE_CHANGE)
	                    || gesture.equals(GestureProtocol.TVC_PANGESTURE_END)){
	                String addedItemList = "";
	                // removedItems is a shared scratch list, so it is cleared on every pan step and only
	                // used under the lock.
	                removedItems.clear();
	                if(isInChosedItemNameList(info) == false){
	                	
	                    mChosedItemNameList.add(info);
	                }else if(gesture.equals(GestureProtocol.TVC_PANGESTURE_CHANGE)){
	                        // Example: with the list [A,B,C] and B re-entered, index is 1 and
	                        // removedItems becomes [B,C]. The list ends as [A,B], with the new B
	                        // object last.
	                        int index=findIndexInChosedItemNameList(info);
	                        if(index != -1 && index <= (mChosedItemNameList.size()-1)){
	                        	
	                            // drop the re-entered item and everything chosen after it
	                            for (int i=index; i<mChosedItemNameList.size();i++){
	                               	Log.e("index", index + "index" + mChosedItemNameList.size() + "sizei" + i);
	                                removedItems.add(mChosedItemNameList.get(i));
	                            }
	                            // removeAll uses equals, which ActionEventInfo does not override,
	                            // so it matches by object identity. Every reference to the
	                            // collected objects goes, including earlier repeats of the same
	                            // object.
	                            mChosedItemNameList.removeAll(removedItems);
	                            mChosedItemNameList.add(info);
	                        }
	                    
	                }
	                for (int i=0; i<mChosedItemNameList.size();i++){
	                	addedItemList += mChosedItemNameList.get(i) + " ";
	                }
	                TvLog.log(TAG, "chosedItem list is addedItemList " + addedItemList, false);
	            }
	        }else{
	            // The gesture type is not checked here, so a nameless item is stored as "NULL"
	            // whatever the gesture.
	            info.itemName = "NULL";
	            mChosedItemNameList.add(info);
	        }
        }
       // Only pan_change and pan_end carry the item's speed; taps and pan_begin send a null speed.
       if(gesture.equals(GestureProtocol.TVC_PANGESTURE_END) 
                || gesture.equals(GestureProtocol.TVC_PANGESTURE_CHANGE)){
            speed = info.speed;
           
        }
        }
       
        // Held while packing, so another thread cannot clear or change the list mid-send.
        synchronized(mChosedItemNameList){
        	GameCommunicateInfoHelper.packAndSendGestureProtocol(mController.name, gesture, mChosedItemNameList, speed);
        }
    }

    public void clearChosedItemNameList() {
        if (mChosedItemNameList != null) {
            synchronized (mChosedItemNameList) {
	            if(mChosedItemNameList!=null){
	            	mChosedItemNameList.clear();
	            }
            }
        }
    }
    
    /**
     * The item name is stored first so that callbacks fired synchronously from this event see it.
     * The return value is the detector's handled result.
     */
    public boolean processTouchEvent(String currentItemName, MotionEvent motionEvent){
    	mCurrentItemName = currentItemName;
    	return gestureDetector.onTouchEvent(motionEvent);
    }

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		TvLog.log(TAG,"onTouch",false);
		return false;
	}
}
