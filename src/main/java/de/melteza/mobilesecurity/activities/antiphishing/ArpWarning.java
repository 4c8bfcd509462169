/*
 * Activity that hosts the Wi-Fi warning flow: it reads the network and the mode from the intent
 * extras, then shows either a query dialog for a new network or an attack warning. The button and
 * cancel handlers in this package read the package-private ssid, bssid and bssidAnalysis fields,
 * record the user's choice in MobileSecurityPreferences or WatcherService, and finish this
 * activity. The extras must be read before showDialog, because onCreateDialog builds its text and
 * its network key from those fields.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class ArpWarning extends GdActivity {
	public static final String EXTRA_NEW_NETWORK = "NEW_NETWORK";
	public static final String EXTRA_SSID = "EXTRA_SSID";
	public static final String EXTRA_BSSID = "EXTRA_BSSID";
	public static final String EXTRA_BSSID_ANALYSIS = "EXTRA_BSSID_ANALYSIS";
	/**
	 * When an extra is absent the defaults apply: newNetwork false selects the attack warning, and
	 * ssid and bssid stay null, which makes the key null$null.
	 */
	private boolean newNetwork = false;
	String ssid = null;
	String bssid = null;
	boolean bssidAnalysis = false;

	/**
	 * Set only while building the attack warning (id 1); onCreate reads it after showDialog to
	 * wire the checkbox to the button.
	 */
	private AlertDialog dialog = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_dialog);

		//
		// get intent parameters
		//
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey(ArpWarning.EXTRA_NEW_NETWORK))
				newNetwork = extras.getBoolean(ArpWarning.EXTRA_NEW_NETWORK);
			if (extras.containsKey(ArpWarning.EXTRA_SSID))
				ssid = extras.getString(ArpWarning.EXTRA_SSID);
			if (extras.containsKey(ArpWarning.EXTRA_BSSID))
				bssid = extras.getString(ArpWarning.EXTRA_BSSID);
			if (extras.containsKey(ArpWarning.EXTRA_BSSID_ANALYSIS))
				bssidAnalysis = extras.getBoolean(ArpWarning.EXTRA_BSSID_ANALYSIS);
		}

		//
		// show dialog
		//
		if (newNetwork) {
			// showDialog calls onCreateDialog with this id the first time it is used: 2 builds the
			// network query, 1 builds the attack warning.
			showDialog(2);
		} else {
			showDialog(1);
		}

		//
		// toggle buttons
		//
		if (dialog != null) {
			// This takes the negative button, the one wired to ArpExceptionListener; it starts
			// disabled until the exception checkbox is checked.
			final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			positiveButton.setEnabled(false);
			CheckBox ckb = (CheckBox) dialog.findViewById(R.id.arp_exception_checkbox);
			ckb.setOnCheckedChangeListener(new ArpButtonToggler(this, positiveButton));
		}
	}

	//
	// add a network to queried networks
	//
	final void addQueriedNetwork(final MobileSecurityPreferences preferences, final String networkName) {
		WatcherService.logArpLine(this, "Add to queried networks: " + networkName);
		// Entries are stored one after another, each ending in a backslash, and adding a leading
		// backslash lets contains match whole entries only. Example: the list a$1\b$2\ becomes
		// \a$1\b$2\, which contains \b$2\, so nothing is appended, but does not contain \ab$2\, so
		// ab$2 is appended.
		if (!("\\" + preferences.getQueriedNetworks()).contains("\\" + networkName + "\\")) {
			preferences.setQueriedNetworks(preferences.getQueriedNetworks() + networkName + "\\");
		}
		WatcherService.logArpLine(this, "Queried networks: " + preferences.getQueriedNetworks());
	}

	//
	// add a network to trusted networks
	//
	final void addTrustedNetwork(final MobileSecurityPreferences preferences, final String networkName) {
		WatcherService.logArpLine(this, "Add to trusted networks: " + networkName);
		// Same whole-entry duplicate check as addQueriedNetwork, applied to the trusted list.
		if (!("\\" + preferences.getTrustedNetworks()).contains("\\" + networkName + "\\")) {
			preferences.setTrustedNetworks(preferences.getTrustedNetworks() + networkName + "\\");
		}
		WatcherService.logArpLine(this, "Trusted networks: " + preferences.getTrustedNetworks());
	}

	@Override
	protected AlertDialog onCreateDialog(int id) {
		WatcherService.logArpLine(this, "Dialog: " + (id == 2 ? "query" : "attack"));
		WatcherService.logArpLine(this, "Dialog: " + (id == 2 ? "query" : "attack"));
		// Key format shared by every listener: the ssid, a dollar sign, then the bssid.
		final String networkName = ssid + "$" + bssid;

		// Cleared on each call, so only building the attack warning leaves a non-null dialog for
		// onCreate.
		dialog = null;
		switch (id) {
			case 1: {
				final LayoutInflater factory = LayoutInflater.from(this);
				final View messageLayout = factory.inflate(R.layout.arp_warning, null);

				WatcherService.logArpLine(this, "Building dialog");
				WatcherService.logArpLine(this, "BSSID analysis: " + bssidAnalysis);
				WatcherService.logArpLine(this, "Network: " + networkName);

				// Not cancelable, so the user must press one of the two buttons; bssidAnalysis
				// selects which message text is shown.
				dialog = new AlertDialog.Builder(this).setTitle(R.string.arp_warning_dialog_title).setView(messageLayout).setMessage(bssidAnalysis ? R.string.arp_warning_dialog_bssid_text : R.string.arp_warning_dialog_text).setPositiveButton(R.string.arp_warning_dialog_continue, new ArpDisconnectListener(this)).setNegativeButton(R.string.arp_warning_dialog_accept, new ArpExceptionListener(this, messageLayout)).setCancelable(false).create();
				// ArpExceptionListener reads this same checkbox, so its label is set here to match
				// the exception list it will fill.
				CheckBox ckb = (CheckBox) messageLayout.findViewById(R.id.arp_exception_checkbox);
				if (bssidAnalysis) {
					ckb.setText(getApplicationContext().getString(R.string.arp_exception_bssid_text));
				} else {
					ckb.setText(getApplicationContext().getString(R.string.arp_exception_text));
				}
				dialog.setCanceledOnTouchOutside(false);
				return dialog;
			}
			case 2: {
				// the network query dialog is not kept in the field, so no button toggling applies to it
				final AlertDialog networkDialog = new AlertDialog.Builder(this).setTitle(R.string.arp_network_dialog_title).setMessage(getApplicationContext().getString(R.string.arp_network_dialog_text) + "\n" + ssid + "  " + bssid).setPositiveButton(R.string.dialog_yes, new ArpTrustListener(this, networkName)).setNegativeButton(R.string.dialog_no, new ArpDontTrustListener(this, networkName)).setCancelable(true).setOnCancelListener(new ArpCancelListener(this)).create();
				// Back still cancels through ArpCancelListener, but a touch outside the dialog
				// does not.
				networkDialog.setCanceledOnTouchOutside(false);
				return networkDialog;
			}
		}
		return null;
	}
}
