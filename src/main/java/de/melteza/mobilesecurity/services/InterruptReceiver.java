/*
 * Wakes the watcher thread from its sleep on every broadcast it receives, so the foreground app is
 * checked again at once.
 */
package de.melteza.mobilesecurity.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class InterruptReceiver extends BroadcastReceiver {
    final WatcherThread watcher;

    InterruptReceiver(WatcherThread watcherThread) {
        super();
        watcher = watcherThread;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        watcher.interrupt();
    }
}
