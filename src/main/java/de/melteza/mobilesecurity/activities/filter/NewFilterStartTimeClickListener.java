package de.melteza.mobilesecurity.activities.filter;

import android.view.View;

/**
 * Listener that reacts to clicks on the time layout for choosing the start time.
 */
class NewFilterStartTimeClickListener implements View.OnClickListener
{
    final NewFilterFragment fragment;

    NewFilterStartTimeClickListener(NewFilterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Remember which button was pushed (FROM or TO)
        fragment.pickingFromTime = true;
        // The picker opens only if the field splits into at least two ':' parts; otherwise the
        // click does nothing.
        String fromTime = fragment.fromEditText.getText() + "";
        String[] timehour = fromTime.split(":");
        if( timehour.length > 1 )
        {
            fragment.showTimePicker(Integer.parseInt(timehour[0]), Integer.parseInt(timehour[1]));
        }
    }
}
