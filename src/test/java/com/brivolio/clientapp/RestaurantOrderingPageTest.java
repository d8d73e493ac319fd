/*
 * Follows the first centred card, restaurant 101, into the in-app ordering page. See-menu loads an
 * order URL derived from the API base, shows a loader over the hidden page and disables the
 * see-menu row until the page calls pageReady through its JavaScript bridge. Back first steps back
 * through the page's history; once there is nothing left to go back to, it hides the page and
 * evaluates a local-storage reload on the shared communication WebView. The table-reservation link
 * loads the same URL with reservation=true. The bridge's callRestaurant asks for the phone
 * permission and, once it is granted, starts a call to the restaurant.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import com.brivolio.clientapp.Screens.BaseActivity;
import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Views.RestaurantBigView;

import java.lang.reflect.Field;

import org.junit.Test;

public class RestaurantOrderingPageTest extends RestaurantListStartTest {

	@Test
	public void seeMenuOpensThePageWhenReadyBackClosesItAndThePageCallsTheRestaurant() throws Exception {
		startNearBerlin();
		RestaurantListActivity list = openList();
		RestaurantBigView card = centre(list, 0);
		assertEquals(101, card.GetRestaurant().GetId());
		WebView page = list.findViewById(R.id.web_view_content);
		View loader = list.findViewById(R.id.layout_web_loader), seeMenu = card.findViewById(R.id.layout_see_menu);
		// The order URL swaps the "/api/" segment of the API base for the order path: a base
		// ending in ".../api/" becomes ".../order/?restaurant=101", followed by the fixed query
		// parameters.
		String url = api.apiBase().replace("/api/", "/order/?restaurant=101")
				+ "&language_code=en&client=brivolio&client_platform=android&source=android&branded=false&client_version=1.0.162";

		card.findViewById(R.id.text_view_see_menu).performClick();
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, loader.getVisibility());
		assertEquals(View.INVISIBLE, page.getVisibility());
		assertFalse(seeMenu.isEnabled());

		// The page exposes the bridge under this name, and the test calls its methods directly, as
		// the page's script would.
		RestaurantWebViewInterface bridge = (RestaurantWebViewInterface) shadowOf(page).getJavascriptInterface("restaurantNativeInterface");
		bridge.pageReady();
		waitFor("page shown", () -> page.getVisibility() == View.VISIBLE && loader.getVisibility() == View.GONE && seeMenu.isEnabled());

		// Robolectric's WebView keeps no history of its loads: record the page and a step taken in it, as a browser would
		shadowOf(page).pushEntryToHistory(url);
		shadowOf(page).pushEntryToHistory(url + "#cart");
		// With two history entries, the first back must call goBack exactly once and leave the
		// page visible.
		list.onBackPressed();
		assertEquals(1, shadowOf(page).getGoBackInvocations());
		assertEquals(View.VISIBLE, page.getVisibility());
		// After that single goBack there is no earlier entry left, so this back closes the page
		// instead.
		list.onBackPressed();
		// The communication WebView is a static field of BaseActivity, read by reflection from
		// this package; get(null) works only because the field is static.
		Field field = BaseActivity.class.getDeclaredField("mCommunicationWebView");
		field.setAccessible(true);
		WebView storage = (WebView) field.get(null);
		waitFor("page hidden", () -> page.getVisibility() == View.INVISIBLE);
		assertEquals("loadDataFromLocalStorage('android','1.0.162')", shadowOf(storage).getLastEvaluatedJavascript());

		card.findViewById(R.id.text_view_table_reservation).performClick();
		assertEquals(url + "&reservation=true", shadowOf(page).getLastLoadedUrl());

		bridge.callRestaurant();
		waitFor("permission asked", () -> shadowOf(list).getLastRequestedPermission() != null);
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
		// Robolectric records a permission request as a started activity with this action;
		// consuming it here leaves the call intent as the next one in the queue.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(list).getNextStartedActivity().getAction());
		shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
		// The result callback is delivered by hand, with the request code that was recorded, after
		// the permission has been granted on the shadow application.
		list.onRequestPermissionsResult(shadowOf(list).getLastRequestedPermission().requestCode,
				new String[] { Manifest.permission.CALL_PHONE }, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent call = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+49 30 5550101", call.getDataString());
	}
}
