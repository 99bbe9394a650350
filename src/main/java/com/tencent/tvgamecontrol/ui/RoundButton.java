/*
 * Holds one button's id, normal and pressed bitmaps, position and two angles. setNormalState and
 * setPressState choose which bitmap getCurrentIcon returns, and the angle setters fold values
 * toward 0 to 2π.
 */
package com.tencent.tvgamecontrol.ui;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class RoundButton {
	private int id = -1;
	private Bitmap icon = null;
	private Bitmap pressIcon = null;
	/**
	 * Null after construction until setNormalState, setPressState or setIcon runs, so
	 * getCurrentIcon can return null; setPressState also gives null if no press icon was set.
	 */
	private Bitmap iconState = null;
	private PointF iconPos = null;
	
	private float leftDegree = 0;//记录相对于左边摇杆的角度
	private float rightDegree = 0;//记录相对于右边摇杆的角度
	private boolean isCenterBt = false;	//是否为中心圆形按钮
	
	public RoundButton(int buttonId,Bitmap ic) {
		super();
		this.id = buttonId;
		this.icon = ic;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCenterBt(boolean isCenterBt) {
		this.isCenterBt  = isCenterBt;
	}
	
	public boolean isCenterBt() {
		return isCenterBt;
	}	
	
	public void setNormalState() {
		this.iconState = this.icon;
	}
	
	public void setPressState() {
		this.iconState = pressIcon;
	}
	
	public Bitmap getCurrentIcon() {
		return iconState;
	}
	
	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
		this.iconState = icon;
	}
		
	public PointF getIconPos() {
		return iconPos;
	}

	public void setIconPos(PointF iconPos) {
		// Copies the coordinates, so later changes to the caller's PointF do not move the button.
		this.iconPos = new PointF();
		this.iconPos.set(iconPos);
	}	

	public float getLeftDegree() {
		return leftDegree;
	}

	public void setLeftDegree(float leftDegree) {
		// Only one 2π shift is applied: -5 becomes about 1.28, but -7 stays negative at about
		// -0.72.
		if (leftDegree < 0) {
			this.leftDegree = leftDegree + (float) (Math.PI * 2);
		} else if (leftDegree > 2 * Math.PI) {
			this.leftDegree = leftDegree - (float) (Math.PI * 2);
		} else {
			this.leftDegree = leftDegree;
		}
	}

	public float getRightDegree() {
		return rightDegree;
	}

	public void setRightDegree(float rightDegree) {
		if (rightDegree < 0) {
			this.rightDegree = rightDegree + (float) (Math.PI * 2);
		} else if (rightDegree > 2 * Math.PI) {
			this.rightDegree = rightDegree - (float) (Math.PI * 2);
		} else {
			this.rightDegree = rightDegree;
		}
	}

	public Bitmap getPressIcon() {
		return pressIcon;
	}

	public void setPressIcon(Bitmap keydownBackBitmap) {
		this.pressIcon = keydownBackBitmap;
	}
}
