/*
 * After a start time is picked, moves the end hour forward one hour at a time, keeping its
 * minutes, until the end lies after the new start. For example, start 10:30 with end 09:00 steps
 * the end through 10:00 to 11:00. If the picker was opened from the start field and the end had to
 * move, the picker is opened again at the new end.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import de.melteza.mobilesecurity.util.MyUtil;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    final NewLockedLocationFragment fragment;

    StartTimeSetListener(NewLockedLocationFragment newLockedLocationFragment)
    {
        fragment = newLockedLocationFragment;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int hour, int minute)
    {
        String time = hour + ":" + minute;
        fragment.startTimeInput.setText(fragment.formatTime(hour, minute));
        String endTimeText = ("" + fragment.endTimeInput.getText());
        String hourminute[] = endTimeText.split(":");
        // The end text must be in hour:minute form; parseInt throws on anything else.
        int endHour = Integer.parseInt(hourminute[0]);
        int endMinute = Integer.parseInt(hourminute[1]);
        boolean changed = false;
        // push the end time forward until it lies after the new start time
        while(!MyUtil.isTimeBefore("" + fragment.startTimeInput.getText(), endHour + ":" + endMinute))
        {
            if(++endHour > 24)
            {
                endHour = 0;
            }
            changed = true;
        }
        // Maps an end hour of 24 to 0 before it is written back.
        endHour %= 24;
        fragment.endTimeInput.setText(fragment.formatTime(endHour, endMinute));
        // Clearing fromSelected afterwards means the reopened picker no longer counts as a start
        // pick, so this chained reopening happens at most once.
        if(fragment.fromSelected && changed)
        {
            fragment.showTimePicker(endHour, endMinute);
            fragment.fromSelected = false;
        }
    }
}
