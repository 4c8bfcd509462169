/*
 * Runs the given runnable when an Animation ends; UndoBarController uses it to hide the bar after
 * its older-runtime alpha animation.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.animation.Animation;

class UndoAnimationListener extends AnimationListenerAdapter {

  final UndoBarController controller;

  final Runnable runnable;

  UndoAnimationListener(UndoBarController controller, Runnable runnable) {
    this.controller = controller;
    this.runnable = runnable;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    runnable.run();
  }
}
