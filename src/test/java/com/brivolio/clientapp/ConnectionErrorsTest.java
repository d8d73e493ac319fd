/*
 * Tests the error dialog the app shows when its API can't be reached, and what each of its two
 * buttons does. apiDown points the app at a port with nothing listening; apiUp, which also runs
 * after every test, restores the ApiStandIn base. Each test lowers the API just before a screen's
 * request, waits for the dialog through errorDialog, raises the API again and presses a button.
 * apiUp has to come before Retry so that the repeated request reaches the server.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brivolio.clientapp.Dialogs.AddressDialog;
import com.brivolio.clientapp.Dialogs.ChooseFavoriteDialog;
import com.brivolio.clientapp.Dialogs.MyDialog;
import com.brivolio.clientapp.Screens.AddressChooseActivity;
import com.brivolio.clientapp.Screens.AddressMapActivity;
import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Screens.ScanActivity;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ConnectionErrorsTest extends AppTestBase {

	/** Points the app at a closed port on 127.0.0.1, so every request is refused. */
	private void apiDown() throws IOException {
		// Port 0 picks a free port; the socket closes at the end of the try, so connections to
		// that port are refused from then on.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("brivolio.api", "http://127.0.0.1:" + s.getLocalPort() + "/api/");
		}
	}

	/**
	 * Also runs when a test fails midway, so the next test never starts with the unreachable URL.
	 */
	@After
	public void apiUp() {
		System.setProperty("brivolio.api", api.apiBase());
	}

	private MyDialog errorDialog(String okText, String retryText) {
		// Waits on the latest dialog, since the request fails on a background thread some time
		// after the screen is built.
		waitFor("connection dialog", () -> ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		// The ok button carries the first label and the cancel button the second; in these tests
		// the cancel button is the one labelled Retry.
		assertEquals(okText, ((TextView) d.findViewById(R.id.button_dialog_ok)).getText().toString());
		assertEquals(retryText, ((TextView) d.findViewById(R.id.button_dialog_cancel)).getText().toString());
		return (MyDialog) d;
	}

	@Test
	public void failedRestaurantLoadOffersExitAndRetryWhichLoadsAgain() throws Exception {
		apiDown();
		device(52.52, 13.405);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		MyDialog dialog = errorDialog("Exit", "Retry");
		apiUp();
		dialog.findViewById(R.id.button_dialog_cancel).performClick();
		waitFor("choose-favorite dialog", () -> ShadowDialog.getLatestDialog() instanceof ChooseFavoriteDialog);
		// After Retry the list holds the five restaurants the API serves, so the second request
		// really loaded.
		assertEquals(5, ClientLocalDatabaseMng.getInstance(scan, false).GetRestaurantList().size());
	}

	@Test
	public void failedGeocodingOffersRetryWhichAsksForTheAddressAgain() throws Exception {
		apiDown();
		// Without a location fix the app asks for an address, and geocoding it is the request that
		// fails.
		device(null, null);
		Robolectric.buildActivity(ScanActivity.class).setup();
		waitFor("address dialog", () -> ShadowDialog.getLatestDialog() instanceof AddressDialog);
		Dialog first = ShadowDialog.getLatestDialog();
		((EditText) first.findViewById(R.id.edit_text_address_dialog_address)).setText("Berlin, Alexanderplatz 5");
		first.findViewById(R.id.button_dialog_ok).performClick();
		errorDialog("Exit", "Retry").findViewById(R.id.button_dialog_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog again = ShadowDialog.getLatestDialog();
		// Retry must open a new AddressDialog instance rather than leave the first one showing.
		assertTrue(again instanceof AddressDialog && again.isShowing() && again != first);
	}

	@Test
	public void failedLoadOnAddressScreensOffersCancelToTheListAndRetry() throws Exception {
		// Map screen: Retry loads again.
		AddressMng.getInstance(app()).SaveCurrentLocation(new LatLng(52.52, 13.405));
		AddressMapActivity map = Robolectric.buildActivity(AddressMapActivity.class,
				new Intent(app(), AddressMapActivity.class).putExtra("first_time_location", true)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		apiDown();
		map.findViewById(R.id.text_view_address_map_save).performClick();
		MyDialog dialog = errorDialog("Cancel", "Retry");
		apiUp();
		dialog.findViewById(R.id.button_dialog_cancel).performClick();
		// peek leaves the intent in place so that assertList can still take it.
		waitFor("restaurant list", () -> shadowOf(map).peekNextStartedActivity() != null);
		assertList(map);
		assertEquals(5, ClientLocalDatabaseMng.getInstance(app(), false).GetRestaurantList().size());

		// Address list screen: Cancel goes on to the restaurant list.
		Address home = new Address();
		home.SetName("1700000000");
		home.SetLatitude(52.5219);
		home.SetLongitude(13.4132);
		// A saved address gives the choose screen an entry for layout_select to pick.
		AddressMng.getInstance(app()).SaveAddress(home);
		AddressChooseActivity choose = Robolectric.buildActivity(AddressChooseActivity.class).setup().get();
		apiDown();
		choose.findViewById(R.id.layout_select).performClick();
		// The button labelled Cancel goes on to the restaurant list without loading again.
		errorDialog("Cancel", "Retry").findViewById(R.id.button_dialog_ok).performClick();
		assertList(choose);
	}

	private void assertList(Activity from) {
		// getNextStartedActivity removes the intent it returns.
		Intent list = shadowOf(from).getNextStartedActivity();
		assertEquals(RestaurantListActivity.class.getName(), list.getComponent().getClassName());
	}
}
