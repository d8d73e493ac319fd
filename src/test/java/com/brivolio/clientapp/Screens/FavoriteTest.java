/*
 * Tests of the favorite screen. The first starts near Berlin from a fresh start and closes the
 * favorite question to reach the list, then opens the favorite screen from the settings drawer.
 * There it picks 101, expands the bottom panel, removes the favorite and picks 102, checking the
 * details shown for it. Finally it opens that restaurant, which finishes the screen and, once the
 * result is handed back, makes the list load the ordering page for 102. The second test seeds two
 * restaurants directly and checks the opening-hours rows in 12- and 24-hour format. It also checks
 * that re-initialising after a change of favorite updates the delivery icon and the map pin.
 */
package com.brivolio.clientapp.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivolio.clientapp.AppTestBase;
import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.Dialogs.ChooseFavoriteDialog;
import com.brivolio.clientapp.Dialogs.ChooseFavoriteItem;
import com.brivolio.clientapp.Dialogs.RemoveFavoriteDialog;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

public class FavoriteTest extends AppTestBase {

	@Test
	public void favoriteIsChosenShownRemovedAndOpened() {
		// Twelve-hour format, so the hours below are read with AM and PM.
		ShadowSettings.set24HourTimeFormat(false);
		device(52.52, 13.405);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		waitFor("choose-favorite dialog and the English pack", () -> ShadowDialog.getLatestDialog() instanceof ChooseFavoriteDialog
				&& ResourceMng.getInstance(scan).GetSelectedLanguageCode().equals("en"));
		// Clicking the actions row closes the favorite question and the start continues to the
		// list.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_actions).performClick();
		RestaurantListActivity list = next(scan, RestaurantListActivity.class);
		// The centred card selects its restaurant 500 ms after it is shown; let that pass first.
		waitFor("first card selected", () -> list.findViewById(R.id.layout_bottom_action).getVisibility() == View.VISIBLE);
		list.findViewById(R.id.layout_settings_favorite).performClick();
		Intent request = shadowOf(list).getNextStartedActivity();
		// The screen is built from the intent the list started, so its result can be handed back
		// to the list against the same request.
		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class, request).setup().get();
		// Idling the main looper runs the work the screen has posted, before the empty state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, favorite.findViewById(R.id.layout_empty).getVisibility());

		pick(favorite, 101);
		assertEquals(View.GONE, favorite.findViewById(R.id.layout_empty).getVisibility());
		View panel = ((ViewGroup) favorite.findViewById(R.id.sliding_layout)).getChildAt(1);
		// The collapsed top is recorded here; expanding moves the panel up, to a smaller top.
		int collapsedTop = panel.getTop();
		favorite.findViewById(R.id.view_bottom_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(panel.getTop() < collapsedTop);
		assertEquals(View.VISIBLE, favorite.findViewById(R.id.view_bottom_actions).getVisibility());
		((ViewGroup) favorite.findViewById(R.id.view_bottom_actions)).getChildAt(0).performClick();
		// The first bottom action must open the confirmation dialog, and its remove button does
		// the actual removal.
		Dialog remove = ShadowDialog.getLatestDialog();
		assertTrue(remove instanceof RemoveFavoriteDialog);
		remove.findViewById(R.id.text_view_dialog_remove).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ClientLocalDatabaseMng.getInstance(favorite, false).GetFavoriteRestaurant());
		assertEquals(View.VISIBLE, favorite.findViewById(R.id.layout_empty).getVisibility());
		// Removing the favorite collapses the panel back to its recorded top.
		assertEquals(collapsedTop, panel.getTop());

		pick(favorite, 102);
		GoogleMap map = map(favorite, R.id.map_favorite);
		// The favorite's pin is the last marker on the map.
		assertEquals("The Barn Kreuzberg", map.getMarkers().get(map.getMarkers().size() - 1).getTitle());
		assertEquals("Oranienstraße 20, 10999 Berlin", text(favorite, R.id.text_view_restaurant_address));
		assertEquals("Burgers", text(favorite, R.id.text_view_cuisine));
		assertEquals("+49 30 5550102", text(favorite, R.id.text_view_restaurant_phone));
		assertEquals(View.GONE, favorite.findViewById(R.id.image_view_delivery).getVisibility());
		assertEquals(View.VISIBLE, favorite.findViewById(R.id.image_view_pickup).getVisibility());
		assertEquals(View.GONE, favorite.findViewById(R.id.layout_info_delivery).getVisibility());
		// Two hours blocks are shown, and the pickup block closes earlier than the general one.
		assertHours(favorite.findViewById(R.id.layout_info_open_hours), "Monday - Saturday", "11:00 AM - 10:00 PM");
		assertHours(favorite.findViewById(R.id.layout_info_open_hours_pickup), "Monday - Saturday", "11:00 AM - 09:30 PM");

		favorite.findViewById(R.id.view_bottom_button).performClick();
		favorite.findViewById(R.id.text_view_view_restaurant).performClick();
		assertTrue(favorite.isFinishing());
		// The finished screen's result is delivered to the list by hand; the list must then load
		// the order page for 102.
		shadowOf(list).receiveResult(request, shadowOf(favorite).getResultCode(), null);
		String page = shadowOf((WebView) list.findViewById(R.id.web_view_content)).getLastLoadedUrl();
		assertTrue(page, page.contains("/order/?restaurant=102&language_code=en&"));
	}

	@Test
	public void openingHoursShowDayRangesInTheDeviceTimeFormat() {
		ClientLocalDatabaseMng db = ClientLocalDatabaseMng.getInstance(app(), false);
		// day_of_week reads as a day bitmask, with the lowest bit for Monday: 31 is bits 0 to 4,
		// Mon - Fri, and 93 is bits 0, 2, 3, 4 and 6, Mon, Wed - Fri, Sun. Minutes run from
		// midnight: 540 is 09:00 and 1500 is 25:00, shown as 01:00, while 720 is 12:00 and 1440 is
		// shown as 12:00 AM or 00:00.
		db.SaveRestaurantsString("{\"restaurants\":[{\"id\":7,\"uid\":\"u7\",\"name\":\"Hours\",\"latitude\":52.5,\"longitude\":13.4,"
				+ "\"has_pickup\":false,\"has_delivery\":false,\"order_later\":false,\"opening_hours\":["
				+ "{\"type\":\"opening\",\"day_of_week\":31,\"begin_minute\":540,\"end_minute\":1500},"
				+ "{\"type\":\"opening\",\"day_of_week\":93,\"begin_minute\":720,\"end_minute\":1440}]},"
				+ "{\"id\":8,\"uid\":\"u8\",\"name\":\"Delivers\",\"latitude\":52.6,\"longitude\":13.4,\"has_pickup\":true,\"has_delivery\":true,\"order_later\":false,\"opening_hours\":[]}]}");
		db.DecodeRestaurants();
		db.SetFavoriteRestaurant(db.GetRestaurant(7));
		ShadowSettings.set24HourTimeFormat(false);
		// No intent is given here; the screen shows the favorite already stored in the database.
		FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup hours = favorite.findViewById(R.id.layout_info_open_hours);
		// One row for each opening rule.
		assertEquals(2, hours.getChildCount());
		assertHours(hours, "Mon - Fri", "09:00 AM - 01:00 AM", "Mon, Wed - Fri, Sun", "12:00 PM - 12:00 AM");
		ShadowSettings.set24HourTimeFormat(true);
		// InitScreenState rebuilds the rows, so the new 24-hour setting is picked up without
		// rebuilding the activity.
		favorite.InitScreenState();
		assertHours(hours, "Mon - Fri", "09:00 - 01:00", "Mon, Wed - Fri, Sun", "12:00 - 00:00");
		assertEquals(View.GONE, favorite.findViewById(R.id.image_view_delivery).getVisibility());

		// A new favorite that delivers shows the delivery icon again, and only its own pin
		db.SetFavoriteRestaurant(db.GetRestaurant(8));
		// Re-initialising shows the new favorite: the delivery icon returns, and the old
		// favorite's pin is removed.
		favorite.InitScreenState();
		assertEquals(View.VISIBLE, favorite.findViewById(R.id.image_view_delivery).getVisibility());
		GoogleMap map = map(favorite, R.id.map_favorite);
		assertEquals(1, map.getMarkers().size());
		assertEquals("Delivers", map.getMarkers().get(0).getTitle());
	}

	/** Adds a favorite the way the empty state offers: the dialog lists the loaded restaurants and the pick becomes the favorite. */
	private void pick(FavoriteActivity favorite, long id) {
		favorite.findViewById(R.id.text_view_add_restaurant).performClick();
		ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_content);
		// The dialog lists all five loaded restaurants.
		assertEquals(5, items.getChildCount());
		for (int i = 0; i < items.getChildCount(); i++) {
			// Only the item with a matching id is clicked; if no item matches, the favorite check
			// below fails.
			if (((ChooseFavoriteItem) items.getChildAt(i)).GetRestaurant().GetId() == id) items.getChildAt(i).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(id, ClientLocalDatabaseMng.getInstance(favorite, false).GetFavoriteRestaurant().GetId());
	}

	/** The first rows of an hours layout: their days and their times. */
	private static void assertHours(ViewGroup layout, String... daysAndTimes) {
		for (int i = 0; i < daysAndTimes.length; i++) {
			// Each row holds the days at child 0 and the times at child 1. i / 2 picks the row and
			// i % 2 the column, so i = 3 reads the times of row 1.
			assertEquals(daysAndTimes[i], ((TextView) ((ViewGroup) layout.getChildAt(i / 2)).getChildAt(i % 2)).getText().toString());
		}
	}

	private static String text(FavoriteActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
