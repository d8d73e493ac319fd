package com.google.android.gms.location;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' LocationSettingsResult: the status of a settings check.
 */
public class LocationSettingsResult implements Result {

	private final Status mStatus;

	LocationSettingsResult(Status status) {
		mStatus = status;
	}

	public Status getStatus() {
		return mStatus;
	}
}
