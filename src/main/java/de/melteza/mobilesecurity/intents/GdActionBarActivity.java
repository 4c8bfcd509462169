/*
 * Base activity that reports its class name to GdAccessibilityService on every resume and pause,
 * and keeps a per-activity registry of local broadcast receivers keyed by action. Registering
 * builds a BroadcastForwarder around the supplied executor and registers it with
 * LocalBroadcastManager. Registering the same action again replaces the earlier receiver, and
 * every receiver still registered is unregistered when the activity is destroyed.
 */
package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;

import de.melteza.mobilesecurity.services.GdAccessibilityService;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.HashMap;

public class GdActionBarActivity extends ActionBarActivity {
    /**
     * Maps an action string to its registered receiver; null until the first registration and
     * again after onDestroy, so every access checks for null.
     */
    HashMap<String, BroadcastReceiver> localBroadcastReceivers = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(localBroadcastReceivers != null) {
            for (final BroadcastReceiver local : MyUtil.getEmptyIfNull(localBroadcastReceivers.values())) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(local);
            }
            localBroadcastReceivers = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pop in onPause, so the service sees the same name pushed on resume and
        // popped on pause.
        GdAccessibilityService.pushActivity(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        GdAccessibilityService.popActivity(this.getClass().getName());
    }

    public void unregisterLocalBroadcastReceiver(final String broadcastFilter) {
        // An unknown action or an empty registry is ignored.
        if(localBroadcastReceivers != null && localBroadcastReceivers.containsKey(broadcastFilter)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceivers.get(broadcastFilter));
            localBroadcastReceivers.remove(broadcastFilter);
        }
    }

    public void registerLocalBroadcastReceiver(final OnBroadcastExecutor broadcastExecutor, final String broadcastFilter) {
        if(localBroadcastReceivers == null) {
            localBroadcastReceivers = new HashMap<String, BroadcastReceiver>();
        } else {
            if(localBroadcastReceivers.containsKey(broadcastFilter)) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceivers.get(broadcastFilter));
            }
        }
        BroadcastForwarder forwarder = new BroadcastForwarder(this, broadcastExecutor);
        localBroadcastReceivers.put(broadcastFilter, forwarder);
        LocalBroadcastManager.getInstance(this).registerReceiver(forwarder,
                new IntentFilter(broadcastFilter));
    }
}
