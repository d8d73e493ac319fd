package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: keeps the settings; nothing here draws the controls.
 */
public class UiSettings {

	private boolean mZoomControlsEnabled = false;
	private boolean mMapToolbarEnabled = true;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mMapToolbarEnabled = enabled;
	}
}
