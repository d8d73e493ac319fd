package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CameraPosition: the camera's target and zoom, read by the host and
 * tests through GoogleMap.getCameraPosition().
 */
public final class CameraPosition {

	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
