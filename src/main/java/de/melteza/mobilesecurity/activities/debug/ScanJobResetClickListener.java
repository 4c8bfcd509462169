/*
 * On click, sets the last periodic scan time to ten days before now. It then shows the stored
 * value, formatted, in the last-executed label.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.Date;

/**
 * This click listener sets the last scan job execution to ten days ago.
 */
class ScanJobResetClickListener implements View.OnClickListener {

    final DebugOptions options;

    ScanJobResetClickListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( View v ) {
         long mostRecentMalscreenerExecution = System.currentTimeMillis() - MyUtil.daysToMs( 10 );
        options.preferences.setTimeOfLastPeriodicScan( mostRecentMalscreenerExecution );
        TextView label_time_of_last_execution_info = ( TextView ) options.findViewById( R.id.debug_options_scan_job_last_executed_info );
        // The label reads the time back from preferences instead of reusing the local value, so it
        // shows what was actually stored.
        Date d = new Date( options.preferences.getTimeOfLastPeriodicScan() );
        label_time_of_last_execution_info.setText( "Last executed: " + MyDate.toUserFriendlyString( d ) );
    }
}
