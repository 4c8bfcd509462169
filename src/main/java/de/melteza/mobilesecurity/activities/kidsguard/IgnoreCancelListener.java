/*
 * Cancel handler with an empty body, so cancelling the dialog triggers nothing beyond closing it.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class IgnoreCancelListener implements DialogInterface.OnCancelListener {

    final KidsGuardHome home;

    IgnoreCancelListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        //do nothing
    }
}
