package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions: the icon, position and title of a marker to add.
 * Markers are always visible here (the app only asks for visible ones).
 */
public final class MarkerOptions {

	BitmapDescriptor mIcon = null;
	LatLng mPosition = null;
	String mTitle = null;

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		return this;
	}
}
