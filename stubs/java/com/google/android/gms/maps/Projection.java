package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' Projection: no map is drawn, so a screen point answers the camera
 * target (the app asks only for the map's centre).
 */
public class Projection {

	private final LatLng mTarget;

	Projection(LatLng target) {
		mTarget = target;
	}

	public LatLng fromScreenLocation(Point point) {
		return mTarget;
	}
}
