/*
 * Dialog cancel handler with an empty body, so cancelling a dialog only closes it and triggers
 * nothing more.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class EmptyCancelListener implements DialogInterface.OnCancelListener {
    final KidsGuardHome home;

    EmptyCancelListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // nothing to do on cancel
    }

}
