/*
 * Describes a map shape as Gson reads it: an ordered point list from path, plus a center point and
 * a radius. Fields stay null or 0 when their keys are absent.
 */
package com.brivolio.clientapp.Restaurant;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MapShapeDB {

	public ArrayList<MapPointDB> GetMapPointList() {
		return mMapPointList;
	}

	public MapPointDB GetCenter() {
		return mCenter;
	}

	public float GetRadius() {
		return mRadius;
	}

	@SerializedName("path")
	private ArrayList<MapPointDB> mMapPointList;

	@SerializedName("center")
	private MapPointDB mCenter;

	@SerializedName("radius")
	private float mRadius;
}
