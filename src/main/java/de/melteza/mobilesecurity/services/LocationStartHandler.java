/*
 * Registers location listeners on the watcher service when a start message arrives; WatcherThread
 * sends one when updateLockState returns true. The network provider is always used, and GPS is
 * added when network location is off. The LocationManager, the listeners and the registered flag
 * are stored on the service, where LocationStopHandler reads them. Messages are handled on the
 * Looper of the thread that built the handler.
 */
package de.melteza.mobilesecurity.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

class LocationStartHandler extends Handler {
    final WatcherThread watcher;

    LocationStartHandler(WatcherThread watcherThread) {
        super();
        watcher = watcherThread;
    }

    @Override
    public void handleMessage(Message msg) {
        // locationUpdatesRegistered true means the listeners are registered; a second start message does nothing
        // until the stop handler resets it.
        if (!watcher.service.locationUpdatesRegistered) {
            MyLog.d("Locationlistener added");
            watcher.service.locationManager = (LocationManager) watcher.service.getSystemService(Context.LOCATION_SERVICE);
            // Each listener is created once and kept, so a later start after a stop reuses the
            // same object.
            if (watcher.service.networkLocationListener == null)
                watcher.service.networkLocationListener = new RestrictedLocationListener(watcher.service);
            // Network updates arrive at most every 1000 ms, or after at least 1 m of movement.
            watcher.service.locationManager.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    1000L,
                    1.0F,
                    watcher.service.networkLocationListener);
            // GPS is added only when MyUtil reports network location services disabled, and it
            // uses a 10 m minimum distance.
            if (!MyUtil.networkLocationServicesEnabled(watcher.service.getApplicationContext())) {
                if (watcher.service.gpsLocationListener == null) {
                    MyLog.d("Locationlistener added gps");
                    watcher.service.gpsLocationListener = new RestrictedLocationListener(watcher.service);
                }

                MyLog.d("gps enabled  " + watcher.service.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

                watcher.service.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000L,
                        10.0F,
                        watcher.service.gpsLocationListener);
                // Checks the last known GPS fix at once, so a restriction does not wait for the
                // first update; with no stored fix, nothing is checked here.
                Location loc = watcher.service.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc != null)
                    watcher.service.checkLocationForRestriction((float) loc.getLatitude(), (float) loc.getLongitude());
            }
            watcher.service.locationUpdatesRegistered = true;
        }
        super.handleMessage(msg);
    }
}
