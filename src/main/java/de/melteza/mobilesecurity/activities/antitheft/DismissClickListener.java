/*
 * Dismisses the dialog it is attached to on any button click, whatever the button index, and keeps
 * a reference to the intro fragment it was created for.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.DialogInterface;

/**
 * dismisses a dialog of the intro fragment
 */
class DismissClickListener implements DialogInterface.OnClickListener {
  final IntroFragment fragment;

  DismissClickListener(IntroFragment introFragment) {
    fragment = introFragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
