/*
 * Click handler for the warning dialog's negative button. It reads the checkbox in the inflated
 * warning layout and, only when that box is checked, adds the ssid$bssid key as an exception in
 * WatcherService; it finishes the activity in every case.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity2g.R;

class ArpExceptionListener implements android.content.DialogInterface.OnClickListener {

	final ArpWarning warning;
	final View view;

	ArpExceptionListener(final ArpWarning warning, final View view) {
		this.warning = warning;
		this.view = view;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		final CheckBox ckb = (CheckBox) view.findViewById(R.id.arp_exception_checkbox);
		WatcherService.logArpLine(warning, "Add exception: " + ckb.isChecked());
		if (ckb.isChecked()) {
			// bssidAnalysis picks which exception list receives the key, matching the checkbox
			// label that ArpWarning set.
			if (warning.bssidAnalysis)
				WatcherService.addBssidException(warning.ssid + "$" + warning.bssid);
			else
				WatcherService.addArpException(warning.ssid + "$" + warning.bssid);
		}
		warning.finish();
	}
}
