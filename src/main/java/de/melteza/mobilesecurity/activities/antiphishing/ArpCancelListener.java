/*
 * Cancel handler for the network query dialog: it logs the cancellation through WatcherService and
 * finishes the ArpWarning activity without recording any decision.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.services.WatcherService;

class ArpCancelListener implements android.content.DialogInterface.OnCancelListener {

	final ArpWarning warning;

	ArpCancelListener(final ArpWarning warning) {
		this.warning = warning;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		WatcherService.logArpLine(warning, "Cancel ...");
		warning.finish();
	}
}
