package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/**
 * Stand-in for Google Play services' Status: a status code; resolving it opens the system
 * location settings for a result (the only resolution the location settings check needs).
 */
public class Status implements Result {

	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		// Opens the location settings whatever the code; Play services starts a resolution only
		// when the status holds one.
		activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
	}
}
