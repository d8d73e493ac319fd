/*
 * Holds a map point filled by Gson: lat and lng go to mLat and mLng, while the JSON keys y and x
 * go to mXLat and mXLng.
 */
package com.brivolio.clientapp.Restaurant;

import com.google.gson.annotations.SerializedName;

public class MapPointDB {

	public float GetLat() {
		return mLat;
	}

	public float GetLng() {
		return mLng;
	}

	public float GetXLat() {
		return mXLat;
	}

	public float GetXLng() {
		return mXLng;
	}

	@SerializedName("lat")
	private float mLat;

	@SerializedName("lng")
	private float mLng;

	@SerializedName("y")
	private float mXLat;

	@SerializedName("x")
	private float mXLng;
}
