package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings: the map draws no controls, so the settings are not kept.
 */
public class UiSettings {

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMapToolbarEnabled(boolean enabled) {
	}
}
