/*
 * Unlike the library, layout managers here receive the RecyclerView itself rather than a Recycler
 * and State, and they take their views from its getViewForPosition instead of
 * Recycler.getViewForPosition.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Stand-in for the Android support library's RecyclerView (recyclerview-v7), written from the app's
 * callers: a ViewGroup whose LayoutManager places the adapter's items as children. Each layout pass
 * reuses the holder already showing a position, otherwise takes one from the RecycledViewPool or
 * creates one (onCreateViewHolder), and binds it (onBindViewHolder) when it is new or the data
 * changed. A horizontal drag scrolls the layout manager; releasing it reports SCROLL_STATE_IDLE.
 */
public class RecyclerView extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final RecycledViewPool mRecycledViewPool = new RecycledViewPool();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final ArrayList<ViewHolder> mAttached = new ArrayList<>();
    private final ArrayList<ViewHolder> mScrap = new ArrayList<>();
    private boolean mLayingOut;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mDownX, mLastX;
    private final int mTouchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * This stub ignores the flag. The library keeps it so that changes to the adapter's contents
     * need not remeasure the RecyclerView.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.mRecyclerView = null;
        removeAllViews();
        mAttached.clear();
        mAdapter = adapter;
        if (adapter != null) adapter.mRecyclerView = this;
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public RecycledViewPool getRecycledViewPool() {
        return mRecycledViewPool;
    }

    /** Brings the item at position to the layout manager's anchor (the carousel's centre). */
    public void scrollToPosition(int position) {
        if (mLayout == null) return;
        mLayout.scrollToPosition(position);
        requestLayout();
        dispatchOnScrolled(0, 0);
    }

    private void onDataSetChanged() {
        for (ViewHolder holder : mAttached) holder.mNeedsBind = true;
        requestLayout();
    }

    @Override
    public void requestLayout() {
        // Binding inside a layout pass changes the children, which are measured right after.
        if (!mLayingOut) super.requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The size comes from the suggested minimum and the given specs alone, without asking the
        // layout manager. The library instead lets the LayoutManager measure the RecyclerView, or
        // auto-measure it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        mLayingOut = true;
        mScrap.addAll(mAttached);
        mAttached.clear();
        if (mLayout != null && mAdapter != null) mLayout.onLayoutChildren(this);
        for (ViewHolder holder : mScrap) {
            removeViewInLayout(holder.itemView);
            mRecycledViewPool.putRecycledView(holder);
        }
        mScrap.clear();
        mLayingOut = false;
        invalidate();
    }

    /** For layout managers during onLayoutChildren: the attached, bound item view of position. */
    @SuppressWarnings("unchecked")
    public View getViewForPosition(int position) {
        ViewHolder holder = null;
        for (int i = 0; i < mScrap.size(); i++) {
            if (mScrap.get(i).mPosition == position) {
                holder = mScrap.remove(i);
                break;
            }
        }
        int type = mAdapter.getItemViewType(position);
        if (holder == null) holder = mRecycledViewPool.getRecycledView(type);
        if (holder == null) {
            holder = mAdapter.onCreateViewHolder(this, type);
            holder.mItemViewType = type;
        }
        if (holder.mNeedsBind || holder.mPosition != position) {
            holder.mPosition = position;
            holder.mNeedsBind = false;
            mAdapter.onBindViewHolder(holder, position);
        }
        if (holder.itemView.getParent() == null) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            addViewInLayout(holder.itemView, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
        }
        mAttached.add(holder);
        return holder.itemView;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return mLayout != null ? mLayout.generateDefaultLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /** Smaller (farther) items are drawn first, so the full-size item stays on top. */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        // This stub always draws children in order of their scaleX. The library draws them in
        // child order unless a ChildDrawingOrderCallback is set.
        Integer[] order = new Integer[childCount];
        for (int i = 0; i < childCount; i++) order[i] = i;
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(getChildAt(a).getScaleX(), getChildAt(b).getScaleX());
            }
        });
        return order[drawingPosition];
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        trackDrag(e);
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackDrag(e);
        return true;
    }

    /**
     * Only horizontal drags are handled, and a release goes straight to SCROLL_STATE_IDLE with no
     * fling. The library also scrolls vertically when the layout manager allows it, and it passes
     * through SCROLL_STATE_SETTLING while a fling runs; this stub does not define that state.
     */
    private void trackDrag(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(e.getX() - mDownX) > mTouchSlop) {
                    mLastX = e.getX();
                    setScrollState(SCROLL_STATE_DRAGGING);
                }
                if (mScrollState == SCROLL_STATE_DRAGGING && mLayout != null && mAdapter != null) {
                    int consumed = mLayout.scrollHorizontallyBy((int) (mLastX - e.getX()), this);
                    mLastX = e.getX();
                    if (consumed != 0) {
                        layoutChildren();
                        dispatchOnScrolled(consumed, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                break;
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) return;
        mScrollState = state;
        if (state == SCROLL_STATE_DRAGGING) getParent().requestDisallowInterceptTouchEvent(true);
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(this, state);
        }
    }

    private void dispatchOnScrolled(int dx, int dy) {
        // RecyclerView scrolls its children, not itself, so scrollX/scrollY stay as they are.
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = -1;
        int mItemViewType;
        boolean mNeedsBind = true;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView mRecyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebinds every shown item and lays the items out again on the next layout pass. */
        public final void notifyDataSetChanged() {
            if (mRecyclerView != null) mRecyclerView.onDataSetChanged();
        }
    }

    public abstract static class LayoutManager {

        public abstract LayoutParams generateDefaultLayoutParams();

        /** Places the items: take each view with parent.getViewForPosition, measure and layout it. */
        public abstract void onLayoutChildren(RecyclerView parent);

        /** Moves the anchor to position; the RecyclerView lays out again afterwards. */
        public void scrollToPosition(int position) {
        }

        /** Scrolls by dx pixels during a drag and returns the pixels actually scrolled. */
        public int scrollHorizontallyBy(int dx, RecyclerView parent) {
            return 0;
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class RecycledViewPool {
        private final SparseArray<ArrayList<ViewHolder>> mScrap = new SparseArray<>();
        private final SparseIntArray mMaxScrap = new SparseIntArray();

        public void setMaxRecycledViews(int viewType, int max) {
            mMaxScrap.put(viewType, max);
        }

        ViewHolder getRecycledView(int viewType) {
            ArrayList<ViewHolder> scrap = mScrap.get(viewType);
            return scrap == null || scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
        }

        void putRecycledView(ViewHolder holder) {
            ArrayList<ViewHolder> scrap = mScrap.get(holder.mItemViewType);
            if (scrap == null) {
                scrap = new ArrayList<>();
                mScrap.put(holder.mItemViewType, scrap);
            }
            if (scrap.size() < mMaxScrap.get(holder.mItemViewType, 5)) {
                holder.mPosition = -1;
                holder.mNeedsBind = true;
                scrap.add(holder);
            }
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
