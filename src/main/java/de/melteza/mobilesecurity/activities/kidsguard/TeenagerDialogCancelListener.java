/*
 * Cancel listener that holds a reference to the fragment and does nothing when the dialog is
 * cancelled.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class TeenagerDialogCancelListener implements DialogInterface.OnCancelListener {

  final KidsGuardFragment fragment;

  TeenagerDialogCancelListener(KidsGuardFragment f) {
    fragment = f;
  }

  public void onCancel(DialogInterface dialog) {
  }
}
