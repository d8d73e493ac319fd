/*
 * A Robolectric test of the feedback screen's button in two states of one activity. With activity
 * checks off, the click must start a send intent of type message/rfc822 to a single recipient,
 * with a body that opens with the app version and the Android release and SDK and contains the
 * manufacturer, product and model. After the shadow application is told to check activities, the
 * same click must start nothing and show the no-email-clients toast instead. The order matters:
 * the checks are switched on only after the first click has been asserted.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.brivolio.clientapp.Screens.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The feedback button writes an e-mail about the app and the device, or says there is no e-mail app. */
public class FeedbackTest extends AppTestBase {

	@Test
	public void feedbackButtonWritesEmailWithAppAndDeviceOrToastsWithoutEmailApp() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.button_feedback).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so the null check
		// after the second click sees only what that click started.
		Intent email = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertArrayEquals(new String[] { "contact@app.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		String body = email.getStringExtra(Intent.EXTRA_TEXT);
		// The body is passed as the assertion message so that a failure prints the whole text
		// instead of just false.
		assertTrue(body, body.startsWith("App version: 2199\nAndroid version: " + Build.VERSION.RELEASE + " SDK: " + Build.VERSION.SDK_INT + "\n"));
		assertTrue(body, body.contains("Device info: " + Build.MANUFACTURER + " ; " + Build.PRODUCT + " ; " + Build.MODEL + "\n"));

		// A device without any e-mail app
		shadowOf(app()).checkActivities(true);
		// With activity checks on, nothing is registered to handle the send intent, so this click
		// must start no activity and fall back to the toast.
		feedback.findViewById(R.id.button_feedback).performClick();
		assertNull(shadowOf(feedback).getNextStartedActivity());
		assertEquals(app().getString(R.string.screen_feedback_no_email_clients), ShadowToast.getTextOfLatestToast());
	}
}
