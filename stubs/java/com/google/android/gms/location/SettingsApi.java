package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' SettingsApi: the settings are satisfied when the platform
 * has the GPS or the network provider enabled; otherwise the user must turn location on.
 */
public class SettingsApi {

	SettingsApi() {
	}

	public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
		LocationManager locationManager =
				(LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		// Either provider passes even for a high-accuracy request, which Play services can answer
		// with RESOLUTION_REQUIRED.
		boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		int code = enabled ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
		return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(new Status(code)));
	}
}
