/*
 * On any button click, shows the fragment's dialog 6 and then starts a background task that emails
 * the stored protection code.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class ResetPasswordEmailListener implements DialogInterface.OnClickListener {

  final KidsGuardFragment fragment;

  ResetPasswordEmailListener(KidsGuardFragment f) {
    fragment = f;
  }

  public void onClick(DialogInterface dialog, int which) {
    fragment.showDialog(6);
    new SendPasswordEmailTask(this).execute();
  }
}
