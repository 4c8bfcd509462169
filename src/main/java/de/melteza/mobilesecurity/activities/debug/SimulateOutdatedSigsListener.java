/*
 * Click listener that adds the outdated-signature warning as a custom task-icon notification and
 * shows it with its ticker text only when addCustomNotification returns true.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;

import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity2g.R;

class SimulateOutdatedSigsListener implements View.OnClickListener {

    final DebugOptions debugOptions;
    
    SimulateOutdatedSigsListener(DebugOptions debugOptions) {
	this.debugOptions = debugOptions;
    }


    @Override
    public void onClick(View v) {

	TaskIcon icon = new TaskIcon(debugOptions.getApplication());
	// The notification gets resource ids, while the ticker for show is resolved to a string here
	// through the activity.
	if(icon.addCustomNotification(
		5,
		R.string.notification_sig_file_to_old,
		R.drawable.icon_warning,
		R.drawable.ic_stat_status_warning,
		R.string.notification_sig_file_to_old_ticker))
	    icon.show(debugOptions.getString(R.string.notification_sig_file_to_old_ticker));
	
    }
    

}
