/*
 * Neutral-button listener that holds a reference to the fragment and takes no action on click.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.DialogInterface;

class TeenagerDialogNeutralListener implements DialogInterface.OnClickListener {

  final KidsGuardFragment fragment;

  TeenagerDialogNeutralListener(KidsGuardFragment f) {
    fragment = f;
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}
