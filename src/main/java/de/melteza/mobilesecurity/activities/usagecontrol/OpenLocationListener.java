/*
 * Opens NewLockedLocationActivity for one existing locked location when its list row is tapped,
 * passing that location under the "lockedLocation" extra, the same key startAddNewLockedLocation
 * uses for a blank one.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.Intent;
import android.view.View;

class OpenLocationListener implements View.OnClickListener
{
    final UsageRestrictionListFragment.BlockedLocationListAdapter adapter;
    final LockedLocation location;

    OpenLocationListener(UsageRestrictionListFragment.BlockedLocationListAdapter adapter, LockedLocation location1)
    {
        this.adapter = adapter;
        this.location = location1;
    }

    @Override
    public void onClick(View v)
    {
        Intent newLockedLocationIntent = new Intent();
        newLockedLocationIntent.setClass(this.adapter.fragment.getActivity().getApplicationContext(),
                NewLockedLocationActivity.class);
        // The activity is started from the application context, not an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK in that case.
        newLockedLocationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newLockedLocationIntent.putExtra("lockedLocation", location);
        this.adapter.fragment.getActivity().getApplicationContext()
                .startActivity(newLockedLocationIntent);
    }
}
