package de.melteza.mobilesecurity.activities.filter;

import android.view.View;

/**
 * Listener that reacts to clicks on the time layout for choosing the end time.
 */
class NewFilterEndTimeClickListener implements View.OnClickListener
{
    final NewFilterFragment fragment;

    NewFilterEndTimeClickListener(NewFilterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Remember which button was pushed (FROM or TO)
        fragment.pickingFromTime = false;
        // Reads the till field despite the local name. The picker opens only with at least two ':'
        // parts.
        String fromTime = fragment.tillEditText.getText() + "";
        String[] timehour = fromTime.split(":");
        if( timehour.length > 1 )
        {
            fragment.showTimePicker(Integer.parseInt(timehour[0]), Integer.parseInt(timehour[1]));
        }
    }
}
