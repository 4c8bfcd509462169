package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Stand-in for Google Play services' Marker (Maps v2): a marker put on a map by its options.
 */
public final class Marker {
	private final List<MarkerOptions> map;
	private final MarkerOptions options;

	/**
	 * @param map the markers of the map it is on
	 */
	public Marker(List<MarkerOptions> map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public void setTitle(String title) {
		options.title(title);
	}

	public void remove() {
		map.remove(options);
	}
}
