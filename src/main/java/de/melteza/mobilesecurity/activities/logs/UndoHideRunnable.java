/*
 * Older-runtime end of hiding the undo bar: sets it GONE and clears message and token so restored
 * state won't reshow it.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.View;

class UndoHideRunnable implements Runnable {

  final UndoBarController controller;

  UndoHideRunnable(UndoBarController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.view.setVisibility(View.GONE);
    controller.undoMessage = null;
    controller.undoToken = null;
  }
}
