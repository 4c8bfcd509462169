package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GoogleMap (Maps v2), which no public Maven repository serves.
 * It draws nothing; it keeps the markers, map type, camera, settings and listeners it was given.
 */
public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	int mapType = MAP_TYPE_NORMAL;
	CameraUpdate camera;
	boolean myLocationEnabled;
	final UiSettings uiSettings = new UiSettings();
	OnMapClickListener mapClickListener;
	OnCameraChangeListener cameraChangeListener;
	OnMarkerDragListener markerDragListener;
	OnMarkerClickListener markerClickListener;

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	/**
	 * @return the marker; removing it takes it off this map
	 */
	public Marker addMarker(MarkerOptions options) {
		markers.add(options);
		return new Marker(markers, options);
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		camera = update;
	}

	/**
	 * @return the target and zoom of the last camera update; zoom 0 over 0,0 before any
	 */
	public CameraPosition getCameraPosition() {
		if (camera == null) {
			return new CameraPosition(new LatLng(0, 0), 0);
		}
		return new CameraPosition(camera.target, camera.zoom);
	}

	/**
	 * @return the projection of a map that shows nothing: its visible region is the camera target
	 */
	public Projection getProjection() {
		return new Projection(getCameraPosition().target);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
