/*
 * Checks that DownloadCategoryPicService fetches each restaurant's teaser picture and saves it
 * under RestPicDir, and that the list card is then redrawn with the teaser in place of the bundled
 * default.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Services.DownloadCategoryPicService;
import com.brivolio.clientapp.Views.RestaurantBigView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TeaserPicturesTest extends RestaurantListStartTest {

	private Bitmap background(RestaurantBigView card) {
		// The teaser is drawn as the bitmap background of the card's main layout.
		return ((BitmapDrawable) card.findViewById(R.id.layout_big_main).getBackground()).getBitmap();
	}

	@Test
	public void afterALoadEachTeaserIsDownloadedSavedAndDrawnOnItsCard() {
		startNearBerlin();
		RestaurantListActivity list = openList();
		RestaurantBigView card = centre(list, 0);
		assertEquals(320, background(card).getWidth()); // the bundled tease_default

		Robolectric.buildService(DownloadCategoryPicService.class, startedService(DownloadCategoryPicService.class)).create().startCommand(0, 1);
		// All four teasers must be saved; for example, the file for restaurant 101 is named
		// teaser_101.jpg.
		waitFor("teasers saved", () -> PictureMng.HasTeaserPicture(app(), "barn-mitte") && PictureMng.HasTeaserPicture(app(), "barn-kreuzberg")
				&& PictureMng.HasTeaserPicture(app(), "barn-prenzlauer-berg") && PictureMng.HasTeaserPicture(app(), "curry-eck"));
		assertTrue(new File(app().getDir("RestPicDir", Context.MODE_PRIVATE), "teaser_101.jpg").exists());
		// The downloaded teaser is 640 wide against the default's 320, so the width shows which
		// one is drawn.
		waitFor("card redrawn with its teaser", () -> background(card).getWidth() == 640);
	}
}
