/*
 * Covers a start with two saved addresses and no device location. ScanActivity then shows an
 * address dialog that lists the addresses and hides its text field. Choosing a row makes that
 * address the reference location, pushes its code to the communication WebView and loads the
 * restaurants near it before the favorite dialog appears. The OK button instead hands over to
 * AddressAddActivity and closes the start screen.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.brivolio.clientapp.Dialogs.AddressDialog;
import com.brivolio.clientapp.Dialogs.AddressDialogItem;
import com.brivolio.clientapp.Dialogs.ChooseFavoriteDialog;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Screens.AddressAddActivity;
import com.brivolio.clientapp.Screens.BaseActivity;
import com.brivolio.clientapp.Screens.ScanActivity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartWithSavedAddressesTest extends AppTestBase {

	/** Two saved addresses (Berlin, New York), no device location: the address dialog lists them. */
	private ScanActivity startWithSavedAddresses() {
		// The later-saved New York address is expected as the first row of the dialog.
		save("1700000000", "Berlin", "Alexanderplatz 5", 52.5219, 13.4132);
		save("1700000100", "New York", "Broadway 1", 40.759, -73.9845);
		// With no device position, the start relies on the saved addresses.
		device(null, null);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		waitFor("address dialog", () -> ShadowDialog.getLatestDialog() instanceof AddressDialog);
		// When addresses are saved, the dialog hides its free-text field.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_address_dialog_address).getVisibility());
		return scan;
	}

	private void save(String name, String city, String street, double lat, double lng) {
		Address a = new Address();
		a.SetName(name);
		a.SetCity(city);
		a.SetAddress(street);
		a.SetLatitude(lat);
		a.SetLongitude(lng);
		// AddressMng is a shared instance, so addresses saved here are seen by the screen built
		// afterwards.
		AddressMng.getInstance(app()).SaveAddress(a);
	}

	@Test
	public void pickingSavedAddressMakesItTheReferenceAndLoadsRestaurantsNearIt() throws Exception {
		startWithSavedAddresses();
		LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.layout_dialog_content);
		assertEquals(2, rows.getChildCount());
		AddressDialogItem newYork = (AddressDialogItem) rows.getChildAt(0);
		assertEquals("1700000100", newYork.GetAddress().GetName());

		newYork.performClick();
		AddressMng addresses = AddressMng.getInstance(app());
		assertTrue(addresses.GetReferenceLocationIsAddress());
		assertEquals("1700000100", addresses.GetCurrentAddressName());
		// mCommunicationWebView is static, so get(null) returns the WebView that all screens
		// share.
		Field web = BaseActivity.class.getDeclaredField("mCommunicationWebView");
		web.setAccessible(true);
		String js = shadowOf((WebView) web.get(null)).getLastEvaluatedJavascript();
		// The current address code travels inside the pushed JSON string, hence the escaped
		// quotes.
		assertTrue(js, js.startsWith("saveDataToLocalStorage(") && js.contains("currentAddressCode\\\":\\\"1700000100"));

		waitFor("choose-favorite dialog", () -> ShadowDialog.getLatestDialog() instanceof ChooseFavoriteDialog);
		Set<Long> ids = new HashSet<>();
		for (RestaurantDB r : ClientLocalDatabaseMng.getInstance(app(), false).GetRestaurantList()) ids.add(r.GetId());
		// 201 and 202 are the set expected near New York, unlike the 101 to 105 expected near
		// Berlin.
		assertEquals(Set.of(201L, 202L), ids);
	}

	@Test
	public void addButtonOpensAddAddressScreenFirstTimeAsCurrent() {
		ScanActivity scan = startWithSavedAddresses();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_ok).performClick();
		Intent add = shadowOf(scan).getNextStartedActivity();
		assertEquals(AddressAddActivity.class.getName(), add.getComponent().getClassName());
		// Both extras must be set: this is a first-time location that is also to become the
		// current address.
		assertTrue(add.getBooleanExtra("first_time_location", false) && add.getBooleanExtra("set_as_current_address", false));
		assertTrue(scan.isFinishing());
	}
}
