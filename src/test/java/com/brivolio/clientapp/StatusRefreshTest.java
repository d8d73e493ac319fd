/*
 * Checks that CheckRestaurantsStatusService refreshes restaurant statuses. One run re-sorts the
 * database list and broadcasts the status action, and the open list screen then redraws its
 * carousel in the new order with the new badge text. Destroying the service must cancel its Timer.
 * The test builds on the Berlin start of RestaurantListStartTest and its db, openList and centre
 * helpers.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Services.CheckRestaurantsStatusService;
import com.brivolio.clientapp.Views.RestaurantBigView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class StatusRefreshTest extends RestaurantListStartTest {

	/**
	 * Returns the index of the restaurant in the current database order, or -1 if the id is
	 * absent.
	 */
	private int position(long id) {
		for (int i = 0; i < db.GetRestaurantList().size(); i++) {
			if (db.GetRestaurantList().get(i).GetId() == id) return i;
		}
		return -1;
	}

	@Test
	public void theStatusServiceReSortsTheListChangesTheBadgeAndBroadcasts() throws Exception {
		startNearBerlin();
		// Kiez Pizza (105, always closed) was open when the list was loaded
		RestaurantStatusList.getInstance(app()).UpdateRestaurantStatusList(
				"{\"restaurants\":[{\"id\":105,\"opening_status\":{\"opening\":{\"open\":true}}}]}");
		// Re-sorting after the forced open status puts 105 ahead of 104, the state the service
		// should undo.
		db.SortRestaurants();
		RestaurantListActivity list = openList();
		ResourceMng res = ResourceMng.getInstance(app());
		assertTrue(position(105) < position(104));
		int before = position(105);
		// This card is centred on 105's position and should show the open badge.
		RestaurantBigView card = centre(list, before);
		assertEquals(res.GetString(R.string.screen_restaurant_page_open, "screen_restaurant_page_open"), text(card, R.id.text_view_restaurant_offline));

		// startCommand(0, 1) delivers a single start with flags 0 and start id 1.
		ServiceController<CheckRestaurantsStatusService> controller = Robolectric.buildService(CheckRestaurantsStatusService.class,
				startedService(CheckRestaurantsStatusService.class)).create().startCommand(0, 1);
		CheckRestaurantsStatusService service = controller.get();
		// What the service's timer runs every minute, on a thread of its own
		Constructor<?> task = Class.forName(CheckRestaurantsStatusService.class.getName() + "$1")
				.getDeclaredConstructor(CheckRestaurantsStatusService.class);
		task.setAccessible(true);
		// Running the task once directly avoids waiting a minute for the Timer.
		new Thread((Runnable) task.newInstance(service)).start();
		waitFor("status broadcast", () -> shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.brivolio.clientapp.UPDATE_RESTAURANT_ONLINE_STATUS".equals(i.getAction())));
		// The fresh statuses put 104 ahead of 105 again.
		assertTrue(position(104) < position(105));
		// The same card now holds whatever restaurant sits at its old position, which shows the
		// carousel was rebuilt from the re-sorted list.
		waitFor("carousel redrawn in the new order", () -> card.GetRestaurant() == db.GetRestaurantList().get(before));
		assertEquals(res.GetString(R.string.screen_restaurant_page_closed, "screen_restaurant_page_closed"),
				text(centre(list, position(105)), R.id.text_view_restaurant_offline));

		// The polling stops with the service
		Field timerField = CheckRestaurantsStatusService.class.getDeclaredField("mTimer");
		timerField.setAccessible(true);
		Timer timer = (Timer) timerField.get(service);
		controller.destroy();
		// A cancelled Timer throws IllegalStateException on schedule, so the throw shows that
		// destroy cancelled it.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() { public void run() { } }, 60000));
	}
}
