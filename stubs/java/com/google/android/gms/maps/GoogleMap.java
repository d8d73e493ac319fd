package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap: keeps the camera, padding, map type, markers, settings
 * and listeners, and draws nothing. Camera moves take effect at once; their end (animation
 * callback, camera idle) and the map's loading are reported on the main thread.
 * getCameraPosition(), getMapType() and getMarkers() are for the host and tests: the real map
 * shows these on screen.
 */
public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnCameraIdleListener {
		void onCameraIdle();
	}

	public interface CancelableCallback {
		void onFinish();
		void onCancel();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);
		View getInfoContents(Marker marker);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final int[] mPadding = new int[4];
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 0);
	private int mMapType = MAP_TYPE_NORMAL;
	private InfoWindowAdapter mInfoWindowAdapter = null;
	private OnCameraIdleListener mOnCameraIdleListener = null;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setPadding(int left, int top, int right, int bottom) {
		mPadding[0] = left;
		mPadding[1] = top;
		mPadding[2] = right;
		mPadding[3] = bottom;
	}

	public void setMapType(int type) {
		mMapType = type;
	}

	public void moveCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		mCamera = update.bounds == null ? new CameraPosition(update.target, update.zoom) : fit(update);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.onFinish();
				if (mOnCameraIdleListener != null) mOnCameraIdleListener.onCameraIdle();
			}
		});
	}

	// Moves take effect at once, so no animation is ever left to stop.
	public void stopAnimation() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public void clear() {
		mMarkers.clear();
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnCameraIdleListener(OnCameraIdleListener listener) {
		mOnCameraIdleListener = listener;
	}

	public Projection getProjection() {
		return new Projection(mCamera.target);
	}

	public CameraPosition getCameraPosition() {
		return mCamera;
	}

	public int getMapType() {
		return mMapType;
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
	}

	// Centres the bounds and takes the largest zoom at which they fit inside the padded view;
	// in Web Mercator the world is 256 * 2^zoom pixels across.
	private CameraPosition fit(CameraUpdate update) {
		LatLng sw = update.bounds.southwest;
		LatLng ne = update.bounds.northeast;
		double south = mercatorY(sw.latitude);
		double north = mercatorY(ne.latitude);
		double width = Math.max(1, update.width - mPadding[0] - mPadding[2] - 2 * update.padding);
		double height = Math.max(1, update.height - mPadding[1] - mPadding[3] - 2 * update.padding);
		double zoomX = log2(width * 360 / 256 / (ne.longitude - sw.longitude));
		double zoomY = log2(height * 2 * Math.PI / 256 / (north - south));
		LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh((south + north) / 2))),
				(sw.longitude + ne.longitude) / 2);
		return new CameraPosition(centre, (float) Math.max(0, Math.min(21, Math.min(zoomX, zoomY))));
	}

	private static double mercatorY(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}

	private static double log2(double value) {
		return Math.log(value) / Math.log(2);
	}
}
