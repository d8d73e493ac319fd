package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk: the real SDK sets itself up at app start, so
 * the application context is the running application (read from android.app.ActivityThread).
 */
public final class FacebookSdk {

	public static Context getApplicationContext() {
		try {
			// No initialisation check, unlike Facebook's.
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
