package de.melteza.mobilesecurity.intents;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Local broadcast receiver of the Gd* base activities: hands each broadcast to its executor,
 * with the registering activity as context.
 */
public class BroadcastForwarder extends BroadcastReceiver {
    final Activity activity;
    final OnBroadcastExecutor executor;

    public BroadcastForwarder(Activity activity, OnBroadcastExecutor executor) {
        this.activity = activity;
        this.executor = executor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        executor.execute(activity, intent);
    }
}
