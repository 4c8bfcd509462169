package de.melteza.mobilesecurity.intents;

import android.app.Activity;

/**
 * The receiver that GdActivity registers per filter; it forwards like BroadcastForwarder.
 */
class GdActivityBroadcastReceiver extends BroadcastForwarder {
    GdActivityBroadcastReceiver(Activity activity, OnBroadcastExecutor executor) {
        super(activity, executor);
    }
}
