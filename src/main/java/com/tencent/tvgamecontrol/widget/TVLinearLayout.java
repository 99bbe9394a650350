/*
 * A LinearLayout configured from parsed XML attributes. These cover orientation, gravity, touch
 * and click response types, target id and position, touch-point drawing, platform, gap, name and
 * fill_end. Each added child gets its margins widened by the gap and is recorded in an own list of
 * children. Every child in that list that implements WidgetResponse then receives the current
 * controller, and setController passes a new controller on in the same way. onDraw paints an
 * optional touch-point bitmap at the position given to setDrawParams.
 */
package com.tencent.tvgamecontrol.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.commonsdk.util.ComponentContext;
import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TVLinearLayout extends LinearLayout implements WidgetResponse {

    private static final String   TAG             = TVLinearLayout.class.getSimpleName();
    private String                touchResponseType = null;
    private String                clickResponseType = null;
    private int                   targetId          = -1;
    private float[]               targetPosition    = null;
    /**
     * Held here and pushed to every WidgetResponse child on each addView and each setController
     * call.
     */
    private TVController          controller        = null;
    /**
     * Children in the order addView received them; getChildren hands out this list itself.
     */
    private List< View >          children          = null;
    private boolean               isDrawTouchPoint  = false;
    /**
     * Set only by setDrawParams and painted by onDraw at xPoint, yPoint.
     */
    private  Bitmap                drawBitmap        = null;
    private float                 xPoint            = 0;
    private float                 yPoint            = 0;
    /**
     * Raw gap string; gapValue is its size in pixels. A null gap means addView adds no margins.
     */
    public String 				  gap               = null;
    public float                  gapValue          = 0;
    public String                 name              = null;
    private String                sOrientation      = null;
    /**
     * Parsed with Boolean.parseBoolean, so any value other than true, ignoring case, leaves it
     * false.
     */
    private boolean               isFill_end        = false;
    public boolean getIsFillEnd(){
    	return isFill_end;
    }
    /**
     * super gets only the context; layout params come from ParserUtil before the attributes are
     * applied.
     */
    public TVLinearLayout(Context context, AttributeSet attrs) {
        super(context);

        children = new ArrayList< View >();

        ViewGroup.LayoutParams layoutParams = ParserUtil.generateLayoutParams(this, context, attrs);

        setLayoutParams(layoutParams);

        setAttributes(context, attrs);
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
                case orientation:
                	sOrientation = attrs.getAttributeValue(i);
                	// The match is case-sensitive: only exactly horizontal gives HORIZONTAL, so a
                	// value such as Horizontal gives VERTICAL.
                	if (sOrientation.equals("horizontal")) {
                		 setOrientation(LinearLayout.HORIZONTAL);	
                	}else {
                		 setOrientation(LinearLayout.VERTICAL);
                	}           		                  
                    break;
                case gravity:
                    String gravity = attrs.getAttributeValue(i);
                    setGravity(ParserUtil.getActualGravity(gravity));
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
    			case drawTouchPoint:
    				isDrawTouchPoint = attrs.getAttributeBooleanValue(i, false);
    				break;
    			case platform:
                    if(!attrs.getAttributeValue(i).equalsIgnoreCase("android"))
                        setVisibility(View.GONE);
                    break;
                case gap:
                    gap = attrs.getAttributeValue(i);
                    // The size is resolved with the display metrics of ComponentContext's
                    // resources, not the context passed in.
                    DisplayMetrics displayMetrics = ComponentContext.getContext().getResources().getDisplayMetrics();
                    gapValue = ParserUtil.getActualSize(gap, displayMetrics);
                    break;
                case name:
                	name = attrs.getAttributeValue(i);
                	break;
                case fill_end:   
                	String fillend = attrs.getAttributeValue(i);
                	isFill_end = Boolean.parseBoolean(fillend);
                	break;
                default:
                    break;

            }
        }
    }

    /**
     * Returning false means this layout never consumes a touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TvLog.log(TAG, "recive touchEvent", false);
        return false;
    }

    /**
     * super.addView runs first so the child holds the params passed in before the margins are
     * widened. Margins add to what the child already has, and the first child gets the gap too.
     */
    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        if (null != gap) {
        	try {
        		// Only RelativeLayout and LinearLayout params receive the gap; any other params
        		// type is left unchanged.
        		if (child.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
        			 RelativeLayout.LayoutParams currentlayoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
        			 
        			 // The layout's own orientation decides, so a gap without an orientation
        			 // attribute follows LinearLayout's default, horizontal.
        			 if (getOrientation() == LinearLayout.HORIZONTAL) {
        				 // The cast applies to gapValue before the multiplication, so integer
        				 // division truncates. Example: gapValue 10.5 gives left +6 and right +3,
        				 // so one pixel of the gap is lost.
        				 currentlayoutParams.leftMargin=(int) gapValue*2/3+currentlayoutParams.leftMargin;
        				 currentlayoutParams.rightMargin=(int) gapValue*1/3+currentlayoutParams.rightMargin;
      				}else {
      					 // A vertical layout puts the whole gap above the child.
      					 currentlayoutParams.topMargin=(int) gapValue+currentlayoutParams.topMargin;
      				}
        			 child.setLayoutParams(currentlayoutParams);
				}else if (child.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					 LinearLayout.LayoutParams currentlayoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
					 if (getOrientation() == LinearLayout.HORIZONTAL) {
       				 currentlayoutParams.leftMargin=(int) gapValue*2/3+currentlayoutParams.leftMargin;
       				 currentlayoutParams.rightMargin=(int) gapValue*1/3+currentlayoutParams.rightMargin;
					 }else {
      					 currentlayoutParams.topMargin=(int) gapValue+currentlayoutParams.topMargin;
					 }
					 
					 child.setLayoutParams(currentlayoutParams);
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}       	
        }       
        // The controller is pushed to all listed children again, not only to the new one.
        children.add(child);
        setChildController(controller);
    }
    /**
     * Unlike the two-argument form, a horizontal gap goes entirely to the left margin. Example:
     * gapValue 9 gives left +9 here, but left +6 and right +3 there.
     */
    @Override
    public void addView(View child) {
    	super.addView(child);
        if (null != gap) {
        	try {
        		if (child.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
        			 RelativeLayout.LayoutParams currentlayoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
        			 
        			 if (getOrientation() == LinearLayout.HORIZONTAL) {
        				 currentlayoutParams.leftMargin=(int) gapValue+currentlayoutParams.leftMargin;
        			}else {
        				currentlayoutParams.topMargin=(int) gapValue+currentlayoutParams.topMargin;
        			}
        			 child.setLayoutParams( currentlayoutParams);
				}else if (child.getLayoutParams() instanceof LinearLayout.LayoutParams) {
					 LinearLayout.LayoutParams currentlayoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
					 if (getOrientation() == LinearLayout.HORIZONTAL) {
       				 currentlayoutParams.leftMargin=(int) gapValue+currentlayoutParams.leftMargin;
					 }else {
						 currentlayoutParams.topMargin=(int) gapValue+currentlayoutParams.topMargin;
					 }
					 
					 child.setLayoutParams(currentlayoutParams);
				}
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
        
        }       
        children.add(child);
        setChildController(controller);
    }
    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != drawBitmap) {
            canvas.drawBitmap(drawBitmap, xPoint, yPoint, null);
        }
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
    public void setTargetPosition(float[] xy) {
        targetPosition = xy;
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
    public List< View > getChildren() {
        return children;
    }

    @Override
    public boolean isDrawTouchPoint() {
        return isDrawTouchPoint;
    }

    /**
     * Nothing is invalidated here; the new bitmap and position show on the next draw pass.
     */
    @Override
    public void setDrawParams(float x, float y, Bitmap point) {
        xPoint = x;
        yPoint = y;
        drawBitmap = point;
    }

    @Override
    public void setController(TVController controller) {
        this.controller = controller;
        setChildController(controller);
    }

    @Override
    public TVController getController() {
        return controller;
    }

    @Override
    public void setTouchResponseType(String s) {
    	touchResponseType = s;
    }
    
    @Override
    public void setClickResponseType(String s) {
        clickResponseType = s;
    }

    /**
     * Only direct children in the list are reached; a nested WidgetResponse layout passes the
     * controller further through its own setController. A null controller is passed on as well.
     */
    private void setChildController(TVController controller) {
        if (null != children) {
            for (View child : children) {
                if (child instanceof WidgetResponse) {
                    WidgetResponse response = (WidgetResponse) child;
                    response.setController(controller);
                }
            }
        }
    }
}
