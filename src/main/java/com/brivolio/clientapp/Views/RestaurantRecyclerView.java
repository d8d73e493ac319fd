package com.brivolio.clientapp.Views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.brivolio.clientapp.MyDelegate;

/**
 * Calls an optional callback with no arguments whenever the list's scroll position changes. The
 * callback runs before the base class handles the change. Nothing is called until
 * SetScrollingDelegate supplies a callback.
 */
public class RestaurantRecyclerView extends RecyclerView
{
   MyDelegate mScrollingDelegate;

    public RestaurantRecyclerView(Context context)
    {
        super(context);
    }

    public RestaurantRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public RestaurantRecyclerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void SetScrollingDelegate(MyDelegate d)
    {
        mScrollingDelegate = d;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        if (mScrollingDelegate != null) mScrollingDelegate.Execute();
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
