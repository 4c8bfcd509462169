package de.melteza.mobilesecurity.intents;

import android.app.Activity;

/**
 * The receiver that GdListActivity registers per filter; it forwards like BroadcastForwarder.
 */
class GdListActivityBroadcastReceiver extends BroadcastForwarder {
    GdListActivityBroadcastReceiver(Activity activity, OnBroadcastExecutor executor) {
        super(activity, executor);
    }
}
