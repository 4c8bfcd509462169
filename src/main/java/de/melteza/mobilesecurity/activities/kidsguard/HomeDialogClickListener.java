/*
 * Dialog click listener that keeps a reference to the home screen but takes no action on any
 * button.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class HomeDialogClickListener implements DialogInterface.OnClickListener {

  final KidsGuardHome home;

  HomeDialogClickListener(KidsGuardHome kgh) {
    home = kgh;
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}
