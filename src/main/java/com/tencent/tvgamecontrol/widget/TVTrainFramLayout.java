/*
 * Draws a corner joystick made of two images. A quarter-circle track image is anchored to the
 * bottom-right corner of the display when isleft is 0, and to the bottom-left otherwise. A wheel
 * image keeps its center on the arc of radius trailradius around that corner. The constructor
 * parses attributes before init, because init reads radiusdp, wheeldp, isleft and the two
 * drawables to size and place both images. onTouchEvent grabs the wheel on ACTION_DOWN and
 * projects each move onto the arc. On release it starts an animator that slides the wheel along
 * the arc back to its 45-degree rest point.
 */
package com.tencent.tvgamecontrol.widget;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.tvgamecontrol.parse.ParamKey;
import com.tencent.tvgamecontrol.parse.ParserCache;
import com.tencent.tvgamecontrol.parse.ParserUtil;
import com.tencent.tvgamecontrol.ui.BaseActivity;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TVTrainFramLayout extends FrameLayout implements WidgetResponse {
    //触点的点击响应
    private String touchResponseType = null;
    //自动居中
    private boolean mAutoCentering = true;
    BitmapDrawable trailImageBitmapDrawable;
    BitmapDrawable wheelBitmapDrawable;
    /**
     * Any non-zero value selects the left layout, not only 1.
     */
    public int isleft = 0;//圆盘的位置，是否为0，为0则在右面，为1则在左边
    /**
     * Half the wheel's pixel size, used to convert between the wheel's center and the top-left
     * that setX and setY take; it comes from integer division, so a 61-pixel wheel gives 30.
     */
    double chazhi;
    /**
     * After init, the shorter display side, which is the y of the corner for both layouts.
     */
    public int sreenHight = 0;//的到屏幕的高度
    public int radiusdp;
    public int wheeldp;

    ImageView wheel;
    /**
     * Top-left of the track square; for the right layout the arc center is (trailX + trailradius,
     * trailY + trailradius), for the left it is (0, sreenHight).
     */
    int trailX, trailY;
    /**
     * Radius in pixels, also used as the track image's width and height.
     */
    private int trailradius;
    private float wheelX, wheelY;
    /**
     * Set by an ACTION_DOWN on the wheel and cleared on ACTION_UP or ACTION_CANCEL; moves
     * reposition the wheel only while it is set.
     */
    public boolean isSelect = false;
    // 用于移动和回弹的动画
    private ValueAnimator mObjectAnimator;

    public TVTrainFramLayout(Context context, AttributeSet attrs) {
        super(context);
        android.view.ViewGroup.LayoutParams layoutParams = ParserUtil
                .generateLayoutParams(this, context, attrs);
        setLayoutParams(layoutParams);
        setAttributes(context, attrs);
        // Must follow setAttributes: init reads the parsed sizes, side and drawables, and with no
        // radiusdp attribute the radius is 0.
        init();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }


    // 设置属性值
    private void setAttributes(Context context, AttributeSet attrs) {
        ParserUtil.setViewCommonParams(this, context, attrs);
        Map<String, ParamKey> viewParamMap = ParserCache.getViewParamMap();
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            ParamKey paramKey = viewParamMap.get(attrs.getAttributeName(i));
            if (paramKey == null) {
                continue;
            }
            switch (paramKey) {
                case isleft:
                    String isleftstr = attrs.getAttributeValue(i);
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, which
                    // aborts construction; the two size attributes below behave the same.
                    isleft = Integer.parseInt(isleftstr);
                    break;
                case radiusdp:
                    String banjingdpstr = attrs.getAttributeValue(i);
                    radiusdp = Integer.parseInt(banjingdpstr);
                    break;
                case wheeldp:
                    String wheeldpstr = attrs.getAttributeValue(i);
                    wheeldp = Integer.parseInt(wheeldpstr);
                    break;

                case trailImage:
                    // Image paths are relative to BaseActivity.rootPath and loaded from the file
                    // system, the same scheme used for the wheel and foreground images.
                    String trailImagePath = BaseActivity.rootPath
                            + File.separator + attrs.getAttributeValue(i);
                    BitmapDrawable bgImage = new BitmapDrawable(context.getResources(), trailImagePath);
                    trailImageBitmapDrawable = bgImage;
                    break;
                case wheelImage:
                    String wiImagePath = BaseActivity.rootPath
                            + File.separator + attrs.getAttributeValue(i);
                    BitmapDrawable wiImage = new BitmapDrawable(context.getResources(), wiImagePath);
                    wheelBitmapDrawable = wiImage;
                    break;
                case foreground:
                    String path = BaseActivity.rootPath
                            + File.separator + attrs.getAttributeValue(i);
                    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), path);
                    setForeground(drawable);
                    break;
                case foregroundGravity:
                    String gravity = attrs.getAttributeValue(i);
                    setForegroundGravity(ParserUtil.getActualGravity(gravity));
                    break;
                case onTouch:
                    touchResponseType = attrs.getAttributeValue(i);
                    break;
                case platform:
                    if(!attrs.getAttributeValue(i).equalsIgnoreCase("android")){
                        setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    private void init() {
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        sreenHight = wm.getDefaultDisplay().getHeight();
        // Swapping makes width the longer side and sreenHight the shorter, so placement is
        // computed as landscape whatever the current orientation.
        if (sreenHight >= width) {
            int temp = sreenHight;
            sreenHight = width;
            width = temp;
        }
        // Example: radiusdp 100 at density 2.0 gives 200 pixels.
        trailradius = dip2px(getContext(), radiusdp);
        int wheelpx = dip2px(getContext(), wheeldp);
        // The track square sits flush in the bottom-right corner; in the left layout it sits at x
        // 0, flush bottom-left.
        if (0 == isleft) {
            trailX = width - trailradius;
            trailY = sreenHight - trailradius;
        } else {
            trailX = 0;
            trailY = sreenHight - trailradius;

        }
        ImageView trailImage = new ImageView(getContext());
        trailImage.setImageDrawable(trailImageBitmapDrawable);
        LayoutParams trailparams = new LayoutParams(trailradius,
                trailradius);
        // 设置大圆的坐标
        trailImage.setX(trailX);
        trailImage.setY(trailY);

        wheel = new ImageView(getContext());
        wheel.setImageDrawable(wheelBitmapDrawable);
        LayoutParams wheeltparams = new LayoutParams(wheelpx, wheelpx);
        chazhi = wheelpx / 2;
        if (0 == isleft) {
            // The rest point is the arc at 45 degrees, each center coordinate r / sqrt 2 from the
            // corner: with r 200, trailradius * trailradius / 2 is the integer 20000, its root
            // 141.42, so inset is 58.58 and the center sits 58.58 pixels inside the square's
            // top-left on both axes.
            double inset = trailradius - Math.sqrt(trailradius * trailradius / 2);
            wheel.setX((float) (trailX + inset - chazhi));
            wheel.setY((float) (trailY + inset - chazhi));
            // The track is added before the wheel so the wheel draws on top.
            addView(trailImage, trailparams);
            addView(wheel, wheeltparams);
        } else {

            // For the left corner the center lies 141.42 pixels (at r 200) right of x 0 and above
            // sreenHight, since trailY + trailradius equals sreenHight.
            double inset = Math.sqrt(trailradius * trailradius / 2);
            wheel.setX((float) (inset - chazhi));
            wheel.setY((float) (trailY + trailradius - inset - chazhi));
            addView(trailImage, trailparams);
            addView(wheel, wheeltparams);
        }

    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 100 dp at density 1.5 is 150.5, giving 150.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 150 px at density 1.5 is 100.5, giving 100.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 手指松开时的归中动画
     */
    private void initScaleAnimation(boolean onRight) {
        double inset;
        PropertyValuesHolder pvhScaleX;
        if (0 == isleft) {
            inset = trailradius - Math.sqrt(trailradius * trailradius / 2);
            // Only the center x is animated, from the wheel's current center to the rest x; the
            // update listener derives y from the arc, so the wheel returns along the curve, and
            // "kX" is just the key read back by getAnimatedValue.
            pvhScaleX = PropertyValuesHolder.ofFloat("kX",
                    (float) (wheel.getX() + chazhi),
                    (float) (trailX + inset));
        } else {
            inset = Math.sqrt(trailradius * trailradius / 2);
            pvhScaleX = PropertyValuesHolder.ofFloat("kX",
                    (float) (wheel.getX() + chazhi),
                    (float) inset);
        }
        // A new 300 ms animator is built on every release, decelerating toward the rest point.
        mObjectAnimator = ValueAnimator.ofPropertyValuesHolder(pvhScaleX).setDuration(300);
        mObjectAnimator.setInterpolator(new DecelerateInterpolator());
        mObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                invalidate();
            }
        });
        mObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentScaleX = (Float) animation.getAnimatedValue("kX");
                float currentScaleY;
                if (0 == isleft) {
                    wheel.setX((float) (currentScaleX - chazhi));
                    // lengthx is the horizontal distance from the corner, and y follows from r² =
                    // lengthx² + dy²: with r 200 and lengthx 120 the center sits 160 pixels above
                    // the corner.
                    float lengthx = trailX + trailradius - currentScaleX;
                    currentScaleY = (float) (trailY + trailradius - Math.sqrt(trailradius * trailradius - lengthx * lengthx));
                    wheel.setY((float) (currentScaleY - chazhi));
                } else {
                    wheel.setX((float) (currentScaleX - chazhi));
                    float lengthx = currentScaleX;
                    // Same arc relation, with the corner at (0, sreenHight).
                    currentScaleY = (float) (sreenHight - Math.sqrt(trailradius * trailradius - lengthx * lengthx));
                    wheel.setY((float) (currentScaleY - chazhi));

                }
            }
        });
        mObjectAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent pEvent) {
        float x = pEvent.getX();
        float y = pEvent.getY();
        switch (pEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isSelect) {
                    Rect mRectSrc = new Rect();
                    // The wheel's global visible rect is compared with view-local touch
                    // coordinates, which agree when this layout sits at the window origin.
                    wheel.getGlobalVisibleRect(mRectSrc);
                    if (mRectSrc.contains((int) x, (int) y)) {
                        isSelect = true;
                        // Returning true claims the gesture so later MOVE and UP events reach this
                        // view; a DOWN outside the wheel falls through to false, and Android then
                        // delivers the rest of that gesture elsewhere.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isSelect) {
                    //小滚轮中心点的坐标
                    int zhongxindianx;
                    int zhongxindiany;
                    if (0 == isleft) {
                        //小圆心到大圆心的x,y的获取
                        int lengthx = (int) (trailX + trailradius - x);
                        // The vector from touch to corner is rescaled to length r, projecting the
                        // touch onto the arc: with r 200, a touch 30 left of and 40 above the
                        // corner gives hypotenuse 50 and scaled offsets 120 and 160.
                        int lengthy = (int) (trailY + trailradius - y);
                        //x到y的斜边
                        double xiebian = Math.sqrt(lengthx * lengthx + lengthy * lengthy);
                        //x和y跳到大圆外边的获取
                        lengthx = (int) (trailradius * lengthx / xiebian);
                        //获取x点
                        zhongxindianx = (trailX + trailradius) - lengthx;
                        // A touch exactly on the corner makes xiebian 0; 0 / 0.0 is NaN, which
                        // casts to 0, so the center lands on the corner.
                        lengthy = (int) (trailradius * lengthy / xiebian);
                        //获取y点
                        zhongxindiany = (trailY + trailradius) - lengthy;

                    } else {
                        //触点到左下角圆心的x,y的获取
                        int lengthx = (int) x;
                        // For the left layout the corner is (0, sreenHight), so the touch's x is
                        // already its horizontal offset.
                        int lengthy = (int) (sreenHight - y);
                        //x到y的斜边
                        double xiebian = Math.sqrt(lengthx * lengthx + lengthy * lengthy);
                        //x和y跳到大圆外边的获取
                        lengthx = (int) (trailradius * lengthx / xiebian);
                        //获取x点
                        zhongxindianx = lengthx;
                        lengthy = (int) (trailradius * lengthy / xiebian);
                        //获取y点
                        zhongxindiany = sreenHight - lengthy;
                    }

                    //超出大圆范围时不移动
                    if (zhongxindianx > (trailX + trailradius)) {
                        return true;
                    }
                    if (zhongxindiany > (trailY + trailradius)) {
                        return true;
                    }
                    //设置小圆心的坐标
                    wheelX = (float) (zhongxindianx - chazhi);
                    wheelY = (float) (zhongxindiany - chazhi);
                    wheel.setX(wheelX);
                    wheel.setY(wheelY);
                    invalidate();
                }
                // Falling through to false after a move changes nothing, since once DOWN was
                // consumed the rest of the gesture keeps arriving here.
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing, or a parent taking the gesture, ends the drag, and with
                // auto-centering on the wheel animates back to the rest point.
                isSelect = false;
                if (isAutoCentering()) {
                    initScaleAnimation(false);
                }
                break;
            default:
                break;
        }
        return false;
    }


    public boolean isAutoCentering() {
        return mAutoCentering;
    }

    @Override
    public String getTouchResponseType() {
        return touchResponseType;
    }

    @Override
    public void setTouchResponseType(String responseType) {
        touchResponseType = responseType;
    }

    /**
     * This and the following click, target, children, background and draw-point members hold no
     * state: getters return null, 0 or false and setters discard the value.
     */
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

    /**
     * The controller is discarded, so getController returns null for this widget.
     */
    @Override
    public void setController(TVController controller) {

    }

    @Override
    public TVController getController() {
        return null;
    }

    @Override
    public void setDrawParams(float x, float y, Bitmap bitmap) {

    }
}
