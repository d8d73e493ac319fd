package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.brivolio.clientapp.Screens.BaseActivity;
import com.brivolio.clientapp.Screens.ScanActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A link to an order opens the app, makes its restaurant the favorite and prefills profile and address. */
public class DeepLinkTest extends AppTestBase {

	@Test
	public void orderLinkSetsFavoriteAndFillsProfileAndAddressFromTheOrder() throws Exception {
		// A slow network: the order tracker answers only once the start screen is up
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Only order tracker requests reach this handler; it holds each one until the latch opens,
		// 30 s at most.
		slow.createContext("/api/order_tracker/", ex -> {
			try { answer.await(30, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			// substring(5) drops "/api/", so "/api/order_tracker/x" is fetched from ApiStandIn as
			// its base plus "order_tracker/x" and relayed unchanged.
			byte[] body = new URL(api.apiBase() + ex.getRequestURI().getPath().substring(5)).openStream().readAllBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		slow.start();
		System.setProperty("brivolio.api", "http://127.0.0.1:" + slow.getAddress().getPort() + "/api/");
		try {
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("brivolio://restaurant/101/order/9f1c2a7e-4b3d-4c55-8e21-0d6a1b2c3d4e"));
			Robolectric.buildActivity(ScanActivity.class, link).setup();
		} finally {
			System.setProperty("brivolio.api", api.apiBase());
		}
		// The profile is still empty while the answer is held, showing that the order is applied
		// only when it arrives.
		assertTrue(PersonalData.mEmail.isEmpty());
		answer.countDown();
		Field field = BaseActivity.class.getDeclaredField("mCommunicationWebView");
		field.setAccessible(true);
		WebView page = (WebView) field.get(null);
		// The communication WebView is a static field of BaseActivity; its shadow keeps the last
		// script it evaluated, which carries the order's email once the data is pushed.
		waitFor("order pushed to web storage", () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("anna.schmidt"));
		// Stops at once, as the held request has been answered.
		slow.stop(0);

		assertEquals(101, ClientLocalDatabaseMng.getInstance(app(), false).GetFavoriteRestaurantId());
		assertTrue(Utils.GetUserChoseFavorite(app()));
		assertEquals("Anna", PersonalData.mFirstName);
		assertEquals("Schmidt", PersonalData.mLastName);
		assertEquals("anna.schmidt@mail.example", PersonalData.mEmail);
		assertEquals("+49 30 1234567", PersonalData.mPhone);
		assertEquals(1, AddressMng.getInstance(app()).GetAddressList().size());
		Address address = AddressMng.getInstance(app()).GetAddressList().get(0);
		assertEquals("Berlin", address.GetCity());
		assertEquals("Alexanderplatz 1", address.GetAddress());
		assertEquals("10178", address.GetZip());
		assertEquals("Ring twice", address.GetSpecialInstructions());
		assertEquals("3", address.GetFloor());

		String script = shadowOf(page).getLastEvaluatedJavascript();
		assertTrue(script, script.startsWith("saveDataToLocalStorage(") && script.contains("anna.schmidt@mail.example")
				&& script.contains("Alexanderplatz 1"));
	}

	@Test
	public void aLinkWithoutAnOrderOrWithANonNumericRestaurantIsIgnored() {
		// The first link has no order part and the second has a restaurant id that is not a
		// number; either way the favorite stays -1.
		for (String link : new String[] { "brivolio://restaurant/101", "brivolio://restaurant/abc/order/9f1c2a7e" }) {
			Robolectric.buildActivity(ScanActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
			assertEquals(-1, ClientLocalDatabaseMng.getInstance(app(), false).GetFavoriteRestaurantId());
		}
	}
}
