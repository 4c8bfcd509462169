/*
 * Posted by showUndoBar with a 3000 ms delay; unless undo removes it first, it hides the bar and
 * notifies the redo listener.
 */
package de.melteza.mobilesecurity.activities.logs;

class UndoRedoTimeoutRunnable implements Runnable {

  final UndoBarController controller;

  UndoRedoTimeoutRunnable(UndoBarController controller) {
    this.controller = controller;
  }

  @Override
  public void run() {
    controller.hideUndoBar(false);
    controller.redoListener.onRedo();
  }
}
