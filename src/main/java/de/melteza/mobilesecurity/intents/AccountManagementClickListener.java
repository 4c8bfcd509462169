package de.melteza.mobilesecurity.intents;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.Preference;
import android.support.v7.app.ActionBarActivity;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Opens the account management screen: from the account entry of the settings, or from the yes
 * button of Main's trial dialog.
 */
class AccountManagementClickListener implements Preference.OnPreferenceClickListener,
		DialogInterface.OnClickListener {
	final Activity activity;

	AccountManagementClickListener(Preferences preferences) {
		this.activity = preferences;
	}

	AccountManagementClickListener(Main main, ActionBarActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		MyUtil.startActivity(activity, AccountManagementPre.class);
		return false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MyUtil.startActivity(activity, AccountManagementPre.class);
	}
}
