package de.melteza.mobilesecurity.services;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands every location fix to the watcher service, which locks the phone inside an active locked
 * location (usage control).
 */
class RestrictedLocationListener implements LocationListener {
	final WatcherService service;

	RestrictedLocationListener(WatcherService service) {
		this.service = service;
	}

	@Override
	public void onLocationChanged(Location location) {
		service.checkLocationForRestriction((float) location.getLatitude(), (float) location.getLongitude());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
