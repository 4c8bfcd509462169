/*
 * Click listener that makes the periodic update job due in a chosen number of minutes. It
 * backdates the stored last-run time, refreshes the label, enables the update alarm again and
 * shows its start time in a toast.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.Date;

class UpdateJobClickListener implements View.OnClickListener {

    final DebugOptions debugOptions;
    
    UpdateJobClickListener(DebugOptions debugOptions) {
	this.debugOptions = debugOptions;
    }

    @Override
    public void onClick(View v) {
	try{
	    EditText editText = (EditText) debugOptions.findViewById(R.id.debug_options_update_job_minutes);
	    int numberOfMin = Integer.parseInt(editText.getText()
		    .toString());
	    // Backdating by one interval minus N minutes leaves N minutes until the next run, e.g. a
	    // 1-day interval and 10 entered gives 86,400,000 − 600,000 = 85,800,000 ms.
	    long spacer = MyUtil.daysToMs(debugOptions.preferences.getPeriodicUpdateIntervalDays()) - MyUtil.minToMs(numberOfMin);
	    debugOptions.preferences.setTimeOfLastPeriodicUpdate(System.currentTimeMillis() - spacer);
	    ((TextView) debugOptions.findViewById(R.id.debug_options_update_job_last_executed_info)).setText("Last executed: " + MyDate.toUserFriendlyString(new Date(debugOptions.preferences.getTimeOfLastPeriodicUpdate())));
	    
        UpdateAlarmReceiver updateAlarmReceiver = new UpdateAlarmReceiver(debugOptions.getApplication());
        long startTimeInMillis = updateAlarmReceiver.enable();
        Toast.makeText(debugOptions.getApplication(), "Start time: " + MyDate.toUserFriendlyString(new Date(startTimeInMillis)), Toast.LENGTH_LONG).show();
	} catch(NumberFormatException e) {
	    Toast.makeText(debugOptions.getApplication(), "Enter a number", Toast.LENGTH_SHORT).show();
	}
    }
    

}
