/*
 * Reports the direction of vertical scrolling to two optional callbacks and can ignore touch input
 * while scrolling is locked. Each scroll change compares the new and old vertical offsets and
 * sends both to one callback or the other. Locking only lasts until the next touch event reaches
 * onTouchEvent, which turns scrolling back on before handling that event.
 */
package com.brivolio.clientapp.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.brivolio.clientapp.MyDelegate;

public class MyScrollView
    extends ScrollView
{
    private Context mContext = null;
    private boolean mScrollable = true;
    private MyDelegate mDelegateScrollDown = null;
    private MyDelegate mDelegateScrollUp = null;

    public MyScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        // A growing offset, such as 100 to 140, goes to the callback set through
        // SetDelegateScrollUp as (100, 140). A shrinking one goes to the other callback, and an
        // unchanged offset calls neither.
        if (t > oldt)
        {
            if (mDelegateScrollUp != null)
            {
                mDelegateScrollUp.Execute(oldt, t);
            }
        }
        else if (t < oldt)
        {
            if (mDelegateScrollDown != null)
            {
                mDelegateScrollDown.Execute(oldt, t);
            }
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
    {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void SetDelegateScrollDown(MyDelegate delegate)
    {
        mDelegateScrollDown = delegate;
    }

    public void SetDelegateScrollUp(MyDelegate delegate)
    {
        mDelegateScrollUp = delegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        Log.i("MyScrollView", "OnTouch");
        // Any touch that arrives here clears a lock set by setScrollingEnabled(false), so the
        // ACTION_DOWN check below sees the re-enabled state.
        if (!mScrollable)
        {
            setScrollingEnabled(true);
        }

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                if (mScrollable) return super.onTouchEvent(ev);
                // only continue to handle the touch event if scrolling enabled
                return mScrollable; // mScrollable is always false at this point
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * While locked, this returns false, so the scroll view never takes a gesture away from its
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Don't do anything with intercepted touch events if
        // we are not scrollable
        if (!mScrollable) return false;
        else return super.onInterceptTouchEvent(ev);
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

}
