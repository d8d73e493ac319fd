package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

/**
 * Stand-in for the carousel layout manager library's CenterScrollListener: when a drag ends it
 * settles the item nearest to the centre exactly in the centre.
 */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() instanceof CarouselLayoutManager) {
            CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
            // Jumps; the library smooth-scrolls to centre.
            recyclerView.scrollToPosition(layoutManager.getCenterItemPosition());
        }
    }
}
