/*
 * Hides the undo bar with animation, which also cancels the auto-redo timer, then passes the token
 * to the undo listener; the token is cleared only when the animation ends.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.View;

class UndoClickListener implements View.OnClickListener {

  final UndoBarController controller;

  UndoClickListener(UndoBarController controller) {
    this.controller = controller;
  }

  @Override
  public void onClick(View v) {
    controller.hideUndoBar(false);
    controller.undoListener.onUndo(controller.undoToken);
  }
}
