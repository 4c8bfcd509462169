package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the action list whenever its broadcast arrives, so the adapter re-reads its data.
 */
class WidgetConfigChangeReceiver extends BroadcastReceiver {
    final WidgetConfigFragment fragment;

    WidgetConfigChangeReceiver(WidgetConfigFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.fragment.actionAdapter.notifyDataSetChanged();
    }
}
