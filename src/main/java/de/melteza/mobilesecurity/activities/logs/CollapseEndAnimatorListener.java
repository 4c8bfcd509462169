/*
 * Finishes a row collapse once its animator set ends. It hides the expanding part, resets the row
 * to full-width, wrap-content layout and marks the item collapsed. It then re-enables the list
 * input that the collapse pre-draw listener disabled.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.AbsListView;

class CollapseEndAnimatorListener extends AnimatorListenerAdapter {

  final View view;

  final CollapsePreDrawListener predrawListener;

  CollapseEndAnimatorListener(CollapsePreDrawListener collapsePredrawListener, View view) {
    this.predrawListener = collapsePredrawListener;
    this.view = view;
  }

  @Override
  public void onAnimationEnd(Animator animator) {

    view.setVisibility(View.GONE);

    predrawListener.view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
    predrawListener.item.setExpanded(false);
    predrawListener.listView.setEnabled(true);
    predrawListener.listView.setClickable(true);
    // Restores the alpha that was faded to 0, so the hidden layout is opaque when it is shown
    // again.
    view.setAlpha(1);
  }
}
