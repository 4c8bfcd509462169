package de.melteza.mobilesecurity.activities.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the protected apps list when an app is installed or removed, so the list shows only
 * apps that are there.
 */
public class SelectionFragment$PackageIntentReceiver extends BroadcastReceiver
{
    final SelectionFragment fragment;

    public SelectionFragment$PackageIntentReceiver(SelectionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (fragment.isAdded())
        {
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }
    }
}
