/*
 * Marks the end field as the one being edited by clearing fromSelected, then opens the time picker
 * at the hour and minute parsed from the end text.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

class EndTimeClickListener  implements View.OnClickListener
{
    final NewLockedLocationFragment fragment;

    EndTimeClickListener(NewLockedLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        fragment.fromSelected = false;
        String endTimeText = ("" + fragment.endTimeInput.getText());
        String hourminute[] = endTimeText.split(":");
        // Text without a colon, such as an empty field, opens no picker.
        if(hourminute.length > 1)
        {
            fragment.showTimePicker(Integer.parseInt(hourminute[0]), Integer.parseInt(hourminute[1]));
        }
    }
}
