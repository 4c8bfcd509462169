package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Play services' Projection (Maps v2). A map that shows nothing has no area:
 * its visible region is the point the camera looks at.
 */
public final class Projection {
	private final LatLng target;

	Projection(LatLng target) {
		this.target = target;
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(target, target));
	}
}
