/*
 * Opens the fragment's location picker on each click, the same call LocationToggleListener makes
 * when its box becomes checked.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

class FragmentActionListener implements View.OnClickListener
{
    final NewLockedLocationFragment fragment;

    FragmentActionListener(NewLockedLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.openLocationPicker();
    }
}
