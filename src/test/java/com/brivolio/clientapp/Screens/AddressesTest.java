/*
 * Drives the address screens in the Screens package end to end. The first test seeds one saved
 * address as the current reference and checks its row and static map thumbnail. It then adds an
 * address through the add screen and the map screen, edits it, deletes the seeded one and selects
 * the remaining one, which starts the restaurant list and brings restaurant 102 within a
 * kilometre. Each change is also checked in the last script evaluated on BaseActivity's shared
 * communication WebView. The second test checks the add screen's validation messages, and that a
 * failed save stores nothing and starts no screen.
 */
package com.brivolio.clientapp.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.AddressMng;
import com.brivolio.clientapp.AppTestBase;
import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.Views.AddressView;
import com.brivolio.clientapp.Views.HintEditText;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressesTest extends AppTestBase {

	@Test
	public void addressesAreListedAddedEditedDeletedAndSelected() {
		AddressMng addresses = AddressMng.getInstance(app());
		Address home = new Address();
		// This name is the key that SaveCurrentAddressName, the deletion check and GetAddress use
		// later.
		home.SetName("1700000000");
		home.SetCity("Berlin");
		home.SetAddress("Friedrichstraße 10");
		home.SetZip("10117");
		home.SetLatitude(52.517);
		home.SetLongitude(13.3889);
		home.SetPinSkipped(false);
		addresses.SaveAddress(home);
		addresses.SaveCurrentAddressName("1700000000");
		// Making the seeded address current and the reference lets the delete step show that both
		// are cleared.
		addresses.SetReferenceLocationIsAddress(true);

		AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class).setup().get();
		// row also asserts the row count, so each call checks the list size as well.
		AddressView homeView = row(choose, 0, 1);
		// Details are joined as city, street and zip, separated by ", ".
		assertEquals("Berlin, Friedrichstraße 10, 10117", text(homeView, R.id.text_view_address_details));
		ImageView thumbnail = homeView.findViewById(R.id.image_view_map_address);
		waitFor("static map thumbnail", () -> thumbnail.getVisibility() == View.VISIBLE);
		assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

		choose.findViewById(R.id.text_view_address_choose_add).performClick();
		AddressAddActivity add = next(choose, AddressAddActivity.class);
		type(add, R.id.hint_edit_city, "Berlin");
		type(add, R.id.hint_edit_street, "Alexanderplatz 5");
		add.findViewById(R.id.text_view_add_address_save).performClick();
		// The saved coordinates come from the point the map is moved to, not from the typed
		// street.
		choose = confirmOnMap(add, new LatLng(52.5221, 13.4130));
		AddressView added = row(choose, 0, 2);
		// No zip was typed, so the details end with an empty zip after the last ", ".
		assertEquals("Berlin, Alexanderplatz 5, ", text(added, R.id.text_view_address_details));
		assertEquals(52.5221, added.GetAddress().GetLatitude(), 1e-9);
		assertFalse(added.GetAddress().GetPinSkipped());
		assertTrue(lastJs().contains("Alexanderplatz 5"));

		added.findViewById(R.id.layout_edit).performClick();
		AddressAddActivity edit = next(choose, AddressAddActivity.class);
		assertEquals("Alexanderplatz 5", ((HintEditText) edit.findViewById(R.id.hint_edit_street)).GetText());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.hint_edit_street).findViewById(R.id.text_view_hint).getVisibility());
		type(edit, R.id.hint_edit_street, "Oranienstraße 20");
		edit.findViewById(R.id.text_view_add_address_save).performClick();
		choose = confirmOnMap(edit, new LatLng(52.5018, 13.4178));
		// The name is taken from the new address and used later to check the script sent on
		// selection.
		String name = added.GetAddress().GetName();
		assertEquals("Berlin, Oranienstraße 20, ", text(row(choose, 0, 2), R.id.text_view_address_details));
		// Editing replaces the address instead of adding one: there are still two rows, and the
		// script no longer holds the old street.
		assertTrue(lastJs().contains("Oranienstraße 20") && !lastJs().contains("Alexanderplatz"));

		// The newer address is listed at index 0, so the seeded one is at index 1 here.
		row(choose, 1, 2).findViewById(R.id.layout_delete).performClick();
		assertNull(addresses.GetAddress("1700000000"));
		// Deleting the current address clears the current name to "" and turns off the reference
		// flag.
		assertEquals("", addresses.GetCurrentAddressName());
		assertFalse(addresses.GetReferenceLocationIsAddress());
		assertEquals(1, ((LinearLayout) choose.findViewById(R.id.layout_address_choose_container)).getChildCount());
		assertFalse(lastJs().contains("Friedrichstra"));

		row(choose, 0, 1).findViewById(R.id.layout_select).performClick();
		// The script carries escaped JSON, so the key is matched with backslash-escaped quotes
		// around its value.
		assertTrue(lastJs().contains("currentAddressCode\\\":\\\"" + name));
		// choose is reassigned above, so an effectively final copy is needed for the lambda to
		// capture.
		Activity from = choose;
		waitFor("restaurant list", () -> shadowOf(from).peekNextStartedActivity() != null);
		assertEquals(RestaurantListActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		assertEquals(name, addresses.GetCurrentAddressName());
		// Restaurant 102 lies on Oranienstraße, so its distance from the newly selected address
		// must be under 1000.
		assertTrue(ClientLocalDatabaseMng.getInstance(app(), false).GetRestaurant(102).GetDistance() < 1000);
	}

	@Test
	public void addingRequiresCityAndStreetThatGeocode() {
		AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class).setup().get();
		AddressAddActivity add = next(choose, AddressAddActivity.class);
		// Each case gives the city, the street and the expected message. A blank " " counts as
		// missing, and a city and street that cannot be geocoded get the street message.
		String[][] cases = { { " ", "Alexanderplatz 5", add.getString(R.string.screen_add_address_fill_city) },
				{ "Berlin", " ", add.getString(R.string.screen_add_address_fill_street) },
				{ "Atlantis", "Main Road 1", add.getString(R.string.screen_add_address_fill_street) } };
		for (String[] c : cases) {
			TextView message = add.findViewById(R.id.text_view_add_address_message);
			// The message is cleared before each case so that the wait sees the new message, not
			// the one left by the previous case.
			message.setText("");
			type(add, R.id.hint_edit_city, c[0]);
			type(add, R.id.hint_edit_street, c[1]);
			add.findViewById(R.id.text_view_add_address_save).performClick();
			waitFor("message " + c[2], () -> message.getText().length() > 0);
			assertEquals(c[2], message.getText().toString());
			// After a failed save, the save button must be enabled again.
			assertTrue(add.findViewById(R.id.text_view_add_address_save).isEnabled());
		}
		assertEquals(0, AddressMng.getInstance(app()).GetAddressList().size());
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	/** The map screen that the add screen opens: the user moves the map to the point and saves; returns the address list it opens. */
	private AddressChooseActivity confirmOnMap(Activity add, LatLng point) {
		// peek leaves the intent in the queue for next to take.
		waitFor("map screen", () -> shadowOf(add).peekNextStartedActivity() != null);
		AddressMapActivity map = next(add, AddressMapActivity.class);
		waitFor("map loaded", () -> map.mMapLoaded);
		// Moving the camera does what a user's drag would: the saved point is the camera target,
		// at zoom 17.
		map.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 17));
		waitFor("save button", () -> map.findViewById(R.id.text_view_address_map_save).getVisibility() == View.VISIBLE);
		map.findViewById(R.id.text_view_address_map_save).performClick();
		return next(map, AddressChooseActivity.class);
	}

	private AddressView row(Activity choose, int index, int count) {
		LinearLayout list = choose.findViewById(R.id.layout_address_choose_container);
		assertEquals(count, list.getChildCount());
		return (AddressView) list.getChildAt(index);
	}

	/**
	 * Text goes into the inner EditText of the HintEditText.
	 */
	private static void type(Activity activity, int id, String text) {
		((HintEditText) activity.findViewById(id)).GetEditTextView().setText(text);
	}

	/**
	 * Reads the static WebView directly, which code in this package can reach.
	 */
	private static String lastJs() {
		return shadowOf(BaseActivity.mCommunicationWebView).getLastEvaluatedJavascript();
	}
}
