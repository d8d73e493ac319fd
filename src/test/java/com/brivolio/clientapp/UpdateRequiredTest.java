/*
 * Checks that a start against an API requiring a newer app version shows the update dialog, and
 * that the dialog's OK button opens the app's store page.
 */
package com.brivolio.clientapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brivolio.apistandin.ApiStandIn;
import com.brivolio.clientapp.Dialogs.UpdateDialog;
import com.brivolio.clientapp.Screens.ScanActivity;

import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UpdateRequiredTest extends AppTestBase {

	private static UpdateDialog shownUpdateDialog() {
		// Searches every shown dialog rather than only the latest one.
		for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpdateDialog) return (UpdateDialog) d;
		return null;
	}

	@Test
	public void tooOldVersionOpensUpdateDialogWhoseButtonOpensStorePage() {
		// A second server over the same data, given version 1.0.163, which is newer than the
		// 1.0.162 the other tests use.
		ApiStandIn strict = new ApiStandIn(Paths.get("stubs/api/data"), "1.0.163");
		strict.start(0);
		// Points the API property at the second server; the finally block stops that server and
		// restores the property so later tests use the shared one.
		System.setProperty("brivolio.api", strict.apiBase());
		try {
			device(52.52, 13.405);
			ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
			waitFor("update dialog", () -> shownUpdateDialog() != null);
			UpdateDialog update = shownUpdateDialog();
			assertEquals("Update available", ((TextView) update.findViewById(R.id.text_view_dialog_title)).getText().toString());
			update.findViewById(R.id.button_dialog_ok).performClick();
			Intent store = shadowOf(scan).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			// A market: URI that carries the package id.
			assertEquals("market://details?id=com.brivolio.clientapp", store.getDataString());
		} finally {
			strict.stop();
			System.setProperty("brivolio.api", api.apiBase());
		}
	}
}
