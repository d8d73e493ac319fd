/*
 * Tests of the restaurant data rules that run without opening any screen. The first decodes a
 * crafted list, loads its statuses, sets a favorite and checks the sort order: favorite first,
 * then open, preorder and closed, with in review last. It then checks that re-decoding keeps the
 * favorite pointing at the new copy. The second checks per-service open status with a fallback to
 * the general status and the soonest open_in when everything is closed. The third checks that
 * distance formatting follows the locale.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brivolio.clientapp.Restaurant.OpenStatusDB;

import org.junit.Test;

public class RestaurantRulesTest extends AppTestBase {

	/**
	 * Builds one restaurant's JSON, and omits opening_status entirely when status is null. For
	 * example, (7, "YES", true, true, false, null) gives
	 * {"id":7,"uid":"r7","name":"R7","brivolio":"YES","has_delivery":true,"has_pickup":true,"order_later":false}.
	 */
	private static String restaurant(long id, String brivolio, boolean delivery, boolean pickup, boolean orderLater, String status) {
		return "{\"id\":" + id + ",\"uid\":\"r" + id + "\",\"name\":\"R" + id + "\",\"brivolio\":\"" + brivolio + "\",\"has_delivery\":" + delivery
				+ ",\"has_pickup\":" + pickup + ",\"order_later\":" + orderLater + (status == null ? "" : ",\"opening_status\":" + status) + "}";
	}

	@Test
	public void favoriteSortsFirstThenOpenPreorderClosedAndInReviewLast() {
		String open = "{\"opening\":{\"open\":true}}", closed = "{\"opening\":{\"open\":false}}";
		ClientLocalDatabaseMng db = ClientLocalDatabaseMng.getInstance(app(), true);
		// 7 has no status yet: it ranks as closed
		db.SaveRestaurantsString("{\"restaurants\":[" + restaurant(7, "YES", true, true, false, null) + ","
				+ restaurant(1, "REVIEW", true, true, true, open) + ","
				+ restaurant(2, "YES", true, true, false, closed) + "," + restaurant(3, "YES", true, true, true, closed) + ","
				+ restaurant(4, "YES", true, true, false, "{\"opening\":{\"open\":false},\"pickup\":{\"open\":true}}") + ","
				+ restaurant(5, "YES", true, true, false, closed) + ","
				+ restaurant(6, "YES", false, true, false, "{\"opening\":{\"open\":false},\"delivery\":{\"open\":true}}") + "]}");
		db.DecodeRestaurants();
		// The order is read only after the statuses are pushed into RestaurantStatusList and the
		// favorite is set.
		RestaurantStatusList.getInstance(app()).UpdateRestaurantStatusList(db.GetRestaurantList());
		db.SetFavoriteRestaurant(5);
		long[] order = db.GetRestaurantList().stream().mapToLong(r -> r.GetId()).toArray();
		// The expected order traced from the input: 5 is the favorite; 4 is open through pickup,
		// which it offers; 3 is closed but takes later orders, so it is a preorder. Then come the
		// closed ones, 7 with no status, 2, and 6, whose delivery is open but not offered; these
		// keep their input order. Last is 1, which is open but in review.
		assertArrayEquals(new long[] { 5, 4, 3, 7, 2, 6, 1 }, order);

		// A new list brings a new copy of the favorite
		db.SaveRestaurantsString("{\"restaurants\":[" + restaurant(5, "YES", true, true, false, open) + "]}");
		db.DecodeRestaurants();
		// assertSame requires the favorite to be the very object in the newly decoded list, not
		// the copy from before.
		assertSame(db.GetRestaurant(5), db.GetFavoriteRestaurant());
	}

	@Test
	public void aServiceIsOpenByItsOwnStatusOrElseByTheGeneralOneAndOnlyWhenOffered() {
		RestaurantStatusList statuses = RestaurantStatusList.getInstance(app());
		statuses.UpdateRestaurantStatusList("{\"restaurants\":[{\"id\":1,\"opening_status\":{\"opening\":{\"open\":true}}},"
				+ "{\"id\":2,\"opening_status\":{\"opening\":{\"open\":true},\"delivery\":{\"open\":false}}},"
				+ "{\"id\":3,\"opening_status\":{\"opening\":{\"open\":false},\"pickup\":{\"open\":true}}},"
				+ "{\"id\":5,\"opening_status\":{\"opening\":{\"open\":false,\"open_in\":30},\"pickup\":{\"open\":false,\"open_in\":10}}}]}");
		OpenStatusDB general = statuses.GetRestaurantStatus(1), noDelivery = statuses.GetRestaurantStatus(2),
				pickupOnly = statuses.GetRestaurantStatus(3);
		// The two flags behave as (delivery offered, pickup offered). A general open status opens
		// whichever service is offered, and nothing is open when neither is offered.
		assertTrue(general.IsOpen(true, false) && general.IsOpen(false, true));
		assertFalse(general.IsOpen(false, false));
		// 2 has delivery explicitly closed, so offering only delivery is closed; also offering
		// pickup falls back to the open general status.
		assertFalse(noDelivery.IsOpen(true, false));
		assertTrue(noDelivery.IsOpen(true, true));
		// For 3, delivery falls back to the closed general status, while its own pickup status is
		// open.
		assertFalse(pickupOnly.IsOpen(true, false));
		assertTrue(pickupOnly.IsOpen(false, true));
		// Restaurant 4 was absent from the update, so it has no status at all.
		assertNull(statuses.GetRestaurantStatus(4));
		// Closed everywhere: the soonest opening counts
		assertEquals(10, statuses.GetRestaurantStatus(5).GetOpenIn());
	}

	@Test
	public void distancesAreInMilesWhereTheLocaleIsUsAndInKilometresElsewhere() {
		// 3218.68 m is 2.0 miles at 1609.34 m per mile; 2500 m is 2.5 km. Both use one decimal
		// place.
		assertEquals("2.0 mi", Utils.GetDistanceLocalized("en_US", 3218.68f));
		assertEquals("2.5 km", Utils.GetDistanceLocalized("de_DE", 2500f));
	}
}
