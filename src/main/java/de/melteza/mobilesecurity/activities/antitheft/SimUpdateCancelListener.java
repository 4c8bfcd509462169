/*
 * Cancel-button handler for the SIM update confirmation dialog; it performs no action, so the
 * stored SIM and the status text stay unchanged.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.DialogInterface;

class SimUpdateCancelListener implements DialogInterface.OnClickListener {

    final SimUpdateClickListener owner;

    SimUpdateCancelListener(SimUpdateClickListener owner) {
        this.owner = owner;
    }


    @Override
	public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
