package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' UiSettings (Maps v2): keeps which map controls are on.
 */
public final class UiSettings {
	boolean myLocationButtonEnabled;
	boolean zoomControlsEnabled;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
