/*
 * Passes the inverted state of the incoming checkbox to setAnonymLayoutHidden, so the
 * anonymous-caller layout is shown only while that box is checked.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.view.View;

/**
 * Listener controlling the visibility of the anonymous caller checkbox.
 */
class NewFilterToggleClickListener implements View.OnClickListener
{
    final NewFilterFragment fragment;

    NewFilterToggleClickListener(NewFilterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.setAnonymLayoutHidden(!fragment.incomeCheckBox.isChecked());
    }
}
