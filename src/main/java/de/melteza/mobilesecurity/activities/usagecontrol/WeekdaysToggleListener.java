/*
 * Toggles between every day and chosen weekdays: checked writes schedule "1111111" and hides the
 * weekday layout, unchecked resets to "0000000" and shows it, and both cases then pass the
 * location and layout to applySchedule.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

class WeekdaysToggleListener implements View.OnClickListener
{
    final NewLockedLocationFragment fragment;

    WeekdaysToggleListener(NewLockedLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if(fragment.everydayCheckBox.isChecked())
        {
            fragment.weekdayLayout.setVisibility(View.GONE);
            fragment.lockedLocation.setSchedule("1111111");
        } else
        {
            fragment.lockedLocation.setSchedule("0000000");
            fragment.weekdayLayout.setVisibility(View.VISIBLE);
        }
        fragment.applySchedule(fragment.lockedLocation, fragment.weekdayLayout);
    }
}
