/*
 * Covers the first start with a device location near Berlin. ScanActivity loads the language pack,
 * the GeoIP country and the nearby restaurants, sorts the restaurants by status and offers a
 * dialog to pick a favorite. Picking a row stores it, moves it to the head of the list and opens
 * RestaurantListActivity with it selected, and a later start skips the dialog. Picking the
 * dialog's action row instead records that a choice was made, with no favorite.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.Dialogs.ChooseFavoriteDialog;
import com.brivolio.clientapp.Dialogs.ChooseFavoriteItem;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Screens.ScanActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartNearDeviceTest extends AppTestBase {

	/** Starts near Berlin and waits for the first-run choose-favorite dialog. */
	private ScanActivity startNearBerlin() {
		device(52.52, 13.405);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		// Waiting for the dialog makes every test begin after the start sequence has reached it.
		waitFor("choose-favorite dialog", () -> ShadowDialog.getLatestDialog() instanceof ChooseFavoriteDialog);
		return scan;
	}

	private static String text(View textView) {
		return ((TextView) textView).getText().toString();
	}

	private static List<Long> ids(List<RestaurantDB> restaurants) {
		List<Long> ids = new ArrayList<>();
		for (RestaurantDB r : restaurants) ids.add(r.GetId());
		return ids;
	}

	@Test
	public void firstRunLoadsNearbyRestaurantsAndPickedFavoriteComesFirst() {
		ScanActivity scan = startNearBerlin();
		// These are the texts shown before the pack applies; a later start shows the pack's text
		// instead.
		assertEquals("ENJOY FOOD FROM", text(scan.findViewById(R.id.text_view_enjoy)));
		assertEquals("the restaurants you love", text(scan.findViewById(R.id.text_view_rest_you_love)));

		ResourceMng res = ResourceMng.getInstance(app());
		// The pack and the country are fetched in the background, so each one is waited for.
		waitFor("language pack", () -> res.GetSelectedLanguageCode().equals("en"));
		assertEquals("Hungry?", res.GetString(R.string.launch_screen_first_line, "launch_screen_first_line"));
		waitFor("GeoIP country", () -> AddressMng.getInstance(app()).GetCountry().equals("DE"));

		ClientLocalDatabaseMng db = ClientLocalDatabaseMng.getInstance(app(), false);
		List<Long> order = ids(db.GetRestaurantList());
		assertEquals(5, order.size());
		assertTrue(order.containsAll(List.of(101L, 102L, 103L, 104L, 105L)));
		// The list is also saved as JSON in the DatabaseDataClient preferences under the key
		// restaurants.
		assertTrue(app().getSharedPreferences("DatabaseDataClient", 0).getString("restaurants", "").contains("\"id\":105"));
		for (long id : order) assertNotNull(RestaurantStatusList.getInstance(app()).GetRestaurantStatus(id));
		// open, preorder, closed, in review
		assertTrue(order.indexOf(101L) < order.indexOf(104L) && order.indexOf(104L) < order.indexOf(105L)
				&& order.indexOf(105L) < order.indexOf(103L));

		Dialog dialog = ShadowDialog.getLatestDialog();
		LinearLayout rows = dialog.findViewById(R.id.layout_dialog_content);
		// The dialog has one row per restaurant, in the order of the database list, and this is
		// checked row by row.
		assertEquals(5, rows.getChildCount());
		ChooseFavoriteItem curryEck = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			ChooseFavoriteItem row = (ChooseFavoriteItem) rows.getChildAt(i);
			assertEquals(db.GetRestaurantList().get(i).GetName(), text(row.findViewById(R.id.text_view_restaurant_name)));
			if (row.GetRestaurant().GetId() == 104) curryEck = row;
		}
		// Before the click 104 sorts after 101; afterwards it is both the favorite and first in
		// the list.
		curryEck.performClick();
		assertEquals(104, db.GetFavoriteRestaurant().GetId());
		assertEquals(104, db.GetRestaurantList().get(0).GetId());
		next(scan, RestaurantListActivity.class);
		// Once the list screen opens, the favorite is also the selected restaurant.
		assertEquals(104, db.GetSelectedRestaurant().GetId());

		// A later start: the favorite is chosen, so the list opens without the dialog (and the pack's texts show).
		ScanActivity again = Robolectric.buildActivity(ScanActivity.class).setup().get();
		assertEquals("HUNGRY?", text(again.findViewById(R.id.text_view_enjoy)));
		// Even without the dialog, the list screen is started asynchronously.
		waitFor("restaurant list", () -> shadowOf(again).peekNextStartedActivity() != null);
		next(again, RestaurantListActivity.class);
		// The latest dialog is still the one from the first start, so no new dialog was shown.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void pickingOtherOpensListWithoutFavorite() {
		ScanActivity scan = startNearBerlin();
		// The action row gives no favorite, but the flag that the user chose is still set.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_actions).performClick();
		next(scan, RestaurantListActivity.class);
		assertNull(ClientLocalDatabaseMng.getInstance(app(), false).GetFavoriteRestaurant());
		assertTrue(Utils.GetUserChoseFavorite(app()));
	}
}
