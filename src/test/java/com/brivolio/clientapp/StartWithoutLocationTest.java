/*
 * Covers starts where no location is known, which end in the address dialog with a free-text
 * field. A typed address is geocoded into the current location and opens AddressMapActivity in
 * first-time mode. That screen's Next button loads restaurants near wherever the map camera sits
 * at that moment. The second test shows that a denied location permission leads to the same
 * dialog.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivolio.clientapp.Dialogs.AddressDialog;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Screens.AddressMapActivity;
import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Screens.ScanActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

public class StartWithoutLocationTest extends AppTestBase {

	@Test
	public void typedAddressOpensFirstTimeMapWhoseNextLoadsRestaurantsNearItsCentre() {
		device(null, null);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		waitFor("address dialog", () -> ShadowDialog.getLatestDialog() instanceof AddressDialog);
		AddressDialog dialog = (AddressDialog) ShadowDialog.getLatestDialog();
		View ok = dialog.findViewById(R.id.button_dialog_ok);

		// With the field empty, OK neither closes the dialog nor starts a screen.
		ok.performClick();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(scan).peekNextStartedActivity());

		((EditText) dialog.findViewById(R.id.edit_text_address_dialog_address)).setText("Berlin, Alexanderplatz 5");
		ok.performClick();
		// Geocoding runs in the background, and the map screen starts once it resolves.
		waitFor("map screen", () -> shadowOf(scan).peekNextStartedActivity() != null);
		LatLng current = AddressMng.getInstance(app()).GetCurrentLocation();
		assertEquals(52.5219, current.latitude, 1e-4);
		assertEquals(13.4132, current.longitude, 1e-4);

		AddressMapActivity map = next(scan, AddressMapActivity.class);
		assertTrue(map.getIntent().getBooleanExtra("first_time_location", false));
		// In first-time mode the map has no back button and its save button reads Next.
		assertEquals(View.GONE, map.findViewById(R.id.button_address_map_back).getVisibility());
		TextView next = map.findViewById(R.id.text_view_address_map_save);
		assertEquals("Next", next.getText().toString());

		// The user drags the map to New York before pressing Next.
		((MapFragment) map.getFragmentManager().findFragmentById(R.id.address_map_info)).getMapAsync(
				m -> m.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.75, -73.99), 17)));
		// Idling the main looper runs the map callback and the camera move before Next is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		// Next uses the camera centre, not the geocoded Berlin address, so the restaurants
		// expected are those near New York.
		next.performClick();
		waitFor("restaurant list", () -> shadowOf(map).peekNextStartedActivity() != null);
		next(map, RestaurantListActivity.class);
		Set<Long> ids = new HashSet<>();
		for (RestaurantDB r : ClientLocalDatabaseMng.getInstance(app(), false).GetRestaurantList()) ids.add(r.GetId());
		assertEquals(Set.of(201L, 202L), ids);
	}

	@Test
	public void deniedLocationPermissionLeadsToTheAddressDialog() {
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
		// The permission request made during setup is answered as denied, using its own request
		// code.
		scan.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		waitFor("address dialog", () -> ShadowDialog.getLatestDialog() instanceof AddressDialog);
	}
}
