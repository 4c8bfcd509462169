/*
 * Switches the filter between every day and a custom choice of days, based on the every-day
 * checkbox. It writes the schedule string into the filter group and then syncs the day checkboxes
 * with setScheduleChecks.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Listener that reacts to a click on the checkbox stating that the filter should be
 * valid every day.
 */
class NewFilterScheduleClickListener implements View.OnClickListener
{
    final NewFilterFragment fragment;

    NewFilterScheduleClickListener(NewFilterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if( fragment.everyDayCheckBox.isChecked() )
        {
            fragment.everydayLayout.setVisibility(View.GONE);
            // Seven '1's mark every day; unchecking resets to seven '0's, so no day is chosen at
            // first.
            fragment.filterGroup.setSchedule("1111111");
        }
        else
        {
            fragment.filterGroup.setSchedule("0000000");
            fragment.everydayLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the schedule changes, so in both branches the day checkboxes match the new
        // string.
        fragment.setScheduleChecks(fragment.filterGroup, fragment.everydayLayout);
        MyUtil.hideKeyboard(fragment.getActivity());
    }
}
