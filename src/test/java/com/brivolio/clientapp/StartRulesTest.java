package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brivolio.apistandin.ApiStandIn;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.Test;

public class StartRulesTest extends AppTestBase {

	@Test
	public void countryOnlyGeocodeAnswerIsRetriedWithTheShortAddressInTheGeoIpCountry() {
		// "USA" alone is recognised; the retry asks for "Alexanderplatz" in Germany.
		LatLng found = Utils.getLatLong(Utils.getLocationInfo(app(), "Alexanderplatz; USA", "DE"));
		assertEquals(52.5219, found.latitude, 1e-4);
		assertEquals(13.4132, found.longitude, 1e-4);
		// "Broadway" is not in Germany: the retry finds nothing, and its empty answer replaces the country.
		assertNull(Utils.getLatLong(Utils.getLocationInfo(app(), "Broadway; Germany", "DE")));
		// An answer that is not country-only is kept as it is.
		assertEquals(40.759, Utils.getLatLong(Utils.getLocationInfo(app(), "Broadway, New York", "DE")).latitude, 1e-4);
	}

	@Test
	public void restClientReportsFailuresAsNon200AndUpgradeRequiredAsBroadcast() throws IOException {
		RestClient neverRun = new RestClient(app());
		neverRun.SetUrl(api.apiBase() + "device_location");
		assertNotEquals(200, neverRun.getResponseCode());

		RestClient refused = new RestClient(app());
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			refused.SetUrl("http://127.0.0.1:" + s.getLocalPort() + "/api/device_location");
		}
		try {
			refused.Execute(RequestMethod.GET);
		} catch (IOException expected) {
		}
		assertNotEquals(200, refused.getResponseCode());

		// Parameters added before the URL is set still go into its query.
		RestClient nearby = new RestClient(app());
		nearby.AddParam("lat", "40.75");
		nearby.AddParam("lng", "-73.99");
		nearby.SetUrl(api.apiBase() + "restaurant/");
		nearby.Execute(RequestMethod.GET);
		assertEquals(200, nearby.getResponseCode());
		assertEquals(2, JsonParser.parseString(nearby.getResponse()).getAsJsonObject().getAsJsonArray("restaurants").size());

		ApiStandIn strict = new ApiStandIn(Paths.get("stubs/api/data"), "1.0.163");
		strict.start(0);
		try {
			RestClient old = new RestClient(app());
			old.SetUrl(strict.apiBase() + "device_location");
			old.Execute(RequestMethod.GET);
			assertEquals(426, old.getResponseCode());
		} finally {
			strict.stop();
		}
		assertTrue(shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.brivolio.clientapp.APP_NEEDS_UPDATE".equals(i.getAction())));
	}
}
