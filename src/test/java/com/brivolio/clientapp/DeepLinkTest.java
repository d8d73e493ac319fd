package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.brivolio.clientapp.Screens.BaseActivity;
import com.brivolio.clientapp.Screens.ScanActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A link to an order opens the app, makes its restaurant the favorite and prefills profile and address. */
public class DeepLinkTest extends AppTestBase {

	@Test
	public void orderLinkSetsFavoriteAndFillsProfileAndAddressFromTheOrder() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("brivolio://restaurant/101/order/9f1c2a7e-4b3d-4c55-8e21-0d6a1b2c3d4e"));
		Robolectric.buildActivity(ScanActivity.class, link).setup();
		waitFor("order tracker read", () -> !PersonalData.mEmail.isEmpty());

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

		Field field = BaseActivity.class.getDeclaredField("mCommunicationWebView");
		field.setAccessible(true);
		String script = shadowOf((WebView) field.get(null)).getLastEvaluatedJavascript();
		assertTrue(script, script.startsWith("saveDataToLocalStorage(") && script.contains("anna.schmidt@mail.example")
				&& script.contains("Alexanderplatz 1"));
	}
}
