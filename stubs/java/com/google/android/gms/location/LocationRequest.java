package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest: the update interval handed on to the
 * platform. Updates come from both the GPS and the network provider, whatever the priority.
 */
public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	/**
	 * 0 asks for updates as often as possible; Play services defaults to one hour.
	 */
	long mInterval = 0;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}
}
