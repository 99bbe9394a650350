/*
 * Draws a circular control: a background bitmap stretched to the view, a round center button, and
 * a ring of sector buttons that split the full circle evenly. It maps touches to those buttons and
 * reports them to an OnRBTouchListener. Callers supply the buttons, background, pressed
 * backgrounds and listener through the setters before the view is first drawn. On the first onDraw
 * the background is scaled, the center and radius are derived, the sector angles and icon
 * positions are computed, and the icons are rescaled; later draws reuse that state. Touches made
 * before the first draw resolve to no button.
 */
package com.tencent.tvgamecontrol.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Map;

/**
 * 这是一个类轮盘样式的view，用于展示类轮盘按钮,手势的view
 * 
 */
public class RoundView extends View {
	public static final String TAG = "RoundView";
	// 中央按钮
	private RoundButton centerBtn = null;
	// 周围按钮
	private RoundButton[] annularBtn = null;
	/**
	 * Pressed-state background images keyed by button id; when a sector button is pressed, the
	 * whole view background is swapped to the entry for that id.
	 */
	private Map<Integer, Bitmap> pressBgImage = null;
	// 是否有圆心按钮
	private boolean hasCenterButton = false;
	// 用于缩放图片，获得最佳的效果
	private Matrix mMatrix = new Matrix();
	// 用于划分扇形按钮和圆形按钮的画笔
	private Paint separatePaint = null;
	// 用于划分扇形按钮和圆形按钮的宽度
	private float separateWidth = 0.0f;
	/**
	 * Unscaled background supplied by setBackgroundImage; it must be set before the first draw,
	 * which scales it into mBitmap.
	 */
	private Bitmap backBitmap = null;
	// 经过缩放之后bitmap的背景图片
	private Bitmap mBitmap = null;
	private OnRBTouchListener pbListener = null;
	/**
	 * Fraction of the radius taken by the center button: with a radius of 200 and the default 0.5,
	 * touches within 100 of the center hit it.
	 */
	private float centerBtnSizeScale = 0.5f;

	/**
	 * 圆心点
	 */
	private PointF centerPos = null;
	// 屏幕半径，view为正方形时（属性为match_parent),等于半宽
	private float viewRadius = 0.0f;
	// 对称度
	private float symmetryDegree = 0.0f;
	// 按钮的平均角度，按钮均分三百六十度，不留间隙
	private float averageDegree = 0.0f;
	// 周围按钮的图片的尺寸
	private float annularWidth = 0.0f;
	// 中央按钮的图片的尺寸
	private float centerSize = 0.0f;
	private PointF touchDownPos = new PointF();
	private PointF touchUpPos = new PointF();
	// 按下的按钮
	private int touchDownId = -1;

	public RoundView(Context context) {
		super(context);
		initView();
	}

	public RoundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public RoundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**   
	 * 概要：touch事件的监听器 
	 *
	 * @param listener
	 */
	public void setOnRBTouchListener(OnRBTouchListener listener) {
		this.pbListener = listener;
	}
	
	/**   
	 * 概要：设置分割扇形按钮的画笔和圆的画笔 
	 *
	 * @param separatePaint
	 */
	public void setseparatePaint(Paint separatePaint) {
		this.separatePaint = separatePaint;
	}

	/**   
	 * 概要：设置中央按钮所占尺寸的比例因子 
	 *
	 * @param centerBtnSizeScale
	 */
	public void setCenterBtnSizeScale(float centerBtnSizeScale) {
		this.centerBtnSizeScale = centerBtnSizeScale;
	}

	/**   
	 * 概要：设置对称度 
	 *
	 * @param symmetryDegree
	 */
	public void setSymmetryDegree(float symmetryDegree) {
		this.symmetryDegree = symmetryDegree;
	}

	/**   
	 * 概要：设置按钮被按下时的背景图片 
	 *
	 * @param pressBgImage
	 */
	public void setPressBgImage(Map<Integer, Bitmap> pressBgImage) {
		this.pressBgImage = pressBgImage;
	}

	private void initView() {
		hasCenterButton = false;
	}

	/**   
	 * 概要：初始化菜单的圆心按钮 
	 *
	 * @param openMenuBtn
	 */
	public void setCenterButton(RoundButton openMenuBtn) {
		this.centerBtn = openMenuBtn;
		// Marks the button as the center one, so onTouchEvent shows its press icon instead of
		// swapping the background.
		centerBtn.setCenterBt(true);
		hasCenterButton = true;
	}

	/**   
	 * 概要：初始化类轮盘根单的周围按钮 
	 *
	 * @param menuBtns
	 */
	public void setAnnularButton(RoundButton[] menuBtns) {
		this.annularBtn = menuBtns;
	}

	/**   
	 * 概要：设置圆形背景图片 
	 *
	 * @param bg
	 */
	public void setBackgroundImage(Bitmap bg) {
		this.backBitmap = bg;
	}

	/**
	 * Stretches the bitmap to exactly the view's current width and height, ignoring aspect ratio,
	 * so it needs a laid-out view with a non-zero size; for example, a 100x50 image in a 300x300
	 * view is scaled by 3 horizontally and 6 vertically.
	 */
	private Bitmap adjustBitmap(Bitmap targetBitmap) {
		mMatrix.reset();
		float width = targetBitmap.getWidth();
		float height = targetBitmap.getHeight();
		float wRatio = getWidth() / width;
		float hRatio = getHeight() / height;
		mMatrix.postScale(wRatio, hRatio);
		Bitmap result = Bitmap.createBitmap(targetBitmap, 0, 0,
				targetBitmap.getWidth(), targetBitmap.getHeight(), mMatrix,
				true);
		return result;
	}

	/**   
	 * 概要：设置圆点的位置 
	 *
	 * @return
	 */
	private PointF getCenterPoint() {
		PointF p = new PointF();
		p.x = (float) mBitmap.getWidth() / 2;
		p.y = (float) mBitmap.getHeight() / 2;
		return p;
	}

	/**   
	 * 概要：设置圆的半径(宽/高) 
	 *
	 * @return
	 */
	private float getRadius() {
		// Uses the shorter side of the scaled background, minus separateWidth, so the circle fits
		// a non-square view; for example, 300x400 gives 150 when separateWidth is 0.
		float w = mBitmap.getWidth();
		float h = mBitmap.getHeight();
		return (w > h ? h : w) / 2 - separateWidth;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		RoundButton tRb = null;
		// On down, the button under the finger is resolved once; a center hit shows its press
		// icon, and a sector hit swaps the whole background for that button's pressed image from
		// pressBgImage.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownPos.set(e.getX(), e.getY());
			//计算出按下的按钮
			tRb = getTouchButton(touchDownPos);
			if (tRb != null) {
				touchDownId = tRb.getId();
				if (tRb.isCenterBt()) {
					tRb.setPressState();
					super.invalidate();
				} else {
					super.setBackgroundDrawable(new BitmapDrawable(pressBgImage
							.get(tRb.getId())));
				}
			} else {
				touchDownId = -1;
			}
			pbListener.onTouch(e, tRb);
			break;
			
		case MotionEvent.ACTION_UP:
			touchUpPos.set(e.getX(), e.getY());
			//计算出抬起位置的按钮
			tRb = getTouchButton(touchUpPos);
			pbListener.onTouch(e, tRb);
			// Resets the center button and restores the scaled background whatever was pressed,
			// undoing either kind of press feedback.
			centerBtn.setNormalState();
			super.setBackgroundDrawable(new BitmapDrawable(mBitmap));
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Resolves the button from the press position, not the current one, so listeners get
			// the button first touched on every move event.
			tRb = getTouchButton(touchDownPos);
			pbListener.onTouch(e, tRb);
			break;
		}
		// Returning true for every event, down included, keeps the view receiving the rest of the
		// gesture.
		return true;
	}

	/**   
	 * 概要：计算touch点的按钮 
	 *
	 * @param touchPos
	 * @return
	 */
	private RoundButton getTouchButton(PointF touchPos) {
		RoundButton tRb = null;
		if (touchPos == null || centerPos == null) {
			Log.i(TAG, "centerPos is null:" + (centerPos == null)
					+ ", point is null:" + (touchPos == null));
			return tRb;
		}

		// Hit zones go by distance from the center: with radius 200 and scale 0.5, a distance of
		// up to 100 is the center button, over 100 up to 200 goes to the sector search by angle,
		// and beyond 200 gives null.
		float touchDistance = getDistance(touchPos, centerPos);

		// 中央按钮
		if (touchDistance <= viewRadius * centerBtnSizeScale) {
			tRb = centerBtn;
		} else {
			if (touchDistance <= viewRadius) {
				float degree = getDegree(touchPos, centerPos);
				// The first sector whose open angle range holds the touch wins; a touch exactly on
				// a boundary matches none.
				for (int i = 0; i < annularBtn.length; i++) {
					if (isTouched(degree, annularBtn[i])) {
						return annularBtn[i];
					}
				}
			}
		}
		return tRb;
	}

	/**
	 * Tests the angle against the open interval between the button's left and right degrees; when
	 * left exceeds right, the sector wraps past 2π, so it matches angles above left or below the
	 * original right.
	 */
	private boolean isTouched(float degree, RoundButton roundButton) {
		float left = roundButton.getLeftDegree();
		float right = roundButton.getRightDegree();
		if (left <= right) {
			if (degree > left && degree < right) {
				return true;
			}
		} else {
			// 计算跨过2PI的左右区间的情况: the sector runs from left up to 2 PI, then on from 0
			right += 2 * Math.PI;
			if (degree > left || degree + 2 * Math.PI < right) {
				return true;
			}
		}

		return false;
	}

	private float getDistance(PointF p1, PointF p2) {
		return (float) Math.sqrt(Math.pow(p1.x - p2.x, 2)
				+ Math.pow(p1.y - p2.y, 2));
	}

	/**
	 * Returns the angle of p1 around p2 in radians, in screen coordinates where y grows downward,
	 * so the angle grows clockwise; atan gives the base value and the quadrant fix-ups shift it
	 * into a full turn, e.g. an offset of (10, 10) gives π/4 and (-10, 10) gives -π/4 + π = 3π/4.
	 */
	private float getDegree(PointF p1, PointF p2) {
		float degree = 0;
		float x = p1.x - p2.x;
		float y = p1.y - p2.y;
		degree = (float) Math.atan(y / x);
		if (y > 0) {
			if (x <= 0) {
				degree += Math.PI;
			}
		} else {
			if (x > 0) {
				degree += 2 * Math.PI;
			}
			if (x < 0) {
				degree += Math.PI;
			}
		}
		return degree;
	}

	/**   
	 * 概要：根据角度和半径，计算出圆周上点的坐标
	 *
	 * @param degree
	 * @param length
	 * @return
	 */
	private PointF getPointFromCircle(float degree, float length) {
		PointF p = new PointF();
		// Works from tan, so the sign of each offset comes from sin and cos; positive sin moves
		// the point down, in screen coordinates like getDegree.
		double x = Math.sqrt(Math.pow(length, 2) / (Math.pow(Math.tan(degree),2) + 1));
		double y = Math.abs(Math.tan(degree) * x);
		if (Math.sin(degree) >= 0) {
			p.y = (float) (centerPos.y + y);
		} else {
			p.y = (float) (centerPos.y - y);
		}
		if (Math.cos(degree) <= 0) {
			p.x = (float) (centerPos.x - x);
		} else {
			p.x = (float) (centerPos.x + x);
		}
		return p;
	}
	
	private void calculateDegree() {
		// For n buttons each sector spans 2π/n; the start offset is 0 for even n and half a sector
		// for odd n, so n = 3 starts at symmetryDegree + π/3 with 2π/3 sectors, and n = 4 starts
		// at symmetryDegree with π/2 sectors.
		averageDegree = (float) (2 * Math.PI / annularBtn.length);
		float x = (float) (annularBtn.length / 2.0 - Math.floor(annularBtn.length / 2.0));
		float left = (float) (x / (annularBtn.length / 2.0) * Math.PI);
		annularBtn[0].setLeftDegree(symmetryDegree + left);
		annularBtn[0].setRightDegree(annularBtn[0].getLeftDegree() + averageDegree);
		// Each sector starts where the previous one ended, so together they cover one full turn
		// from the first left edge.
		for (int i = 1; i < annularBtn.length; i++) {
			annularBtn[i].setLeftDegree(annularBtn[i-1].getRightDegree());
			annularBtn[i].setRightDegree(annularBtn[i].getLeftDegree() + averageDegree);
		}
		// Icons sit halfway between the center button's edge and the outer radius: with radius 200
		// and scale 0.5, that is 150 from the center.
		float distance = (1+centerBtnSizeScale)/2*viewRadius;
		PointF iconPos = new PointF();
		for (int i = 0; i < annularBtn.length; i++) {
			float leftDegree = annularBtn[i].getLeftDegree();
			float rightDegree = annularBtn[i].getRightDegree();
			// Adds a full turn to a wrapped sector's right edge so the midpoint lands inside the
			// sector rather than opposite it.
			if (leftDegree > rightDegree) {
				rightDegree += 2 * Math.PI;
			}
			float iconDegree = (leftDegree + rightDegree) / 2;
			iconPos.set(getPointFromCircle(iconDegree, distance));
			annularBtn[i].setIconPos(iconPos);
		}
		centerBtn.setIconPos(centerPos);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 重新绘制
		if (mBitmap == null) {
			mBitmap = adjustBitmap(backBitmap);
			
			centerPos = getCenterPoint();
			this.viewRadius = getRadius();
			calculateDegree();
			// Sector icons are squares of (0.9 - scale) * radius / 2, e.g. (0.9 - 0.5) * 200 / 2 =
			// 40; the center icon spans the center zone's diameter, 2 * 0.5 * 200 = 200.
			annularWidth = (0.9f-centerBtnSizeScale)*viewRadius/2;
			centerSize = 2*centerBtnSizeScale*viewRadius;
	
			// Icons are rescaled once here and stored back on the buttons, so each frame draws
			// them without scaling.
			for (int i=0; i<annularBtn.length; i++) {
				Bitmap temp = annularBtn[i].getIcon();
				if (temp != null) {
					mMatrix.reset();
					mMatrix.postScale(annularWidth / temp.getWidth(), annularWidth / temp.getHeight());
					temp = Bitmap.createBitmap(temp, 0, 0,
							temp.getWidth(), temp.getHeight(), mMatrix,
							true);
					annularBtn[i].setIcon(temp);
				}
			}

			Bitmap temp = centerBtn.getIcon();
			if (temp != null) {
				mMatrix.reset();
				mMatrix.postScale(centerSize / temp.getWidth(), centerSize / temp.getHeight());
				temp = Bitmap.createBitmap(temp, 0, 0,
						temp.getWidth(), temp.getHeight(), mMatrix,
						true);
				centerBtn.setIcon(temp);
			}
			
			temp = centerBtn.getPressIcon();
			if (temp != null) {
				mMatrix.reset();
				mMatrix.postScale(centerSize / temp.getWidth(), centerSize / temp.getHeight());
				temp = Bitmap.createBitmap(temp, 0, 0,
						temp.getWidth(), temp.getHeight(), mMatrix,
						true);
				centerBtn.setPressIcon(temp);
			}
			
			setBackgroundDrawable(new BitmapDrawable(mBitmap));
		}

		// Each icon's top-left corner is offset by half its size so the icon is centered on its
		// computed position.
		for (int i=0; i<annularBtn.length; i++) {
			canvas.drawBitmap(annularBtn[i].getIcon(), annularBtn[i].getIconPos().x-annularWidth/2, 
					annularBtn[i].getIconPos().y-annularWidth/2, null);
		}
		
		// 画中央按钮
		canvas.drawBitmap(centerBtn.getCurrentIcon(), centerBtn.getIconPos().x-centerSize/2, 
				centerBtn.getIconPos().y-centerSize/2, null);

		super.onDraw(canvas);
	}
	
	/**
	 * 概要：touch圆轮盘的事件处理
	 *
	 */
	public interface OnRBTouchListener {
		public void onTouch(MotionEvent e, RoundButton rb);
	}
	
	/**
	 * 概要：圆轮盘点击事件处理
	 *
	 */
	public interface OnRBClickListener {
		public void onClick(RoundButton rb);
	}
}
