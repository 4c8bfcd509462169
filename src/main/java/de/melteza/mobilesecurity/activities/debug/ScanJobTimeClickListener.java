/*
 * On click, turns a minute offset from the text field into a backdated last-scan time and stores
 * it. It then refreshes the last-executed label, re-enables the scan alarm and shows the alarm's
 * start time in a toast. Empty or non-numeric input only shows a prompt to enter a number.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.receiver.ScanAlarmReceiver;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.Date;

/**
 * On click listener used to adjust the start of the scan job  
 */
class ScanJobTimeClickListener implements View.OnClickListener {
    
    final DebugOptions options;

    ScanJobTimeClickListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick(View v) {
        try {
            EditText scanJobTimeEditText = ( EditText ) options.findViewById( R.id.debug_options_scan_job_minutes );
            String scanJobTimeString = scanJobTimeEditText.getText().toString();
            int desiredOffsetInMinutes = Integer.parseInt( scanJobTimeString );;

                // Sets the last scan one full interval back plus the offset. With a 7-day interval
                // and 30 minutes, the stored time is now minus 7 days plus 30 minutes, so a full
                // interval will have passed 30 minutes from now. A negative offset makes that
                // moment fall before now.
                long desiredTimeOfLastPeriodicScan = 
                        System.currentTimeMillis()
                        - MyUtil.daysToMs( 
                                options.preferences.getPeriodicScanIntervalDays() )
                        + MyUtil.minToMs( desiredOffsetInMinutes );
                options.preferences.setTimeOfLastPeriodicScan( desiredTimeOfLastPeriodicScan );
                
                TextView label_time_of_last_execution_info = ( TextView ) options.findViewById( R.id.debug_options_scan_job_last_executed_info );
                Date d = new Date( options.preferences.getTimeOfLastPeriodicScan() );
                label_time_of_last_execution_info.setText( "Last executed: " + MyDate.toUserFriendlyString( d ) );
                
                ScanAlarmReceiver sjr = new ScanAlarmReceiver( options.getApplication() );
                // The toast shows the time returned by enable(), not the value computed above.
                long actualtime  = sjr.enable();
                d = new Date( actualtime );
                Toast.makeText( options.getApplication(), "Start time: " + MyDate.toUserFriendlyString( d ), Toast.LENGTH_LONG )
                        .show();
                
                
        } catch( NumberFormatException ex ) { 
                Toast.makeText( options.getApplication(), "Enter a number", Toast.LENGTH_SHORT ).show();
        }
    }
}
