package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for Crashlytics crash reporting: reports go to the log, initialised or not.
 */
public class Crashlytics extends Kit {

	private static final String TAG = "Crashlytics";

	public static void logException(Throwable throwable) {
		// Only logged; not sent.
		Log.e(TAG, "logException", throwable);
	}

	public static void setUserIdentifier(String identifier) {
		Log.i(TAG, "user identifier " + identifier);
	}
}
