package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' MarkerOptions (Maps v2): the position and title of a marker.
 */
public final class MarkerOptions {
	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
