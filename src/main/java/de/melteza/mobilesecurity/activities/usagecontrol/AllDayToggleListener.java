/*
 * Switches the form between all-day and timed mode: checking the box hides the time fields and
 * writes formatTime(0, 0) as start and formatTime(24, 0) as end, while unchecking calls
 * setTodaysDate and shows the time fields again.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

class AllDayToggleListener implements View.OnClickListener
{
    final NewLockedLocationFragment fragment;

    AllDayToggleListener(NewLockedLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        if(fragment.fullDayCheckBox.isChecked())
        {
            fragment.timesLayout.setVisibility(View.GONE);
            fragment.startTimeInput.setText(fragment.formatTime(0, 0));
            fragment.endTimeInput.setText(fragment.formatTime(24, 0));
        } else
        {
            fragment.setTodaysDate();
            fragment.timesLayout.setVisibility(View.VISIBLE);
        }
    }
}
