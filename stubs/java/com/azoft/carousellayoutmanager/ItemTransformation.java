package com.azoft.carousellayoutmanager;

/**
 * Stand-in for the carousel layout manager library's ItemTransformation: the scale and translation
 * a PostLayoutListener returns for one carousel item; CarouselLayoutManager applies it to the view.
 */
public class ItemTransformation {

    final float mScaleX;
    final float mScaleY;
    final float mTranslationX;
    final float mTranslationY;

    public ItemTransformation(float scaleX, float scaleY, float translationX, float translationY) {
        mScaleX = scaleX;
        mScaleY = scaleY;
        mTranslationX = translationX;
        mTranslationY = translationY;
    }
}
