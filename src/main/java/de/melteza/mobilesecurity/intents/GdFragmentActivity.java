/*
 * Base activity for fragment screens. It requests the indeterminate progress feature, brands the
 * action bar with icon, title and a stacked background colour, hides the progress indicator and
 * plays a slide-in from the right. On resume and pause it reports its class name to
 * GdAccessibilityService, and it plays the slide-out on pause. A registry of local broadcast
 * receivers keyed by action lets callers register and unregister forwarders, and all remaining
 * ones are unregistered on destroy.
 */
package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.Window;

import de.melteza.mobilesecurity.services.GdAccessibilityService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.OemOrange;
import de.melteza.mobilesecurity2g.R;

import java.util.HashMap;

public class GdFragmentActivity extends ActionBarActivity {
    /**
     * Holds one receiver per action; null until the first registration and again after onDestroy.
     */
    HashMap<String, BroadcastReceiver> localBroadcastReceiver = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content view is set, so this comes right
        // after super.onCreate; the later call that hides the progress indicator relies on it.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // The action bar may be absent depending on the theme, so the styling is skipped rather
        // than failing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setIcon(R.drawable.icon_activity);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setStackedBackgroundDrawable(new IcsColorDrawable(this, 0xff696969));
        }
        BasePreferences preferences = new BasePreferences(this);
        String name = getString(R.string.app_name);
        if (preferences.isOrangeOemVersion()) {
            name = OemOrange.getTitle(this, name);
        }
        setTitle(name);
        // The indicator starts hidden even though the feature is enabled.
        setSupportProgressBarIndeterminateVisibility(false);

        overridePendingTransition(R.anim.pull_in_from_right, R.anim.hold);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (localBroadcastReceiver != null) {
            for (final BroadcastReceiver local : MyUtil.getEmptyIfNull(localBroadcastReceiver.values())) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(local);
            }
            localBroadcastReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GdAccessibilityService.pushActivity(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        GdAccessibilityService.popActivity(this.getClass().getName());
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_right);
    }

    /**
     * Overridden only to delegate; menu handling stays with the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    public void unregisterLocalBroadcastReceiver(final String broadcastFilter) {
        if (localBroadcastReceiver != null && localBroadcastReceiver.containsKey(broadcastFilter)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver.get(broadcastFilter));
            localBroadcastReceiver.remove(broadcastFilter);
        }
    }

    public void registerLocalBroadcastReceiver(final OnBroadcastExecutor broadcastExecutor, final String broadcastFilter) {
        if (localBroadcastReceiver == null) {
            localBroadcastReceiver = new HashMap<>();
        } else {
            // Re-registering an action first unregisters the old receiver, so only the new
            // forwarder stays active for it.
            if (localBroadcastReceiver.containsKey(broadcastFilter)) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver.get(broadcastFilter));
            }
        }
        BroadcastForwarder forwarder = new BroadcastForwarder(this, broadcastExecutor);
        localBroadcastReceiver.put(broadcastFilter, forwarder);
        LocalBroadcastManager.getInstance(this).registerReceiver(forwarder,
                new IntentFilter(broadcastFilter));
    }
}
