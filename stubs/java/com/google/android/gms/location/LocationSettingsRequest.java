package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsRequest: the settings check answers for
 * any request, so nothing of it is kept.
 */
public class LocationSettingsRequest {

	public static class Builder {

		public Builder addLocationRequest(LocationRequest request) {
			return this;
		}

		public LocationSettingsRequest build() {
			return new LocationSettingsRequest();
		}
	}
}
