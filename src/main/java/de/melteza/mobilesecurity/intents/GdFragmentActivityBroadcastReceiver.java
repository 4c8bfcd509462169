package de.melteza.mobilesecurity.intents;

import android.app.Activity;

/**
 * The receiver that GdFragmentActivity registers per filter; it forwards like BroadcastForwarder.
 */
class GdFragmentActivityBroadcastReceiver extends BroadcastForwarder {
    GdFragmentActivityBroadcastReceiver(Activity activity, OnBroadcastExecutor executor) {
        super(activity, executor);
    }
}
