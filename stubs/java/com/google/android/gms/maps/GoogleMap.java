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
 * Stand-in for Google Maps' GoogleMap: keeps the camera, markers, settings and listeners, and
 * draws nothing. Camera moves take effect at once; their end (animation callback, camera idle)
 * and the map's loading are reported on the main thread. getCameraPosition() and getMarkers()
 * are for the host and tests: the real map shows these on screen.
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
	private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 0);
	private OnCameraIdleListener mOnCameraIdleListener = null;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public void setPadding(int left, int top, int right, int bottom) {
	}

	public void setMapType(int type) {
	}

	public void moveCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/**
	 * The duration is ignored and 0 or less accepted; the real map rejects a duration under 1.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		mCamera = new CameraPosition(update.target, update.zoom);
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
				// A null callback throws here; the real map takes null to unset it.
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

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
	}
}
