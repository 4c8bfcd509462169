/*
 * Exit-button handler for the warning dialog; like the dismiss handler, it calls finish on the
 * owning WarnSmsReceiver.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.DialogInterface;

class WarnSmsExitListener implements DialogInterface.OnClickListener {

    final WarnSmsReceiver receiver;

    WarnSmsExitListener(WarnSmsReceiver receiver) {
        this.receiver = receiver;
    }


    @Override
	public void onClick(DialogInterface dialog, int which) {
        receiver.finish();
    }
}
