/*
 * A LinearLayout whose height is capped at 60% of the display height, which is read once when the
 * view is constructed.
 */
package com.brivolio.clientapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

public class MaxHeightLayout extends LinearLayout {

	private Context mContext = null;
	private int		mScreenHeight = 0;
	
	public MaxHeightLayout(Context context) {
		super(context);

		mContext = context;
		
		// The context must be an Activity; any other context fails the cast with a
		// ClassCastException.
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mScreenHeight = size.y;
	}

	public MaxHeightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		mScreenHeight = size.y;
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//limit height to 60% of the screen
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(mScreenHeight*0.6), View.MeasureSpec.AT_MOST);
		// The parent's height spec is replaced, not combined, so the layout may be shorter but
		// never taller than the cap. For example, a display 1920 px high gives AT_MOST 1152.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
