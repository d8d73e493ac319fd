package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the carousel layout manager library's CarouselLayoutManager, written from the app's
 * callers. Items (all measured like the centre one) sit side by side, the centre item in the
 * middle of the RecyclerView. After each layout the PostLayoutListener gets every child with its
 * distance to the centre in items (exactly 0 for the centred one, negative to its right) and the
 * orientation, and the returned ItemTransformation is applied to the child. Only the horizontal,
 * non-circular layout the app uses is implemented.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;

    private final int mOrientation;
    private PostLayoutListener mPostLayoutListener;
    // Adapter position shown in the centre; fractional while the carousel is dragged.
    private float mCenterPosition;
    private int mItemWidth;

    /**
     * circleLayout is ignored, so the ends never wrap; the library's circular layout repeats items
     * endlessly.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        mOrientation = orientation;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mPostLayoutListener = postLayoutListener;
    }

    int getCenterItemPosition() {
        return Math.round(mCenterPosition);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void scrollToPosition(int position) {
        mCenterPosition = position;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView parent) {
        if (mItemWidth == 0) return 0;
        float old = mCenterPosition;
        mCenterPosition = clamp(mCenterPosition + dx / (float) mItemWidth, parent.getAdapter().getItemCount());
        return Math.round((mCenterPosition - old) * mItemWidth);
    }

    @Override
    public void onLayoutChildren(RecyclerView parent) {
        int count = parent.getAdapter().getItemCount();
        if (count == 0) return;
        mCenterPosition = clamp(mCenterPosition, count);
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();

        int center = Math.round(mCenterPosition);
        View centerView = parent.getViewForPosition(center);
        measure(parent, centerView);
        mItemWidth = Math.max(1, centerView.getMeasuredWidth());
        // Enough items on each side to cover the width, plus one partly shown.
        int side = width / mItemWidth / 2 + 2;

        for (int position = Math.max(0, center - side); position <= Math.min(count - 1, center + side); position++) {
            View child = position == center ? centerView : parent.getViewForPosition(position);
            if (child != centerView) measure(parent, child);
            float offset = position - mCenterPosition;
            int left = parent.getPaddingLeft() + Math.round((width - mItemWidth) / 2f + offset * mItemWidth);
            int top = parent.getPaddingTop() + (height - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());

            ItemTransformation transformation = mPostLayoutListener == null ? null
                    : mPostLayoutListener.transformChild(child, mCenterPosition - position, mOrientation);
            child.setScaleX(transformation == null ? 1f : transformation.mScaleX);
            child.setScaleY(transformation == null ? 1f : transformation.mScaleY);
            child.setTranslationX(transformation == null ? 0f : transformation.mTranslationX);
            child.setTranslationY(transformation == null ? 0f : transformation.mTranslationY);
        }
    }

    private static void measure(RecyclerView parent, View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        child.measure(
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                        parent.getPaddingLeft() + parent.getPaddingRight(), lp.width),
                ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.EXACTLY),
                        parent.getPaddingTop() + parent.getPaddingBottom(), lp.height));
    }

    private static float clamp(float position, int count) {
        return Math.max(0, Math.min(count - 1, position));
    }

    public interface PostLayoutListener {
        ItemTransformation transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }
}
