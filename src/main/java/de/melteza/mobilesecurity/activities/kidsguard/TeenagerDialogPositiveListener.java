/*
 * Responds to any click, whatever the button index, by asking the fragment to show its dialog 4.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class TeenagerDialogPositiveListener implements DialogInterface.OnClickListener {

  final KidsGuardFragment fragment;

  TeenagerDialogPositiveListener(KidsGuardFragment f) {
    fragment = f;
  }

  public void onClick(DialogInterface dialog, int which) {
    fragment.showDialog(4);
  }
}
