package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.junit.Test;

public class StartRulesTest extends AppTestBase {

	@Test
	public void countryOnlyGeocodeAnswerIsRetriedWithTheShortAddressInTheGeoIpCountry() {
		// "USA" alone is recognised; the retry asks for "Alexanderplatz" in Germany.
		LatLng found = Utils.getLatLong(Utils.getLocationInfo(app(), "Alexanderplatz; USA", "DE"));
		// A tolerance of 1e-4 degrees is about 11 m of latitude.
		assertEquals(52.5219, found.latitude, 1e-4);
		assertEquals(13.4132, found.longitude, 1e-4);
		// "Broadway" is not in Germany: the retry finds nothing, and its empty answer replaces the country.
		assertNull(Utils.getLatLong(Utils.getLocationInfo(app(), "Broadway; Germany", "DE")));
		// An answer that is not country-only is kept as it is.
		assertEquals(40.759, Utils.getLatLong(Utils.getLocationInfo(app(), "Broadway, New York", "DE")).latitude, 1e-4);
	}

	@Test
	public void restClientPutsParametersAddedBeforeTheUrlIntoItsQuery() throws IOException {
		// Parameters are added before SetUrl and must still reach the GET query. Near these
		// coordinates the data holds two restaurants.
		RestClient nearby = new RestClient(app());
		nearby.AddParam("lat", "40.75");
		nearby.AddParam("lng", "-73.99");
		nearby.SetUrl(api.apiBase() + "restaurant/");
		nearby.Execute(RequestMethod.GET);
		assertEquals(200, nearby.getResponseCode());
		assertEquals(2, JsonParser.parseString(nearby.getResponse()).getAsJsonObject().getAsJsonArray("restaurants").size());
	}
}
