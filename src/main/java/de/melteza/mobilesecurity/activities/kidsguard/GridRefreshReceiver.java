/*
 * Broadcast receiver that, on any intent, refreshes every GridFragment in the activity hosting the
 * fragment it was built with, including that fragment itself.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

class GridRefreshReceiver extends BroadcastReceiver {

    GridRefreshReceiver(GridFragment gridFragment) {
        super();
        fragment = gridFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Refresh every grid fragment of the activity
        for (Fragment fragment2 : fragment.getActivity().getSupportFragmentManager().getFragments()) {
            // Needs the held fragment to still be attached, since its activity supplies both the
            // fragment list and the context.
            if (fragment2 instanceof GridFragment) {
                ((GridFragment) fragment2).updateViews(fragment.getActivity().getApplicationContext());
            }
        }
    }

    final GridFragment fragment;
}
