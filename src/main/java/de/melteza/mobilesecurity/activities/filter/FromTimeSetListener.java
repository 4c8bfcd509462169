package de.melteza.mobilesecurity.activities.filter;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * After From is picked, Till is moved forward an hour at a time, keeping its minute, until
 * MyUtil.isTimeBefore accepts From as earlier than Till; past 23 it stops at the day's end, 24:00.
 */
class FromTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final NewFilterFragment fragment;
    FromTimeSetListener(NewFilterFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        String time = hour + ":" + minute;
        fragment.fromEditText.setText(fragment.formatTime(hour, minute));
        // Till must read as "H:M" with numeric parts, or parseInt throws.
        String[] tillSplit = (fragment.tillEditText.getText() + "").split(":");
        int hourTill = Integer.parseInt(tillSplit[0]);
        int minuteTill = Integer.parseInt(tillSplit[1]);
        boolean beforeTime = true;
        while (!MyUtil.isTimeBefore(fragment.fromEditText.getText() + "", hourTill + ":" + minuteTill)) {
            hourTill++;
            beforeTime = false;
            if (hourTill > 23) {
                minuteTill = 0;
            }
        }
        fragment.tillEditText.setText(fragment.formatTime(hourTill, minuteTill));
        // When Till had to move, a Till picker opens. The flag is cleared after show(), but the
        // dialog is built later, so the new picker uses the Till listener and title.
        if (fragment.pickingFromTime && !beforeTime) {

            fragment.showTimePicker(hourTill, minuteTill);
            fragment.pickingFromTime = false;
        }
    }
}
