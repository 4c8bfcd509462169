/*
 * Responds to any click, whatever the button index, by asking the fragment to show its dialog 3.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class ToddlerDialogPositiveListener implements DialogInterface.OnClickListener {

  final KidsGuardFragment fragment;
  ToddlerDialogPositiveListener(KidsGuardFragment f) {
    fragment = f;
  }

  public void onClick(DialogInterface dialog, int which) {
    fragment.showDialog(3);
  }
}
