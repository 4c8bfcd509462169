package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' LatLngBounds (Maps v2): a rectangle by its corners.
 */
public final class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
