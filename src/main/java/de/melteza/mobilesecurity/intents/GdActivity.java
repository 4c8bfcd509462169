/*
 * Base activity that brands the action bar with the app icon and title, using the OEM title helper
 * when the OEM-version preference is set, and slides in from the right on start and out to the
 * right on pause. Like the other base activities, it reports its class name to
 * GdAccessibilityService on resume and pause. It also keeps a registry of local broadcast
 * receivers keyed by action, replacing a receiver registered twice for the same action and
 * unregistering all of them on destroy.
 */
package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;

import de.melteza.mobilesecurity.services.GdAccessibilityService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.OemOrange;
import de.melteza.mobilesecurity2g.R;

import java.util.HashMap;

public class GdActivity extends ActionBarActivity {
    /**
     * Null until the first registration and reset to null in onDestroy; each method checks for
     * null before use.
     */
    HashMap<String, BroadcastReceiver> localBroadcastReceivers = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setIcon(R.drawable.icon_activity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        BasePreferences preferences = new BasePreferences(this);
        String name = getString(R.string.app_name);
        if (preferences.isOrangeOemVersion()) {
            name = OemOrange.getTitle(this, name);
        }
        setTitle(name);

        // Applied in onCreate so that the opening transition replaces the default one for this
        // activity.
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (localBroadcastReceivers != null) {
            for (final BroadcastReceiver local : MyUtil.getEmptyIfNull(localBroadcastReceivers.values())) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(local);
            }
            localBroadcastReceivers = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GdAccessibilityService.pushActivity(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        // Here the exit animation and the pop are issued before super.onPause rather than after
        // it.
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
        GdAccessibilityService.popActivity(this.getClass().getName());
        super.onPause();
    }

    public void unregisterLocalBroadcastReceiver(final String broadcastFilter) {
        if (localBroadcastReceivers != null && localBroadcastReceivers.containsKey(broadcastFilter)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceivers.get(broadcastFilter));
            localBroadcastReceivers.remove(broadcastFilter);
        }
    }


    public void registerLocalBroadcastReceiver(final OnBroadcastExecutor broadcastExecutor, final String broadcastFilter) {
        if (localBroadcastReceivers == null) {
            localBroadcastReceivers = new HashMap<>();
        } else {
            // A receiver already registered for the same action is unregistered first, since put
            // would otherwise drop the only reference to it while it stays registered.
            if (localBroadcastReceivers.containsKey(broadcastFilter)) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceivers.get(broadcastFilter));
            }
        }
        BroadcastForwarder forwarder = new BroadcastForwarder(this, broadcastExecutor);
        localBroadcastReceivers.put(broadcastFilter, forwarder);
        LocalBroadcastManager.getInstance(this).registerReceiver(forwarder,
                new IntentFilter(broadcastFilter));
    }
}
