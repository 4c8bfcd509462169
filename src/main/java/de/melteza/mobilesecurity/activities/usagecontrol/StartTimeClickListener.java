/*
 * Marks the start field as the one being edited by setting fromSelected, then opens the time
 * picker at the parsed start hour and minute.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

class StartTimeClickListener implements View.OnClickListener
{
    final NewLockedLocationFragment fragment;

    StartTimeClickListener(NewLockedLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.fromSelected = true;
        String startTimeText = ("" + fragment.startTimeInput.getText());
        String hourMinute[] = startTimeText.split(":");
        // Text without a colon, such as an empty field, opens no picker.
        if(hourMinute.length > 1)
        {
            fragment.showTimePicker(Integer.parseInt(hourMinute[0]), Integer.parseInt(hourMinute[1]));
        }
    }
}
