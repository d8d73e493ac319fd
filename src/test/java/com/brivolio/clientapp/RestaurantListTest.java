/*
 * Two tests on the restaurant list screen. The first starts near Berlin with the base class
 * helpers, centres each of the five cards in turn and checks the map for each: a red pin at the
 * device position, a green pin on the card's restaurant, grey pins for the rest, and a camera
 * halfway between the device and the selected restaurant. It also checks what a few specific
 * restaurants show on their cards. The second starts at another position, where the list shows its
 * recommend panel, and then checks the e-mail button, every settings drawer row, the home row and
 * the filter dialog.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.brivolio.clientapp.Dialogs.FilterDialog;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Screens.AboutActivity;
import com.brivolio.clientapp.Screens.AddressChooseActivity;
import com.brivolio.clientapp.Screens.FavoriteActivity;
import com.brivolio.clientapp.Screens.FeedbackActivity;
import com.brivolio.clientapp.Screens.LanguagesActivity;
import com.brivolio.clientapp.Screens.PrivacyActivity;
import com.brivolio.clientapp.Screens.ProfileActivity;
import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Screens.ScanActivity;
import com.brivolio.clientapp.Screens.TermsActivity;
import com.brivolio.clientapp.Views.RestaurantBigView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RestaurantListTest extends RestaurantListStartTest {

	@Test
	public void eachCentredCardShowsItsRestaurantAndIsSelectedOnTheMap() {
		startNearBerlin();
		RestaurantListActivity list = openList();
		ResourceMng res = ResourceMng.getInstance(app());
		// Five matches the restaurant count that startNearBerlin asserts.
		for (int i = 0; i < 5; i++) {
			RestaurantBigView card = centre(list, i);
			RestaurantDB r = card.GetRestaurant();
			// The red pin marks the device position and the green pin marks the selected
			// restaurant; centre has already waited for the green pin to carry this card's name.
			Marker here = pin(list, R.drawable.pin_red_48);
			LatLng selected = pin(list, R.drawable.pin_green_48).getPosition();
			assertEquals(52.52, here.getPosition().latitude, 1e-4);
			assertEquals(13.405, here.getPosition().longitude, 1e-4);
			assertEquals(Double.parseDouble(r.GetLatitude()), selected.latitude, 1e-9);
			assertEquals(Double.parseDouble(r.GetLongitude()), selected.longitude, 1e-9);
			// Six markers: the device pin plus one pin for each of the five restaurants.
			assertEquals(6, map(list).getMarkers().size());
			for (Marker m : map(list).getMarkers()) {
				assertTrue(m == here || m.getPosition() == selected || m.getIcon().getResourceId() == R.drawable.pin_grey_48);
			}
			LatLng camera = map(list).getCameraPosition().target;
			// The camera targets the midpoint of the device and the selected restaurant. For
			// example, a restaurant at latitude 52.53 gives (52.52 + 52.53) / 2 = 52.525, which
			// must match within 1e-3.
			assertEquals((52.52 + selected.latitude) / 2, camera.latitude, 1e-3);
			assertEquals((13.405 + selected.longitude) / 2, camera.longitude, 1e-3);
			// This view holds the status label (open, preorder, closed or in review) that the
			// branches below compare.
			String badge = text(card, R.id.text_view_restaurant_offline);
			// The branches go by id rather than position because the card order comes from the
			// app's sort. Ids that match no branch get only the map checks above.
			if (r.GetId() == 101) {
				assertEquals("The Barn Mitte", text(card, R.id.text_view_restaurant_name));
				assertEquals("Burgers, Grill", text(card, R.id.text_view_cuisine));
				assertEquals("0.6 km", text(card, R.id.text_view_distance));
				assertEquals(View.VISIBLE, card.findViewById(R.id.image_view_reservation).getVisibility());
				assertEquals(View.GONE, card.findViewById(R.id.image_view_preserve).getVisibility());
				assertEquals(View.VISIBLE, card.findViewById(R.id.text_view_table_reservation).getVisibility());
				assertEquals(res.GetString(R.string.screen_restaurant_page_open, "screen_restaurant_page_open"), badge);
			} else if (r.GetId() == 104) {
				assertEquals(View.GONE, card.findViewById(R.id.image_view_reservation).getVisibility());
				assertEquals(View.GONE, card.findViewById(R.id.text_view_table_reservation).getVisibility());
				assertEquals(res.GetString(R.string.screen_restaurant_page_preorder, "screen_restaurant_page_preorder"), badge);
			} else if (r.GetId() == 105) {
				assertEquals(View.GONE, card.findViewById(R.id.image_view_delivery).getVisibility());
				assertEquals(View.VISIBLE, card.findViewById(R.id.image_view_preserve).getVisibility());
				assertEquals(res.GetString(R.string.screen_restaurant_page_closed, "screen_restaurant_page_closed"), badge);
			} else if (r.GetId() == 103) {
				// A restaurant in review sorts last, so it must be the fifth card, at index 4.
				assertEquals(4, i);
				assertEquals(View.VISIBLE, card.findViewById(R.id.text_view_in_review).getVisibility());
				assertEquals(res.GetString(R.string.screen_restaurant_page_review, "screen_restaurant_page_review"), badge);
			}
		}
	}

	@Test
	public void withoutRestaurantsTheRecommendPanelWritesAnEmailAndTheMenusOpenTheirScreens() {
		// At this position the list must open showing its recommend panel instead of restaurants.
		device(48.8566, 2.3522);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		waitFor("restaurant list started", () -> shadowOf(scan).peekNextStartedActivity() != null);
		RestaurantListActivity list = next(scan, RestaurantListActivity.class);
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_recommend_restaurant).getVisibility());
		list.findViewById(R.id.button_favorite_restaurant).performClick();
		// Taking this intent off the queue keeps it out of the drawer loop, which reads one
		// started activity per click.
		Intent email = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "contact@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		View drawer = list.findViewById(R.id.left_drawer_restaurant_list);
		// The handler is called directly with a null view instead of through a click.
		list.button_settings_onClick(null);
		assertEquals(View.VISIBLE, drawer.getVisibility());
		// rows and screens are parallel arrays: the row at index i must start the screen at the
		// same index, so a new row needs its screen added at the same position.
		int[] rows = { R.id.layout_settings_profile, R.id.layout_settings_address, R.id.layout_settings_favorite,
				R.id.layout_settings_languages, R.id.layout_settings_feedback, R.id.layout_settings_terms,
				R.id.layout_settings_about, R.id.layout_settings_privacy };
		Class<?>[] screens = { ProfileActivity.class, AddressChooseActivity.class, FavoriteActivity.class, LanguagesActivity.class,
				FeedbackActivity.class, TermsActivity.class, AboutActivity.class, PrivacyActivity.class };
		for (int i = 0; i < rows.length; i++) {
			list.findViewById(rows[i]).performClick();
			// Each row's intent is consumed here; a row that starts nothing makes
			// getNextStartedActivity return null, and the chained call then fails.
			assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		}
		list.findViewById(R.id.layout_settings_home).performClick();
		// The home row hides the drawer with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, drawer.getVisibility());

		list.button_filter_onClick(null);
		// Only the most recently shown dialog is checked, so the filter dialog must be the latest
		// one opened.
		Dialog filter = ShadowDialog.getLatestDialog();
		assertTrue(filter instanceof FilterDialog && filter.isShowing());
		filter.findViewById(R.id.button_dialog_ok).performClick();
		assertFalse(filter.isShowing());
	}
}
