/*
 * Checking the location box opens the location picker, while unchecking it sets the locked
 * location's location id to 0.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

class LocationToggleListener implements  View.OnClickListener
{
    final NewLockedLocationFragment fragment;

    LocationToggleListener(NewLockedLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if(fragment.locationCheckBox.isChecked())
        {
            fragment.openLocationPicker();
        } else
        {
            fragment.lockedLocation.setmLocationId(0);
        }
    }
}
