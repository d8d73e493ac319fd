/*
 * Clips child drawing to a rectangle whose top corners are rounded. The clip path is rebuilt
 * whenever the view changes size, and dispatchDraw applies it around the children.
 */
package com.brivolio.clientapp.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundedLinearLayout extends LinearLayout
{

    private Path path;

    public RoundedLinearLayout(Context context)
    {
        super(context);
        path = new Path();
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        path = new Path();
    }

    public RoundedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        path = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int wOld, int hOld)
    {
        super.onSizeChanged(w, h, wOld, hOld);
        path.reset();

        RectF rect = new RectF();
        rect.set(0,0,w,h);
        float r = 20.0f;
        // The array holds x and y radii for top-left, top-right, bottom-right and bottom-left, in
        // that order. The top corners get a radius of 20 pixels and the bottom corners stay
        // square.
        float[] corners = { r,r, r,r, 0,0, 0,0 };
        path.addRoundRect(rect, corners, Path.Direction.CW);

        path.close();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // Saving and restoring the canvas keeps the clip to this view's children; dispatchDraw
        // does not cover the layout's own background.
        int count = canvas.save();
        canvas.clipPath(path, Region.Op.INTERSECT);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }


}
