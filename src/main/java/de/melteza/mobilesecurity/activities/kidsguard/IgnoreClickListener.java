/*
 * Dialog button handler with an empty body; clicking only closes the dialog through the usual
 * button dismissal.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class IgnoreClickListener implements android.content.DialogInterface.OnClickListener {

    final KidsGuardHome home;

    IgnoreClickListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int id) {
        //do nothing
    }
}
