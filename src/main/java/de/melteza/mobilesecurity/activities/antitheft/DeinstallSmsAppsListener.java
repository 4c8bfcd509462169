/*
 * Dialog button handler that forwards the click, whatever button index it receives, to the owning
 * WarnSmsReceiver's deinstallSmsApps call.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.DialogInterface;

class DeinstallSmsAppsListener implements DialogInterface.OnClickListener {

    final WarnSmsReceiver receiver;

    DeinstallSmsAppsListener(WarnSmsReceiver receiver) {
        this.receiver = receiver;
    }


    @Override
	public void onClick(DialogInterface dialog, int which) {
		receiver.deinstallSmsApps();
	}
}
