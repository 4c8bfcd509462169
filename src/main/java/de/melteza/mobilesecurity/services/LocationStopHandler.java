/*
 * Removes the location listeners that LocationStartHandler registered when a stop message arrives.
 * WatcherThread sends one when updateLockState is false or kids guard is off. It shares the
 * service's LocationManager, listener fields and registered flag with the start handler.
 */
package de.melteza.mobilesecurity.services;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;

import de.melteza.mobilesecurity.util.MyLog;

class LocationStopHandler extends Handler {
    final WatcherThread watcher;

    LocationStopHandler(WatcherThread watcherThread) {
        super();
        watcher = watcherThread;
    }

    @Override
    public void handleMessage(Message msg) {
        // Acts only after the start handler registered listeners; both listener objects are kept
        // for reuse, and resetting locationUpdatesRegistered lets the start handler register again.
        if (watcher.service.locationUpdatesRegistered) {
            watcher.service.locationManager = (LocationManager) watcher.service.getSystemService(Context.LOCATION_SERVICE);
            // The GPS listener stays null when only the network provider was ever used, so each
            // removal is guarded separately.
            if (watcher.service.gpsLocationListener != null)
                watcher.service.locationManager.removeUpdates(watcher.service.gpsLocationListener);
            if (watcher.service.networkLocationListener != null)
                watcher.service.locationManager.removeUpdates(watcher.service.networkLocationListener);
            MyLog.d("Locationlistener removed");
            watcher.service.locationUpdatesRegistered = false;
        }
        super.handleMessage(msg);
    }
}
