/*
 * Base screen that sets up the action bar icon and title, plays slide transitions on entry and
 * exit, and reports each resume and pause to GdAccessibilityService by class name. It keeps at
 * most one local broadcast receiver per action name, each a BroadcastForwarder wrapping the
 * caller's executor. Any receivers still held are unregistered in onDestroy.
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

/***
 * base activity with the actionbar enabled
 */
public class GdListActivity extends ActionBarActivity {

    /**
     * Receivers keyed by the action name they filter on. The map is created on the first
     * registration and set back to null in onDestroy.
     */
    HashMap<String, BroadcastReceiver> receivers = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getSupportActionBar().setIcon(R.drawable.icon_activity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        super.onCreate(savedInstanceState);
        BasePreferences basePreferences = new BasePreferences(this);
        String title = getString(R.string.app_name);
        // The plain app name is kept unless isOrangeOemVersion is set; in that case
        // OemOrange.getTitle derives the title from it.
        if (basePreferences.isOrangeOemVersion()) {
            title = OemOrange.getTitle(this, title);
        }
        setTitle(title);
        overridePendingTransition(R.anim.pull_in_from_right,R.anim.hold);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receivers != null) {
            for (BroadcastReceiver receiver : MyUtil.getEmptyIfNull(receivers.values())) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            }
            receivers = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the runtime class name, so each subclass reports itself. popActivity in onPause
        // gets the same name, which keeps the two calls paired.
        GdAccessibilityService.pushActivity(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        // Mirrors the entry animation from onCreate: the next screen holds while this one slides
        // out to the right.
        overridePendingTransition(R.anim.hold,R.anim.push_out_to_right);
        GdAccessibilityService.popActivity(this.getClass().getName());
        super.onPause();
    }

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
