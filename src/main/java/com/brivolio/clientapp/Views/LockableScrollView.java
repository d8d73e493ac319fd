package com.brivolio.clientapp.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.brivolio.clientapp.MyDelegate;

/**
 * ScrollView whose touch scrolling can be switched off and which reports overscroll to an optional
 * delegate.
 */
public class LockableScrollView
        extends ScrollView
{

    // true if we can scroll (not locked)
    // false if we cannot scroll (locked)
    private boolean mScrollable = true;

    private MyDelegate mOverscrollDelegate = null;

    public LockableScrollView(Context context)
    {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void SetOverscrollDelegate(MyDelegate delegate)
    {
        mOverscrollDelegate = delegate;
    }

    /**
     * Runs after the base class so the delegate sees the scroll position already applied; the
     * delegate gets scrollX, scrollY, clampedX, clampedY in that order.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
    {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (mOverscrollDelegate != null)
        {
            mOverscrollDelegate.Execute(scrollX, scrollY, clampedX, clampedY);
        }
    }

    /**
     * Only touch input is gated by this flag; scrolling from code still works while it is false.
     */
    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public boolean isScrollable()
    {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Only ACTION_DOWN is filtered, so a gesture that started while scrolling was enabled
        // keeps scrolling even if the flag changes mid-gesture.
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
     * Returning false here leaves touches to the children, so taps on them still work while
     * scrolling is locked.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Don't do anything with intercepted touch events if
        // we are not scrollable
        if (!mScrollable) return false;
        else return super.onInterceptTouchEvent(ev);
    }
}
