package de.melteza.mobilesecurity.intents;

import android.app.Activity;

/**
 * The receiver that GdPreferenceActivity registers per filter; it forwards like BroadcastForwarder.
 */
class GdPreferenceActivityBroadcastReceiver extends BroadcastForwarder {
    GdPreferenceActivityBroadcastReceiver(Activity activity, OnBroadcastExecutor executor) {
        super(activity, executor);
    }
}
