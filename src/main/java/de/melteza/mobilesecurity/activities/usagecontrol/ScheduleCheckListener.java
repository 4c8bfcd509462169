/*
 * Keeps one weekday position of a location's schedule in step with its checkbox: every checked
 * change passes the fixed position and the new state to changeSchedulePosition.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.widget.CompoundButton;

class ScheduleCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final NewLockedLocationFragment fragment;
    final LockedLocation location;
    final int position;

    ScheduleCheckListener(NewLockedLocationFragment fragment, LockedLocation location, int position)
    {
        this.fragment = fragment;
        this.location = location;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        location.changeSchedulePosition(position, flag);
    }
}
