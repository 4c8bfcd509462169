package de.melteza.mobilesecurity.activities.filter;

import android.view.View;

/**
 * Listener reacting to a click on a list item in the there items for selecting a new number
 * for the filter.
 */
class NewFilterListClickListener implements View.OnClickListener
{
    final NewFilterFragment fragment;

    NewFilterListClickListener(NewFilterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        // Hands the fragment its own filterGroup; this listener keeps no state.
        fragment.onListClicked(fragment.filterGroup);
    }
}
