/*
 * Dialog button handler with an empty body; the click only closes the dialog through the usual
 * button dismissal.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    final KidsGuardHome home;

    EmptyClickListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // just close
    }
}
