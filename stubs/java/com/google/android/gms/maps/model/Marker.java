package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker: a marker added to the map (made by GoogleMap.addMarker).
 * getIcon() is for the host and tests: the real map shows the icon on screen.
 */
public final class Marker {

	private final BitmapDescriptor mIcon;
	private final LatLng mPosition;
	private final String mTitle;

	public Marker(MarkerOptions options) {
		mIcon = options.mIcon;
		mPosition = options.mPosition;
		mTitle = options.mTitle;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}

	// No screen to open the info window on.
	public void showInfoWindow() {
	}
}
