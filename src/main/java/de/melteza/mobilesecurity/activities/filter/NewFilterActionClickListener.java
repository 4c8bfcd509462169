package de.melteza.mobilesecurity.activities.filter;

import android.view.View;

/**
 * Listener that reacts to a click on the "choose location" button.
 */
class NewFilterActionClickListener implements View.OnClickListener
{
    final NewFilterFragment fragment;

    NewFilterActionClickListener(NewFilterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Only delegates; opening the picker is done by the fragment.
        fragment.openLocationPicker();
    }
}
