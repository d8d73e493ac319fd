package com.brivolio.clientapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivolio.apistandin.ApiStandIn;
import com.brivolio.clientapp.Screens.BaseActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test against the API stand-in on 127.0.0.1, with the app's singletons reset, and
 * plays the host's part: starting what the app starts and idling the main looper while its
 * threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ApiStandIn api;

	@BeforeClass
	public static void startApi() {
		api = new ApiStandIn(Paths.get("stubs/api/data"), null);
		// Port 0 takes a free port; the app reads its API base from this property.
		api.start(0);
		System.setProperty("brivolio.api", api.apiBase());
	}

	@AfterClass
	public static void stopApi() {
		api.stop();
	}

	@Before
	public void resetApp() throws Exception {
		// Every singleton that keeps a static mInstance is listed here; one left out carries its
		// state into the next test.
		for (Class<?> c : new Class<?>[] { ClientLocalDatabaseMng.class, PersonalData.class, AddressMng.class, ResourceMng.class,
				RestaurantStatusList.class, WLRestaurantMng.class, com.brivolio.clientapp.EventMng.EventMng.class }) {
			Field f = c.getDeclaredField("mInstance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// The shared web view is static too and would outlive the test's activity.
		Field web = BaseActivity.class.getDeclaredField("mCommunicationWebView");
		web.setAccessible(true);
		web.set(null, null);
		// Static profile fields, cleared so a test can check that they start empty.
		PersonalData.mFirstName = PersonalData.mLastName = PersonalData.mEmail = PersonalData.mPhone = "";
	}

	/**
	 * Lets the app's short timers of this test (a centred card's 500 ms selection, ...) fire now, so
	 * that none posts into the next test and builds its singletons on this test's context.
	 */
	@After
	public void settleApp() throws InterruptedException {
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until the condition holds, letting the app's threads work meanwhile. */
	protected void waitFor(String what, BooleanSupplier condition) {
		// Fails after 15 s, naming what was awaited.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			// The real sleep lets background threads progress between idles.
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		// Runs whatever the work that met the condition posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device: location permission granted and, when lat/lng are given, a known location. */
	protected void device(Double lat, Double lng) {
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		if (lat != null) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(lat);
			// lng must be given whenever lat is, since unboxing a null throws.
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
		}
	}

	/** Builds and shows the activity that the given one started last, as the host would. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		// Takes the intent off the queue, so a second call sees the next one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from, intent != null);
		assertTrue("started " + intent.getComponent() + ", not " + expected, intent.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** A screen's map, as its map fragment hands it on. */
	protected static GoogleMap map(Activity screen, int fragment) {
		GoogleMap[] map = new GoogleMap[1];
		((MapFragment) screen.getFragmentManager().findFragmentById(fragment)).getMapAsync(m -> map[0] = m);
		// The map arrives through a posted callback; the result is null if it never came.
		shadowOf(Looper.getMainLooper()).idle();
		return map[0];
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
