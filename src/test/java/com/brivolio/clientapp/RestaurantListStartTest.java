package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Screens.ScanActivity;
import com.brivolio.clientapp.Views.RestaurantBigView;
import com.brivolio.clientapp.Views.RestaurantRecyclerView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.robolectric.Robolectric;

/** A later start near Berlin (favorite question answered, no favorite) up to the restaurant list, and what the list shows. */
public abstract class RestaurantListStartTest extends AppTestBase {
	/**
	 * Kept so that openList can take the list screen the start launched from it.
	 */
	protected ScanActivity scan;
	protected ClientLocalDatabaseMng db;

	/** Runs the start until it has loaded the restaurants and started the list screen (built by openList). */
	protected void startNearBerlin() {
		device(52.52, 13.405);
		// With the favorite question already answered, the start shows no choose-favorite dialog
		// and goes on to the list.
		Utils.SetUserChoseFavorite(app());
		scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		// The list start is awaited only after the English pack is selected.
		waitFor("language pack", () -> ResourceMng.getInstance(app()).GetSelectedLanguageCode().equals("en"));
		// peek leaves the intent in place for next() in openList.
		waitFor("restaurant list started", () -> shadowOf(scan).peekNextStartedActivity() != null);
		db = ClientLocalDatabaseMng.getInstance(app(), false);
		// Five restaurants near Berlin; the tests walk five cards and five dialog items.
		assertEquals(5, db.GetRestaurantList().size());
	}

	protected RestaurantListActivity openList() {
		RestaurantListActivity list = next(scan, RestaurantListActivity.class);
		waitFor("map ready", () -> map(list).getMarkers().size() > 0);
		return list;
	}

	protected GoogleMap map(RestaurantListActivity list) {
		return map(list, R.id.map_restaurant_list_info);
	}

	protected Marker pin(RestaurantListActivity list, int icon) {
		for (Marker m : map(list).getMarkers()) {
			// Pins are told apart only by icon: the first match is returned, null if there is
			// none.
			if (m.getIcon().getResourceId() == icon) return m;
		}
		return null;
	}

	/** The card the carousel shows full size in its centre. */
	protected RestaurantBigView centreCard(RestaurantListActivity list) {
		RestaurantRecyclerView carousel = list.findViewById(R.id.recycler_view);
		for (int i = 0; i < carousel.getChildCount(); i++) {
			// Only the centred card has full scale; null while no card is at 1, for example
			// mid-scroll.
			if (carousel.getChildAt(i).getScaleX() == 1f) return (RestaurantBigView) carousel.getChildAt(i);
		}
		return null;
	}

	/** Brings a card to the centre and waits until it is selected: its bar shown and its green pin on the map. */
	protected RestaurantBigView centre(RestaurantListActivity list, int position) {
		((RestaurantRecyclerView) list.findViewById(R.id.recycler_view)).scrollToPosition(position);
		// Compared by identity: the card must hold the very object in the database list.
		waitFor("card " + position + " in the centre",
				() -> centreCard(list) != null && centreCard(list).GetRestaurant() == db.GetRestaurantList().get(position));
		RestaurantBigView card = centreCard(list);
		// Selection comes later than centring, so it is awaited on its own.
		waitFor("card " + position + " selected", () -> db.GetSelectedRestaurant() == card.GetRestaurant()
				&& card.findViewById(R.id.layout_bottom_action).getVisibility() == View.VISIBLE
				&& pin(list, R.drawable.pin_green_48) != null
				&& pin(list, R.drawable.pin_green_48).getTitle().equals(card.GetRestaurant().GetName()));
		return card;
	}

	/** The intent with which the app started the given service (the host starts it: Robolectric.buildService). */
	protected Intent startedService(Class<?> service) {
		Intent intent = shadowOf(app()).getNextStartedService();
		// Services started before it are taken and dropped; the service must have been started.
		while (!intent.getComponent().getClassName().equals(service.getName())) {
			intent = shadowOf(app()).getNextStartedService();
		}
		return intent;
	}
}
