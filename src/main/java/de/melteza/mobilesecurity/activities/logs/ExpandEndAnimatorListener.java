/*
 * Completes a row expansion when its animator set ends. It marks the item expanded, turns list
 * input back on and drops transient state from every detached view in viewsToDraw, then empties
 * that list so the views are no longer held.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.Iterator;

class ExpandEndAnimatorListener extends AnimatorListenerAdapter {

  final ExpandPreDrawListener predrawListener;

  ExpandEndAnimatorListener(ExpandPreDrawListener expandPreDrawListener) {
    this.predrawListener = expandPreDrawListener;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    predrawListener.item.setExpanded(true);
    predrawListener.listView.setEnabled(true);
    predrawListener.listView.setClickable(true);

    if (predrawListener.listView.viewsToDraw.size() > 0)
      for (Iterator iterator = predrawListener.listView.viewsToDraw.iterator(); iterator.hasNext();) {
        View view = (View) iterator.next();
        ViewCompat.setHasTransientState(view, false);
      }

    predrawListener.listView.viewsToDraw.clear();
  }
}
