package com.tencent.tvgamecontrol.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that draws one bitmap at (xPoint, yPoint) on top of its normal drawing; pointDrawable
 * starts true, so onDraw draws from the first frame that has a bitmap.
 */
public class ControllerRelativeLayout extends RelativeLayout {

    private Bitmap drawBitmap = null;
    private float xPoint = 0;
    private float yPoint = 0;
    private boolean pointDrawable = true;

    public ControllerRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ControllerRelativeLayout(Context context) {
        super(context);
    }

    public ControllerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawBitmap stays null until setDrawParams is called; nothing is drawn until then.
        if (pointDrawable == true && drawBitmap != null) {
              canvas.drawBitmap(drawBitmap, xPoint, yPoint, null);
        }
    }

    /**
     * Only stores the values; nothing here requests a redraw, so the new point shows on the next
     * draw pass.
     */
    public void setDrawParams(float x, float y, Bitmap bitmap) {
        xPoint = x;
        yPoint = y;
        drawBitmap = bitmap;
    }

    public void setPointDrawable(boolean drawable) {
        pointDrawable = drawable;
    }

    public boolean isPointDrawable() {
        return pointDrawable;
    }

}
