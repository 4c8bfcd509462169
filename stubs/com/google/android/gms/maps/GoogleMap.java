package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (Maps v2), which no public Maven repository serves.
 * It draws nothing; it keeps the markers, map type and camera it was given.
 */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	int mapType = MAP_TYPE_NORMAL;
	CameraUpdate camera;

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		camera = update;
	}
}
