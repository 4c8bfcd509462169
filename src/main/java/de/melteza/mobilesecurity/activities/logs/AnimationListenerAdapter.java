package de.melteza.mobilesecurity.activities.logs;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty methods, so a listener overrides only what it needs.
 */
abstract class AnimationListenerAdapter implements Animation.AnimationListener {

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
