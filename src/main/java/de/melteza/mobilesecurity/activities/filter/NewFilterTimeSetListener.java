package de.melteza.mobilesecurity.activities.filter;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Listener that reacts to the time that was set via the time picker dialog.
 */
class NewFilterTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    final NewFilterFragment fragment;

    NewFilterTimeSetListener(NewFilterFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute)
    {

        // Only the till field is written here; the start field is adjusted below to come before
        // it.
        fragment.tillEditText.setText(fragment.formatTime(hourOfDay, minute));

        String fromTime = fragment.fromEditText.getText() + "";
        String[] fromTimeParts = fromTime.split(":");
        // Expects the from field as "H:M". Without a ':' the index 1 access throws, and
        // non-numeric parts make parseInt throw.
        int fromHour = Integer.parseInt(fromTimeParts[0]);
        int fromMinute = Integer.parseInt(fromTimeParts[1]);

        // Steps the start back one minute at a time until MyUtil.isTimeBefore(start, end) holds. A
        // start that already passes is kept unchanged, and so is any start for an end of 00:00.
        while( true )
        {
            // Built without zero padding, so 9 and 5 give "9:5", while the end keeps formatTime's
            // format.
            String beginTime = fromHour + ":" + fromMinute;
            String endTime = fragment.tillEditText.getText() + "";

            boolean startBeforeEnd = MyUtil.isTimeBefore(beginTime, endTime);
            if( startBeforeEnd || (hourOfDay == 0 && minute == 0) )
            {
                break;
            }

            if( fromHour == 0 && fromMinute == 0 )
            {
                // Wraps around midnight when stepping back from 00:00
                fromHour = 24;
            }

            if( fromMinute == 0 )
            {
                fromMinute = 60;
                fromHour--;
            }

            fromMinute--;
        }

        fragment.fromEditText.setText(fragment.formatTime(fromHour, fromMinute));
    }
}
