/*
 * Restarts the fragment's loader with id 0 and no arguments whenever a broadcast arrives, with the
 * fragment as the loader callbacks, so the log list reloads.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoaderRestartReceiver extends BroadcastReceiver {

    final LogFragment fragment;

    LoaderRestartReceiver(LogFragment f) {
        fragment = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skipped while the fragment is detached or not added to an activity.
        if (!fragment.isDetached() && fragment.isAdded()) {
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
    }

}
