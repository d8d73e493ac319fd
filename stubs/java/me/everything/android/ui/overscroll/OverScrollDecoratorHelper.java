package me.everything.android.ui.overscroll;

import android.widget.ScrollView;

/**
 * Stand-in for the overscroll-decor library's OverScrollDecoratorHelper: the bounce effect is only
 * visual, so setting it up does nothing here.
 */
public final class OverScrollDecoratorHelper {

    private OverScrollDecoratorHelper() {
    }

    public static void setUpOverScroll(ScrollView scrollView) {
    }
}
