/*
 * Watches the phone call state while a dialer app is allowed during a call, and wakes the watcher
 * thread once that state is no longer idle.
 */
package de.melteza.mobilesecurity.services;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class CallStateListener extends PhoneStateListener {
    final WatcherThread watcher;

    CallStateListener(WatcherThread watcherThread) {
        super();
        watcher = watcherThread;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            // Stops listening before the interrupt, so only the first non-idle state wakes the
            // thread; WatcherThread registers the listener again when it needs it.
            watcher.telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            watcher.interrupt();
        }
    }
}
