package de.melteza.mobilesecurity.intents;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Deferred management server dialog: opens the management server settings.
 */
class OpenBusinessPreferencesClickListener implements DialogInterface.OnClickListener {
	final Main main;

	OpenBusinessPreferencesClickListener(Main main) {
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MyUtil.startActivity(main, BusinessPreferences.class);
	}
}
