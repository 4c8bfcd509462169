package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' MarkerOptions (Maps v2): the position, title and whether the
 * marker can be dragged.
 */
public final class MarkerOptions {
	private LatLng position;
	private String title;
	private boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
