/*
 * Feeds location and provider-status callbacks into a shared GpsSender, keeping its best fix and
 * deciding when tracking ends. Each fix either replaces sender.lastLocation, when isMoreAccurate
 * accepts it, and resets pendingCount, or increments pendingCount. After a fix, a status change or
 * a disabled provider, it calls stopTracking once more than five fixes in a row failed to improve
 * or when neither the network nor the GPS provider is available.
 */
package de.melteza.mobilesecurity.services;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import de.melteza.mobilesecurity.util.MyLog;

class GpsLocationListener implements LocationListener 
{
	final GpsSender sender;
	
	GpsLocationListener(GpsSender sender) {
		this.sender = sender;
	}
	
	private boolean shouldStopUpdates() {
		MyLog.d("Kept accuracy for " + sender.pendingCount + " times.");
		MyLog.d("Network status: " + (sender.networkProviderStatus == LocationProvider.AVAILABLE));
		MyLog.d("GPS Status: " + (sender.gpsProviderStatus == LocationProvider.AVAILABLE));
		
		// Example: the sixth non-improving fix in a row makes pendingCount 6 and stops; any status
		// other than AVAILABLE counts as unavailable.
		return (sender.pendingCount > 5) 
				|| ((sender.networkProviderStatus != LocationProvider.AVAILABLE)
						&& (sender.gpsProviderStatus != LocationProvider.AVAILABLE));
	}
	
	@Override
	public void onLocationChanged(Location location) {
		MyLog.d("onLocationChanged: " + location);
		
		if(sender.isMoreAccurate(location)) {
			sender.lastLocation = location;
			sender.pendingCount = 0;
		}
		else {
			++sender.pendingCount;
		}
		
		if(shouldStopUpdates())
			sender.stopTracking();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		MyLog.d("onStatusChanged: " + provider + ": " + status);
		// Any provider other than the network one is recorded as the GPS status.
		if(provider.equals(LocationManager.NETWORK_PROVIDER))
			sender.networkProviderStatus = status;
		else
			sender.gpsProviderStatus = status;
		
		if(shouldStopUpdates()) 
			sender.stopTracking();
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		if(provider.equals(LocationManager.NETWORK_PROVIDER)) 
			sender.networkProviderStatus = LocationProvider.OUT_OF_SERVICE;
		else
			sender.gpsProviderStatus = LocationProvider.OUT_OF_SERVICE;
		
		if(shouldStopUpdates()) 
			sender.stopTracking();
	}
	
	/**
	 * Enabling a provider only improves availability, so no stop check is made here.
	 */
	@Override
	public void onProviderEnabled(String provider) {
		MyLog.d("onProviderEnabled: " + provider);
		if(provider.equals(LocationManager.NETWORK_PROVIDER)) 
			sender.networkProviderStatus = LocationProvider.AVAILABLE;
		else
			sender.gpsProviderStatus = LocationProvider.AVAILABLE;
	}
}
