/*
 * Closes the clicked dialog and then opens the stored URL in whatever app handles ACTION_VIEW for
 * it, started from the stored activity.
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlListener implements DialogInterface.OnClickListener {
	private Activity activity;
	private String url;

	public OpenUrlListener(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Runs the viewer in a separate task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.activity.startActivity(intent);
	}
}
