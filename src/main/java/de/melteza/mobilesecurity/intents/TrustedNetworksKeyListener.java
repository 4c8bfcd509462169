package de.melteza.mobilesecurity.intents;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.List;

/**
 * Back in the trusted networks dialog keeps the choice as OK does.
 */
class TrustedNetworksKeyListener implements DialogInterface.OnKeyListener {
	final MobileSecurityPreferences preferences;
	final List<TrustedNetworkEntry> checked;
	final Activity activity;

	TrustedNetworksKeyListener(MobileSecurityPreferences preferences, List<TrustedNetworkEntry> checked,
			Activity activity) {
		this.preferences = preferences;
		this.checked = checked;
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			new TrustedNetworksSaveListener(preferences, checked, activity).onClick(dialog,
					DialogInterface.BUTTON_POSITIVE);
		}
		return true;
	}
}
