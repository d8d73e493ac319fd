package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the Android support library's DrawerLayout, written from the app's callers: the main
 * content plus a drawer child (layout_gravity start/left) that stays invisible (still measured and
 * laid out, so its width is known) until openDrawer. openDrawer/closeDrawer show or hide it at once
 * and report slide offsets 0..1, the open/closed callbacks and the state changes to the listener.
 */
public class DrawerLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_SETTLING = 2;

    private DrawerListener mListener;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            child.setVisibility(INVISIBLE);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    /**
     * Opens at once with four synchronous slide steps; the support library's DrawerLayout animates
     * over frames.
     */
    public void openDrawer(View drawerView) {
        if (drawerView.getVisibility() != VISIBLE) {
            drawerView.setVisibility(VISIBLE);
            slide(drawerView, true);
        }
    }

    public void closeDrawer(View drawerView) {
        if (drawerView.getVisibility() == VISIBLE) {
            slide(drawerView, false);
            drawerView.setVisibility(INVISIBLE);
        }
    }

    private void slide(View drawerView, boolean open) {
        if (mListener == null) return;
        mListener.onDrawerStateChanged(STATE_SETTLING);
        for (int step = 1; step <= 4; step++) {
            mListener.onDrawerSlide(drawerView, open ? step / 4f : 1f - step / 4f);
        }
        mListener.onDrawerStateChanged(STATE_IDLE);
        if (open) {
            mListener.onDrawerOpened(drawerView);
        } else {
            mListener.onDrawerClosed(drawerView);
        }
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
