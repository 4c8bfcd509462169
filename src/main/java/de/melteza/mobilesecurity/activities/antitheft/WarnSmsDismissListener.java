/*
 * Dialog button handler that ends the warning by calling finish on the owning WarnSmsReceiver,
 * whatever button index it receives.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.DialogInterface;

class WarnSmsDismissListener implements DialogInterface.OnClickListener {

    final WarnSmsReceiver receiver;

    WarnSmsDismissListener(WarnSmsReceiver receiver) {
        this.receiver = receiver;
    }


    @Override
	public void onClick(DialogInterface dialog, int which) {
		receiver.finish();
	}
}
