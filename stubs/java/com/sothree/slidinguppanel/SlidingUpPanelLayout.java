/*
 * Lays out the content above the panel's collapsed strip and places the panel by mSlideOffset,
 * which settle() and trackDrag() both change. On release the panel jumps to its final offset,
 * unlike the library, which animates the panel into its new state.
 */
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Stand-in for the sliding-up panel library's SlidingUpPanelLayout (3.0-3.2 API), written from the
 * app's callers. The first child is the main content, the second the panel at the bottom: collapsed
 * it shows its android:minHeight (68dp when unset) below the content, expanded its full height.
 * setPanelState(EXPANDED|COLLAPSED) moves it at once; while enabled, vertical drags on the panel
 * move it and settle it at the nearer state. Each move is reported to the PanelSlideListener.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * The library also has ANCHORED and HIDDEN states, which this enum lacks, so this stub never
     * calls onPanelAnchored or onPanelHidden.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        DRAGGING
    }

    private PanelSlideListener mListener;
    private PanelState mState = PanelState.COLLAPSED;
    // 0 collapsed .. 1 expanded
    private float mSlideOffset;
    private float mDownY, mLastY;
    private boolean mDragging;
    private final int mTouchSlop;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    /** Only EXPANDED and COLLAPSED are used by the app; other states are ignored. */
    public void setPanelState(PanelState state) {
        if (state != mState && (state == PanelState.EXPANDED || state == PanelState.COLLAPSED)) {
            settle(state);
        }
    }

    private void settle(PanelState state) {
        mState = state;
        setSlideOffset(state == PanelState.EXPANDED ? 1f : 0f);
        if (mListener == null) return;
        if (state == PanelState.EXPANDED) {
            mListener.onPanelExpanded(getChildAt(1));
        } else {
            mListener.onPanelCollapsed(getChildAt(1));
        }
    }

    private void setSlideOffset(float offset) {
        mSlideOffset = Math.max(0f, Math.min(1f, offset));
        View panel = getChildAt(1);
        panel.offsetTopAndBottom(panelTop() - panel.getTop());
        invalidate();
        if (mListener != null) mListener.onPanelSlide(panel, mSlideOffset);
    }

    private int collapsedHeight() {
        int height = getChildAt(1).getMinimumHeight();
        return height > 0 ? height : Math.round(68 * getResources().getDisplayMetrics().density);
    }

    private int panelTop() {
        View panel = getChildAt(1);
        int collapsed = collapsedHeight();
        return getHeight() - collapsed - Math.round(mSlideOffset * Math.max(0, panel.getMeasuredHeight() - collapsed));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View panel = getChildAt(1);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - collapsedHeight()), MeasureSpec.EXACTLY));
        panel.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0, panel.getLayoutParams().height));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        View panel = getChildAt(1);
        int top = panelTop();
        panel.layout(0, top, panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
    }

    private boolean isOnPanel(MotionEvent ev) {
        return ev.getY() >= getChildAt(1).getTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackDrag(ev);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return trackDrag(ev);
    }

    private boolean trackDrag(MotionEvent ev) {
        if (!isEnabled()) {
            mDragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mDragging = false;
                return isOnPanel(ev);
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop && mDownY >= getChildAt(1).getTop()) {
                    mDragging = true;
                    mLastY = ev.getY();
                    mState = PanelState.DRAGGING;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    int range = Math.max(1, getChildAt(1).getMeasuredHeight() - collapsedHeight());
                    setSlideOffset(mSlideOffset + (mLastY - ev.getY()) / range);
                    mLastY = ev.getY();
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    settle(mSlideOffset > 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                return true;
        }
        return false;
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }
}
