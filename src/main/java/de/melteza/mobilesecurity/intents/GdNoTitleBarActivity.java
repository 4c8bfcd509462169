/*
 * Full-screen variant of GdFragmentActivity that finds the action bar container view and collapses
 * it to zero size and GONE on creation. The bar is shown only while a support action mode runs. It
 * overrides the local broadcast registration methods to keep its own name-to-receiver map, with
 * one receiver per action name, and unregisters whatever remains in onDestroy.
 */
package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import de.melteza.mobilesecurity.util.MyUtil;

import java.util.HashMap;

public class GdNoTitleBarActivity extends GdFragmentActivity {

    HashMap<String, BroadcastReceiver> receivers = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Width and height are zeroed as well as set to GONE, so the hidden bar takes no layout
        // space. Nothing happens when the container is not found.
        View actionBarView = getActionBarView();
        if (actionBarView != null) {
            ViewGroup.LayoutParams layoutParams = actionBarView.getLayoutParams();
            layoutParams.width = 0;
            layoutParams.height = 0;
            actionBarView.setVisibility(View.GONE);
            actionBarView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receivers != null) {
            for (BroadcastReceiver receiver : MyUtil.getEmptyIfNull(receivers.values())) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
            }
            // After this, unregister calls do nothing, and the next register call builds a new
            // map.
            receivers = null;
        }
    }

    /**
     * Returns the action bar container found under the decor view, or null when no id of that name
     * resolves.
     */
    public View getActionBarView() {
        Window window = getWindow();
        View v = window.getDecorView();
        int resId;
        // Before Honeycomb the id is looked up in the app's own package resources. From Honeycomb
        // on, it is looked up among the system "android" resources.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            resId = getResources().getIdentifier("action_bar_container", "id", getPackageName());
        } else {
            resId = Resources.getSystem().getIdentifier("action_bar_container", "id", "android");
        }
        final View actionBar;
        // getIdentifier yields 0 for an unknown name, so 0 maps straight to null and findViewById
        // is never called with it.
        if (resId != 0) {
            actionBar = v.findViewById(resId);
        } else {
            actionBar = null;
        }
        return actionBar;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        // The bar is made visible for the length of the action mode and set back to GONE in
        // onSupportActionModeFinished.
        View actionBarView = getActionBarView();
        if (actionBarView != null) {
            actionBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        View actionBarView = getActionBarView();
        if (actionBarView != null) {
            actionBarView.setVisibility(View.GONE);
        }
    }


    @Override
    public void unregisterLocalBroadcastReceiver(String broadCastName) {
        if (receivers != null && receivers.containsKey(broadCastName)) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receivers.get(broadCastName));
            receivers.remove(broadCastName);
        }
    }

    @Override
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
