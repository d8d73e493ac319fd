/*
 * Answers the app's fused-location calls from the platform LocationManager, keeping one platform
 * listener per app listener in mRequests so that a repeat request or a disconnected client can
 * remove it.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' FusedLocationProviderApi: the platform's LocationManager
 * answers (GPS first, then network). Updates arrive on the main thread while the client is
 * connected; requesting again for the same listener replaces its earlier request.
 */
public class FusedLocationProviderApi {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final Map<LocationListener, android.location.LocationListener> mRequests =
			new HashMap<LocationListener, android.location.LocationListener>();

	FusedLocationProviderApi() {
	}

	// Like the device, refuses the caller that lacks the location permission.
	public Location getLastLocation(GoogleApiClient client) {
		Context context = client.getContext();
		if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			throw new SecurityException("Client must have the ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission");
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : PROVIDERS) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null) return location;
		}
		return null;
	}

	public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
			final LocationListener listener) {
		final LocationManager locationManager =
				(LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		android.location.LocationListener earlier = mRequests.remove(listener);
		if (earlier != null) locationManager.removeUpdates(earlier);

		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// A disconnected client gets no more updates
				if (!client.isConnected()) {
					locationManager.removeUpdates(this);
					mRequests.remove(listener, this);
					return;
				}
				listener.onLocationChanged(location);
			}
		};
		mRequests.put(listener, platformListener);
		for (String provider : PROVIDERS)
			locationManager.requestLocationUpdates(provider, request.mInterval, 0, platformListener, Looper.getMainLooper());
		// This stub returns SUCCESS and does not refuse a disconnected client, unlike Play
		// services, which throws IllegalStateException when the GoogleApiClient is not connected.
		return new PendingResult<Status>(new Status(LocationSettingsStatusCodes.SUCCESS));
	}
}
