/*
 * Dialog button handler that asks KidsGuardHome to show its managed dialog with id 3 through
 * Activity.showDialog.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class ShowSecurityQuestionDialogListener implements android.content.DialogInterface.OnClickListener {
    final KidsGuardHome home;

    ShowSecurityQuestionDialogListener(KidsGuardHome home){
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.home.showDialog(3);
    }
}
