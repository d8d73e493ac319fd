/*
 * Carousel post-layout hook that shrinks, slides, dims and toggles the menu button of each child
 * according to its distance from the centre position. The scale falls from 1 at the centre toward
 * 0, and the same scale drives the offset and the overlay alpha. Every child must be a
 * RestaurantBigView, or the casts throw ClassCastException.
 */
package com.brivolio.clientapp;

import android.support.annotation.NonNull;
import android.view.View;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.ItemTransformation;
import com.brivolio.clientapp.Views.RestaurantBigView;

public class CarouselSlideLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public ItemTransformation transformChild(@NonNull final View child, final float itemPositionToCenterDiff, final int orientation) {
        final double distanceToCenter = Math.abs(itemPositionToCenterDiff);
        final double distancePlusOne = distanceToCenter + 1;
        // At distance 0, atan(1) = π/4, so the scale is (1 - 0.5) * 2 = 1; at distance 1, atan(2)
        // ≈ 1.107 gives about (1 - 0.705) * 2 ≈ 0.59.
        final double scaleVariant = (1 - StrictMath.atan(distancePlusOne) * 2 / StrictMath.PI) * 2;
        final float scale = (float) scaleVariant;

        final float translateXY;

        final float translateX;
        final float translateY;

        // 1 is the vertical orientation
        if (1 == orientation) {
            // For a 500-pixel-tall child at distance 1, the offset is 500 * 0.41 / 2 ≈ 102.5,
            // multiplied by 3.6 to about 369 pixels, with the sign of the distance.
            translateXY = child.getMeasuredHeight() * (1.0f - scale) / 2;
            translateX = 0.0f;
            translateY = Math.signum(itemPositionToCenterDiff) * translateXY * 3.6f;
        } else {
            translateXY = child.getMeasuredWidth() * (1.0f - scale) / 2;
            translateX = Math.signum(itemPositionToCenterDiff) * translateXY * 3.6f;
            translateY = 0.0f;
        }

        ((RestaurantBigView)child).SetOverlayAlpha(2 * (1.0f - scale));

        // Exact float equality holds only for the item exactly at the centre, so it is the only
        // one that shows the menu button.
        if (scale == 1.0f) {
            ((RestaurantBigView)child).ShowMenuButton();
        }
        else {
            ((RestaurantBigView)child).HideMenuButton();
        }

        // Enlarges the scale by 1.2 and caps it at 1, so at distance 1 the child is drawn at about
        // 0.71.
        float scaleValue = (float)(scale * 1.2);
        if (scaleValue > 1.0f) {
            scaleValue = 1.0f;
        }
        return new ItemTransformation(scaleValue, scaleValue, translateX, translateY);
    }
}
