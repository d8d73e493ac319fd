package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLngBounds: the smallest box holding the points included in its
 * Builder (a null point is skipped).
 */
public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {

		private double mSouth = Double.POSITIVE_INFINITY;
		private double mWest = Double.POSITIVE_INFINITY;
		private double mNorth = Double.NEGATIVE_INFINITY;
		private double mEast = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			if (point != null) {
				mSouth = Math.min(mSouth, point.latitude);
				mWest = Math.min(mWest, point.longitude);
				mNorth = Math.max(mNorth, point.latitude);
				mEast = Math.max(mEast, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			// With no point included this gives an infinite box; Google Maps throws instead.
			return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
		}
	}
}
