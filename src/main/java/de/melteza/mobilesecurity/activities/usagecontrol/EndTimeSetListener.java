package de.melteza.mobilesecurity.activities.usagecontrol;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * After an end time is picked, moves the start time back minute by minute until it lies before the
 * new end. An end of 00:00 leaves the start as it is, since no time lies before it.
 */
class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    final NewLockedLocationFragment fragment;

    EndTimeSetListener(NewLockedLocationFragment newLockedLocationFragment)
    {
        fragment = newLockedLocationFragment;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int hourOfDay, int minute)
    {
        fragment.endTimeInput.setText(fragment.formatTime(hourOfDay, minute));
        String startTimeText = ("" + fragment.startTimeInput.getText());
        String hourminute[] = startTimeText.split(":");
        // The start text must be hour:minute, otherwise parsing throws.
        int hour1 = Integer.parseInt(hourminute[0]);
        int minute1 = Integer.parseInt(hourminute[1]);
        // move the start time backwards until it lies before the new end time
        while((hourOfDay != 0 || minute != 0) && !MyUtil.isTimeBefore(hour1 + ":" + minute1, "" + fragment.endTimeInput.getText()))
        {
            // 0:00 is treated as 24:00 so the walk can keep going back.
            if(hour1 == 0 && minute1 == 0)
            {
                hour1 = 24;
            }
            if(minute1 == 0)
            {
                minute1 = 60;
                hour1--;
            }
            minute1--;
        }
        fragment.startTimeInput.setText(fragment.formatTime(hour1, minute1));
    }
}
