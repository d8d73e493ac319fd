package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's crash-reporting set-up: with() marks it initialised.
 */
public class Fabric {

	private static Fabric sInstance = null;

	public static Fabric with(Context context, Kit... kits) {
		// The kits are not started here, unlike Fabric, which initialises each one passed.
		if (sInstance == null) sInstance = new Fabric();
		return sInstance;
	}

	public static boolean isInitialized() {
		return sInstance != null;
	}
}
