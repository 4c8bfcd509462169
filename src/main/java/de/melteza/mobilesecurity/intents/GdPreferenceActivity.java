/*
 * Base preference screen that sets the app title, plays slide-in and slide-out transitions, and
 * reports resume and pause to GdAccessibilityService. Each time it stops, it shows or hides the
 * tray icon from the saved setting. It keeps a map of local broadcast receivers, one per action
 * name, each a BroadcastForwarder wrapping the caller's executor, and unregisters them all in
 * onDestroy.
 */
package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v4.content.LocalBroadcastManager;

import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.services.GdAccessibilityService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.OemOrange;
import de.melteza.mobilesecurity2g.R;

import java.util.HashMap;

public class GdPreferenceActivity extends PreferenceActivity {

    HashMap<String, BroadcastReceiver> receivers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BasePreferences basePreferences = new BasePreferences(this);
        String title = getString(R.string.app_name);
        if (basePreferences.isOrangeOemVersion()) {
            title = OemOrange.getTitle(this, title);
        }
        setTitle(title);
        // The screen slides in from the right while the previous one holds; onPause plays the
        // reverse.
        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
    }

    /**
     * Reads the preference fresh on each call, so a change just made on this screen takes effect.
     * A new TaskIcon is built every time.
     */
    private void updateTrayIcon() {
        TaskIcon taskIcon = new TaskIcon(this);
        BasePreferences preferences = new BasePreferences(this);
        if (preferences.isShowTrayIcon()) {
            taskIcon.show("");
        } else {
            taskIcon.hide();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after super.onStop, whenever the screen leaves view, not only when it is destroyed.
        updateTrayIcon();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GdAccessibilityService.pushActivity(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
        GdAccessibilityService.popActivity(this.getClass().getName());
        super.onPause();
    }

    /**
     * Unregisters before calling super.onDestroy. It clears the map instead of nulling it, so a
     * later register call reuses the same map.
     */
    @Override
    protected void onDestroy() {
        if (receivers != null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
            for (BroadcastReceiver receiver : receivers.values()) {
                manager.unregisterReceiver(receiver);
            }
            receivers.clear();
        }
        super.onDestroy();
    }

    /**
     * Does nothing when no receiver is held under the name. Otherwise the receiver is unregistered
     * and its entry removed, so a second call with the same name is a no-op.
     */
    public void unregisterLocalBroadcastReceiver(String broadCastName) {
        if (receivers != null && receivers.containsKey(broadCastName)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receivers.get(broadCastName));
            receivers.remove(broadCastName);
        }
    }

    public void registerLocalBroadcastReceiver(OnBroadcastExecutor broadcastExecutor, String broadCastName) {
        if (receivers == null) {
            receivers = new HashMap<String, BroadcastReceiver>();
        } else if (receivers.containsKey(broadCastName)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receivers.get(broadCastName));
        }
        BroadcastReceiver receiver = new BroadcastForwarder(this, broadcastExecutor);
        receivers.put(broadCastName, receiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter(broadCastName));
    }
}
