/*
 * Click handler for the query dialog's negative button. It logs the refusal and adds the
 * ssid$bssid key to the queried list only, leaving the trusted list unchanged, then finishes the
 * activity.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

class ArpDontTrustListener implements android.content.DialogInterface.OnClickListener {

	final ArpWarning warning;
	final String networkName;

	ArpDontTrustListener(final ArpWarning warning, final String networkName) {
		this.warning = warning;
		this.networkName = networkName;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		// A new preferences object is built on each click from the activity context and passed to
		// addQueriedNetwork.
		final MobileSecurityPreferences prefs = new MobileSecurityPreferences(warning);
		WatcherService.logArpLine(warning, "Don't trust: " + networkName);
		warning.addQueriedNetwork(prefs, warning.ssid + "$" + warning.bssid);
		warning.finish();
	}
}
