/*
 * Drives the sync between device data and the communication page's local storage by playing the
 * page: the test reads each script the app evaluates and answers through its callback. With data
 * on the device, the app pushes it, clears the device copy on a true answer, then pulls the data
 * back. A null answer leaves everything as it was. With an empty device the app pulls at once,
 * fills PersonalData and AddressMng, drops addresses marked skipped and ignores a reply that is
 * not valid JSON.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.brivolio.clientapp.Screens.BaseActivity;
import com.brivolio.clientapp.Screens.ScanActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * When the communication page first loads, device data goes up to its local storage and
 * comes back, or the page's data comes down. The test plays the page.
 */
public class WebStorageSyncTest extends AppTestBase {
	/**
	 * The push script begins with this call; its first argument is a JSON string literal, followed
	 * by the platform and version arguments.
	 */
	private static final String PUSH = "saveDataToLocalStorage(";
	/**
	 * The exact pull script, sent with platform android and version 1.0.162.
	 */
	private static final String PULL = "loadDataFromLocalStorage('android','1.0.162')";

	@Test
	public void deviceDataIsPushedThenClearedAndPulledBack() throws Exception {
		// The profile and one address are written straight into SharedPreferences so the start
		// finds data to push.
		app().getSharedPreferences("PersonalDataFile", Context.MODE_PRIVATE).edit().putString("first_name", "Ann")
				.putString("last_name", "Lee").putString("email", "ann.lee@mail.example").putString("phone", "123").commit();
		// The address uses the device's own field names; in the pushed document its mAddress
		// appears as street, under the address name.
		app().getSharedPreferences("address_list_file_name", Context.MODE_PRIVATE).edit().putString("address_list_db",
				"{\"address_list\":[{\"mName\":\"1700000000\",\"mAddress\":\"Hauptstr. 5\",\"mSpecialInstructions\":\"\","
				+ "\"mLatitude\":52.52,\"mLongitude\":13.405,\"mCity\":\"Berlin\",\"mZip\":\"10115\",\"mPinSkipped\":false}]}").commit();
		WebView page = startAndLoadPage();

		String script = shadowOf(page).getLastEvaluatedJavascript();
		assertTrue(script, script.startsWith(PUSH) && script.endsWith(",'android','1.0.162')"));
		// Strips the call and the trailing arguments, then parses the remaining string literal to
		// get the document the page would store:
		// saveDataToLocalStorage("{...}",'android','1.0.162') yields {...}.
		String stored = JsonParser.parseString(script.substring(PUSH.length(), script.length() - ",'android','1.0.162')".length())).getAsString();
		JsonObject data = JsonParser.parseString(stored).getAsJsonObject();
		assertEquals("ann.lee@mail.example", data.get("email").getAsString());
		assertEquals("Hauptstr. 5", data.getAsJsonObject("addresses").getAsJsonObject("1700000000").get("street").getAsString());

		// A failed push answers null: the device keeps its data
		shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
		// After a null answer the device data is kept and no new script runs.
		assertEquals("ann.lee@mail.example", PersonalData.getInstance(app()).GetEmail());
		assertEquals(script, shadowOf(page).getLastEvaluatedJavascript());

		// A true answer means the page stored the data, so the device copy is cleared and a pull
		// follows.
		shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
		assertEquals("", PersonalData.getInstance(app()).GetEmail());
		assertTrue(AddressMng.getInstance(app()).GetOldAddressList().isEmpty());
		assertEquals(PULL, shadowOf(page).getLastEvaluatedJavascript());

		// The page answers the pull with the stored document, encoded as a JSON string the way
		// evaluateJavascript returns strings, and this refills the device.
		shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(new JsonPrimitive(stored).toString());
		assertEquals("Ann", PersonalData.mFirstName);
		assertEquals("ann.lee@mail.example", PersonalData.mEmail);
		assertEquals("Berlin", AddressMng.getInstance(app()).GetAddress("1700000000").GetCity());
	}

	@Test
	public void emptyDevicePullsProfileAndAddressesDroppingSkippedPinsAndIgnoringBadJson() throws Exception {
		// With nothing on the device there is no push; the first script is the pull.
		WebView page = startAndLoadPage();
		assertEquals(PULL, shadowOf(page).getLastEvaluatedJavascript());
		String stored = "{\"firstName\":\"Eve\",\"lastName\":\"Berg\",\"phone\":\"555\",\"email\":\"eve@mail.example\","
				+ "\"currentAddressCode\":\"1700000100\",\"addresses\":{"
				+ "\"1700000100\":" + address("Alexanderplatz 5", false) + ",\"1700000200\":" + address("Hauptstr. 9", true) + "}}";
		shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(new JsonPrimitive(stored).toString());

		assertEquals("Eve", PersonalData.mFirstName);
		assertEquals("Berg", PersonalData.mLastName);
		assertEquals("eve@mail.example", PersonalData.mEmail);
		assertEquals("555", PersonalData.mPhone);
		AddressMng addresses = AddressMng.getInstance(app());
		assertEquals(1, addresses.GetAddressList().size());
		Address current = addresses.GetAddress("1700000100");
		assertEquals("Alexanderplatz 5", current.GetAddress());
		assertEquals("2", current.GetFloor());
		// The empty apartment comes back as null, while the floor keeps its 2.
		assertNull(current.GetApartment());
		assertEquals("1700000100", addresses.GetCurrentAddressName());
		// currentAddressCode makes that address the current one and the reference location.
		assertTrue(addresses.GetReferenceLocationIsAddress());

		// The page reloads and answers a document broken by a stray quote: nothing changes
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals(PULL, shadowOf(page).getLastEvaluatedJavascript());
		shadowOf(page).getLastEvaluatedJavascriptCallback()
				.onReceiveValue(new JsonPrimitive("{\"firstName\":\"Eve \"the cook\"\",\"addresses\":{}}").toString());
		assertEquals("Eve", PersonalData.mFirstName);
		assertEquals("eve@mail.example", PersonalData.mEmail);
		assertEquals(1, addresses.GetAddressList().size());

		// Quotes and backslashes stored in a value come back as they are
		JsonObject quoted = new JsonObject();
		quoted.addProperty("firstName", "Eve \"the cook\" \\ Berg");
		quoted.add("addresses", new JsonObject());
		// Built with Gson so the quotes and the backslash are escaped properly; the name must come
		// back unchanged.
		shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(new JsonPrimitive(quoted.toString()).toString());
		assertEquals("Eve \"the cook\" \\ Berg", PersonalData.mFirstName);
	}

	/** Starts the app and lets the communication page finish loading, as the WebView would. */
	private WebView startAndLoadPage() throws Exception {
		// setup is enough to create the shared WebView and load the page.
		Robolectric.buildActivity(ScanActivity.class).setup();
		Field field = BaseActivity.class.getDeclaredField("mCommunicationWebView");
		field.setAccessible(true);
		WebView page = (WebView) field.get(null);
		// The page must have been loaded before onPageFinished is played.
		assertEquals("https://www.mealorder.example/mobile/app.html", shadowOf(page).getLastLoadedUrl());
		// Calling onPageFinished by hand starts the sync, as the WebView would after loading.
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		return page;
	}

	/**
	 * Builds one address in the page's format; skipped decides whether a pull keeps it.
	 */
	private static String address(String street, boolean skipped) {
		return "{\"city\":\"Berlin\",\"street\":\"" + street + "\",\"latitude\":52.52,\"longitude\":13.41,\"skipped\":" + skipped
				+ ",\"zipcode\":\"10178\",\"bloc\":\"\",\"intercom\":\"\",\"floor\":\"2\",\"apartment\":\"\",\"moreAddress\":\"\","
				+ "\"deliveryAreasInfo\":{\"outsideDelivery\":false}}";
	}
}
