package de.melteza.mobilesecurity.intents;

import android.content.Context;
import android.content.Intent;

/**
 * Work done when a local broadcast registered through registerLocalBroadcastReceiver of a Gd*
 * base activity arrives. The context is the activity that registered it.
 */
public interface OnBroadcastExecutor {
    void execute(Context context, Intent intent);
}
