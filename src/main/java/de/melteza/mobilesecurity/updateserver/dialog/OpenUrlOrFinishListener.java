/*
 * Closes the clicked dialog and opens a URL when one is stored. It then leaves the current screen:
 * other activities are finished, while Main stays open and changes its selection.
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.melteza.mobilesecurity.intents.Main;

class OpenUrlOrFinishListener implements DialogInterface.OnClickListener {
	private String url;
	private Activity activity;

	public OpenUrlOrFinishListener(Activity guiActivity) {
		this.activity = guiActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent;
		if (this.url != null) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.activity.startActivity(intent);
		}
		// Main is not finished; selectItem(1, null) is called on it instead.
		if (!(activity instanceof Main)) {
			activity.finish();
		} else {
			((Main) activity).selectItem(1,null);
		}
	}
}
