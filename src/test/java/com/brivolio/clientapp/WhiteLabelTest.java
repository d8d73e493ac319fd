package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Screens.AboutActivity;
import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Screens.ScanActivity;
import com.brivolio.clientapp.Views.WLChainRestaurantView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The white-label app (com.brivolio.thebarn), whose brand subscribes restaurants 101 and 102 of its chain. */
@RunWith(WhiteLabelRunner.class)
public class WhiteLabelTest extends AppTestBase {

	@Test
	public void startLoadsSubscribedRestaurantsIntoTheChainList() {
		device(52.52, 13.405);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		assertEquals(app().getString(R.string.launch_screen_first_slogan).toUpperCase(),
				((TextView) scan.findViewById(R.id.text_view_enjoy)).getText().toString());
		assertEquals(View.GONE, scan.findViewById(R.id.text_view_rest_you_love).getVisibility());

		waitFor("restaurant list started", () -> shadowOf(scan).peekNextStartedActivity() != null);
		assertEquals(7, WLRestaurantMng.getInstance(app()).GetWLRestaurantsData().GetCompanyId());
		List<Long> ids = new ArrayList<>();
		for (RestaurantDB r : ClientLocalDatabaseMng.getInstance(app(), false).GetRestaurantList()) ids.add(r.GetId());
		assertTrue("loaded " + ids, ids.size() == 2 && ids.contains(101L) && ids.contains(102L));

		RestaurantListActivity list = next(scan, RestaurantListActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, list.findViewById(R.id.recycler_view).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_wl_chain_master).getVisibility());
		LinearLayout chain = (LinearLayout) list.findViewById(R.id.layout_wl_chain);
		assertEquals(2, chain.getChildCount());
		assertTrue(chain.getChildAt(0) instanceof WLChainRestaurantView);
		assertEquals("The Barn Mitte", ((TextView) chain.getChildAt(0).findViewById(R.id.text_view_name)).getText().toString());
		assertEquals("The Barn Kreuzberg", ((TextView) chain.getChildAt(1).findViewById(R.id.text_view_name)).getText().toString());

		int red = 0, green = 0;
		for (Marker m : map(list, R.id.map_restaurant_list_info).getMarkers()) {
			if (m.getIcon().getResourceId() == R.drawable.pin_red_48) red++;
			else if (m.getIcon().getResourceId() == R.drawable.pin_green_48) green++;
		}
		assertEquals(1, red);
		assertEquals(2, green);

		assertEquals(View.GONE, list.findViewById(R.id.layout_settings_favorite).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.layout_settings_feedback).getVisibility());
		list.findViewById(R.id.layout_settings_about).performClick();
		AboutActivity about = next(list, AboutActivity.class);
		String aboutUrl = shadowOf((WebView) about.findViewById(R.id.web_view_about)).getLastLoadedUrl();
		assertTrue(aboutUrl, aboutUrl.startsWith(api.apiBase() + "clientapp/about/?") && aboutUrl.endsWith("&company_id=7"));

		// Both ordering and reservation: the row offers both buttons for 3 s; see-menu then opens the page
		View row = chain.getChildAt(0);
		View buttons = row.findViewById(R.id.layout_buttons);
		row.performClick();
		assertEquals(View.VISIBLE, buttons.getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_view_see_menu).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.text_view_table_reservation).getVisibility());
		waitFor("buttons hidden after 3 s", () -> buttons.getVisibility() == View.GONE);
		row.findViewById(R.id.text_view_see_menu).performClick();
		String page = shadowOf((WebView) list.findViewById(R.id.web_view_content)).getLastLoadedUrl();
		assertTrue(page, page.contains("/order/?restaurant=101&") && page.contains("&source=android_branded&branded=true&"));
		assertFalse(page, page.contains("reservation=true"));
	}

	@Test
	public void chainRowWithoutReservationOpensThePageAtOnce() throws Exception {
		// The list the app would hold if the brand subscribed 101 and 103 (103 takes no reservations)
		AddressMng.getInstance(app()).SaveCurrentLocation(new LatLng(52.52, 13.405));
		WLRestaurantMng.getInstance(app()).SaveWLRestaurantsData(
				"{\"company_id\":7,\"restaurants\":[{\"id\":101,\"subscription\":true},{\"id\":103,\"subscription\":true}]}");
		RestResponse response = new PollRestaurantsTask(app()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get(15, TimeUnit.SECONDS);
		ClientLocalDatabaseMng db = ClientLocalDatabaseMng.getInstance(app(), true);
		db.SaveRestaurantsString(response.mResponse);
		db.DecodeRestaurants();
		RestaurantStatusList.getInstance(app()).UpdateRestaurantStatusList(db.GetRestaurantList());

		RestaurantListActivity list = Robolectric.buildActivity(RestaurantListActivity.class).setup().get();
		LinearLayout chain = (LinearLayout) list.findViewById(R.id.layout_wl_chain);
		View row = chain.getChildAt(1);
		assertEquals("The Barn Prenzlauer Berg", ((TextView) row.findViewById(R.id.text_view_name)).getText().toString());
		row.performClick();
		assertEquals(View.GONE, row.findViewById(R.id.layout_buttons).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_web_loader).getVisibility());
		String page = shadowOf((WebView) list.findViewById(R.id.web_view_content)).getLastLoadedUrl();
		assertTrue(page, page.contains("/order/?restaurant=103&") && !page.contains("reservation=true"));
	}
}
