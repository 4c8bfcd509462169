/*
 * Completes the animated hide of the undo bar: when the fade ends, sets it GONE and clears message
 * and token so restoring saved state won't show it again.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class UndoHideAnimatorListener extends AnimatorListenerAdapter {

  final UndoBarController controller;

  UndoHideAnimatorListener(UndoBarController controller) {
    this.controller = controller;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    controller.view.setVisibility(View.GONE);
    controller.undoMessage = null;
    controller.undoToken = null;
  }
}
