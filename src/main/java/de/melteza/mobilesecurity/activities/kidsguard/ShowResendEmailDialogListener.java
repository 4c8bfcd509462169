/*
 * Dialog button handler that asks KidsGuardHome to show its managed dialog with id 2 through
 * Activity.showDialog.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class ShowResendEmailDialogListener implements android.content.DialogInterface.OnClickListener {
    final KidsGuardHome home;

    ShowResendEmailDialogListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.home.showDialog(2);
    }
}
