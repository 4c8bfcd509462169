package de.melteza.mobilesecurity.intents;

import android.app.Activity;

/**
 * The receiver that GdNoTitleBarActivity registers per filter; it forwards like BroadcastForwarder.
 */
class GdNoTitleBarActivityBroadcastReceiver extends BroadcastForwarder {
    GdNoTitleBarActivityBroadcastReceiver(Activity activity, OnBroadcastExecutor executor) {
        super(activity, executor);
    }
}
