/*
 * Container item that stacks its child widgets vertically, passes its controller down to them and
 * forwards single taps. The attribute constructor reads the name and shared parameters, then
 * builds a template copy whose background, visibility and padding getTVItem reuses for each new
 * item. Each added child is recorded, and every recorded child that implements WidgetResponse
 * receives the current controller. setController pushes a new controller to all of them. Touches
 * go to an inner listener created on the first touch, and a single tap calls setItemText when the
 * parent is a TVTextList.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.gamecontrol.GameControllerProcessor;
import com.tencent.tvgamecontrol.ui.gamecontrol.OnTVControllerTouchListener;
import com.tencent.tvgamecontrol.ui.gamecontrol.protocol.GestureProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVItem extends ViewGroup implements WidgetResponse 
{
	private static final String TAG = TVItem.class.getSimpleName();
	
	/** 标签 **/
	public String name = null;
	/** 控制器 **/
	private TVController mController = null;
	/** 所有孩子节点 **/
	List<View> children = new ArrayList<View>();
	//模板：在克隆时使用
	private TVItem modeTVItem = null;
	/**
	 * Bare item used for copies. It has no template, so getTVItem must not be called on an item
	 * made this way.
	 */
	public TVItem(Context context) {
		super(context);
	}
	
	public TVItem(Context context, AttributeSet attrs) 
	{
		super(context);
		setAttributes(context, attrs);
		// The template is taken after the attributes are applied, so it captures the background,
		// visibility and padding that setAttributes produced. Creating it uses up one GlobalID
		// value.
		this.modeTVItem = cloneTvItem(context);
	}
	
	private ViewGroup mParentView = null;
	private GameControllerProcessor.TVItemParentType mParentType = GameControllerProcessor.TVItemParentType.Default;
	public GameControllerProcessor.TVItemParentType getItemParentType(){
		return mParentType;
	}
	/**
	 * The type switches to TextList only for a TVTextList parent and is never set back, so a later
	 * non-list parent keeps the TextList type.
	 */
	public void setParentView(ViewGroup parent){
		this.mParentView = parent;
		if(parent instanceof TVTextList){
			mParentType = GameControllerProcessor.TVItemParentType.TextList;
		}
	}
	/**
	 * Hides a TVTextList parent by returning null for it, while any other stored parent is
	 * returned as is.
	 */
	public ViewGroup getParentView(){
		if(mParentType == GameControllerProcessor.TVItemParentType.TextList){
			return null;
		}
		return mParentView;
	}
	/**
	 * 克隆当前view
	 * @param cxt
	 * @return
	 */
	private TVItem cloneTvItem(Context cxt){
		// Copies only the background, visibility and padding; size, name, children and controller
		// are not carried over. The same drawable object is passed to the copy.
		TVItem item = new TVItem(cxt);
		item.setBackgroundDrawable(((TVItem) this).getBackground());
		// Each copy takes the current GlobalID value and increments it, so two successive copies
		// get ids n and n+1.
		item.setId(GameControllerProcessor.GlobalID++);

		item.setVisibility(((TVItem) this).getVisibility());
		item.setPadding(((TVItem) this).getPaddingLeft(), ((TVItem) this).getPaddingTop(), ((TVItem) this).getPaddingRight(), ((TVItem) this).getPaddingBottom());
		return item;
	}
	/**
	 * Produces a fresh item from the template made at construction, so changes to this item after
	 * construction do not reach new copies. Each call consumes one GlobalID.
	 */
	public TVItem getTVItem(Context cxt){
		TVItem item = new TVItem(cxt);
		item.setBackgroundDrawable(this.modeTVItem.getBackground());
		item.setId(GameControllerProcessor.GlobalID++);
		
		item.setVisibility(this.modeTVItem.getVisibility());
		item.setPadding(modeTVItem.getPaddingLeft(), modeTVItem.getPaddingTop(), modeTVItem.getPaddingRight(), modeTVItem.getPaddingBottom());
		return item;
	}
	/**
	 * Returns the first direct child that is a TVStateList, or null if there is none. Nested
	 * children are not searched.
	 */
	public TVStateList getStateList(){
		final int childCount=this.getChildCount();  
		for (int i = 0; i < childCount; i++) {
			View view = this.getChildAt(i);
			if(view instanceof TVStateList) {
				return (TVStateList)view;
			}
		}
		return null;
	}
	/**
	 * 设置TVItem属性
	 * @param context
	 * @param attrs
	 */
	private void setAttributes(Context context, AttributeSet attrs) {
		ParserUtil.setViewCommonParams(this, context, attrs);
		Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();
		for (int i = 0; i < attrs.getAttributeCount(); i++) 
		{
			ParamKey key = viewParamMap.get(attrs.getAttributeName(i));
			if (key == null) {
				continue;
			}
			switch (key) {
			// Only the name attribute is read here, and other keys are ignored.
			case name:	
				this.name = attrs.getAttributeValue(i);
				break;
			}
		}
	}

	private ItemTVControllerTouchListener itemControllerListener = null;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean handled = false;
		// The listener is built on the first touch and keeps the controller held at that moment,
		// so a later setController does not reach it.
		if(itemControllerListener == null){
			itemControllerListener = new ItemTVControllerTouchListener(
					getContext(), mController, this);
		}
		if (itemControllerListener != null) {
			handled = itemControllerListener.processTouchEvent(this.name, event);
		}
		return handled;
	}

	@Override
	public void addView(View child) 
	{
		super.addView(child);
		children.add(child);
		// The controller is set again on every recorded child, not just the new one, so adding n
		// children makes n passes over the list.
		setChildController(mController);
	}

	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) 
	{
		super.addView(child, params);
		children.add(child);
		setChildController(mController);
	}
	
	/**
	 * Gives the controller to each recorded child that implements WidgetResponse and skips the
	 * others. A null controller is passed on as null.
	 */
	private void setChildController(TVController mController)
	{
		if (children != null) 
		{
			for (View view : children) 
			{
				if (view instanceof WidgetResponse)
				{
					((WidgetResponse) view).setController(mController);
				}
			}
		}
	}

	@Override
	public String getTouchResponseType() {
		return null;
	}

	@Override
	public void setTouchResponseType(String touchResponseType) {}

	@Override
	public void setClickResponseType(String clickResponseType) {}

	@Override
	public String getClickResponseType() {
		return null;
	}

	@Override
	public int getTargetId() {
		return 0;
	}

	@Override
	public void setTargetPosition(float[] position){}

	@Override
	public float[] getTargetPosition() {
		return null;
	}

	@Override
	public List<View> getChildren() {
		return null;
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
		this.mController = controller;
		setChildController(mController);
	}

	@Override
	public TVController getController() {
		return mController;
	}

	@Override
	public void setDrawParams(float x, float y, Bitmap bitmap) {}
	
	/**
	 * Handles only down, single tap and double tap, and returns true for those. Scroll, up and
	 * fling return false.
	 */
	private class ItemTVControllerTouchListener extends OnTVControllerTouchListener
	{
		public ItemTVControllerTouchListener(Context ctx, TVController controller, View view) 
		{
			super(ctx, controller, view);
		}

		@Override
		public boolean onDown(MotionEvent e) 
		{
			TvLog.log(TAG, "onDown", false);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			TvLog.log(TAG, "onSingleTapUp", false);
			String state_event = GestureProtocol.TVC_SINGLETAP;
			
			// Only an item of a TVTextList sets the list's text; a tap on any other item sends none.
			if (mParentView instanceof TVTextList) {
				// Sends the single-tap event with the list's name and this item's name. Either
				// name is null if its layout set no name attribute.
				setItemText(state_event, ((TVTextList)mParentView).name, TVItem.this.name);
			}
			
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			TvLog.log(TAG, "onDoubleTap", false);

			return true;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}		
	}
	/**
	 * 计算自身及子view尺寸
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first, then its size is replaced. setMeasuredDimension must come
		// last, or the superclass result would stand.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mTotalWidth = measureWidth(widthMeasureSpec);
		int mTotalHeight = measureHeight(heightMeasureSpec);
		// Children are measured with this view's own specs, so each may claim up to the full width
		// and height.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(mTotalWidth, mTotalHeight);
	}
	private int measureWidth(int pWidthMeasureSpec) {
		int result = 0;
		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
		// Whatever the mode, the result is the spec size. An AT_MOST spec of 300 gives 300, and an
		// UNSPECIFIED spec of size 0 gives 0.
		switch (widthMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
		case MeasureSpec.UNSPECIFIED:
			result = widthSize;
			break;
		}
		return result;
	}

	private int measureHeight(int pHeightMeasureSpec) {
		int result = 0;
		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
		case MeasureSpec.UNSPECIFIED:
			result = heightSize;
			break;
		}		
		return result;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 子view自上而下依次排列
		int mTotalHeight = 0;
		// Children stack top to bottom without padding. Heights 40 and 60 place them at tops 0 and
		// 40, ending at 100.
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View childView = this.getChildAt(i);
			int measureHeight = childView.getMeasuredHeight();
			int measuredWidth =childView.getMeasuredWidth();
			// child positions are relative to this view, so each starts at its left edge, 0
			childView.layout(0, mTotalHeight, measuredWidth, mTotalHeight+measureHeight);
			mTotalHeight += measureHeight;
		}
	}
}
