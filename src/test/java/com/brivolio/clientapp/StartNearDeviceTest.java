package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.brivolio.clientapp.Dialogs.ChooseFavoriteDialog;
import com.brivolio.clientapp.Screens.ScanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartNearDeviceTest extends AppTestBase {

	@Test
	public void firstRunLoadsNearbyRestaurantsAndAsksForFavorite() {
		device(52.52, 13.405);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		waitFor("choose-favorite dialog", () -> ShadowDialog.getLatestDialog() instanceof ChooseFavoriteDialog);
		ClientLocalDatabaseMng db = ClientLocalDatabaseMng.getInstance(scan, false);
		assertEquals(5, db.GetRestaurantList().size());
	}
}
