/*
 * Closes the clicked dialog and starts the activity class given at construction, using an explicit
 * intent from the stored activity.
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class StartActivityListener implements DialogInterface.OnClickListener {
	private Activity activity;
	private Class<?> activityClass;

	public StartActivityListener(Activity guiActivity, Class<?> activityClass) {
		this.activity = guiActivity;
		this.activityClass = activityClass;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent();
		intent.setClass(activity, activityClass);
		// CLEAR_TOP brings an existing instance forward by removing activities above it; setFlags
		// replaces earlier flags.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.activity.startActivity(intent);
	}
}
