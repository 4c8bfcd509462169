/*
 * Switches a new filter between all day and explicit times, based on the full-day checkbox of
 * NewFilterFragment.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Listener that reacts to the checkbox that states that the filter maps to the entire day.
 */
class NewFilterAllDayClickListener implements View.OnClickListener
{
    final NewFilterFragment fragment;

    NewFilterAllDayClickListener(NewFilterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        if( fragment.fullDayCheckBox.isChecked() )
        {
            fragment.timeLayout.setVisibility(View.GONE);
            // An all-day filter is written as the range 0:00 to 24:00 through formatTime, while
            // the time fields stay hidden.
            fragment.fromEditText.setText(fragment.formatTime(0, 0));
            fragment.tillEditText.setText(fragment.formatTime(24, 0));
            MyUtil.hideKeyboard(fragment.getActivity());
        }
        else
        {
            fragment.setTodaysDate();
            fragment.timeLayout.setVisibility(View.VISIBLE);
        }
    }
}
