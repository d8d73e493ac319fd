package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsStatusCodes: settings satisfied, or the
 * user must change them.
 */
public class LocationSettingsStatusCodes {

	public static final int SUCCESS = 0;
	public static final int RESOLUTION_REQUIRED = 6;
}
