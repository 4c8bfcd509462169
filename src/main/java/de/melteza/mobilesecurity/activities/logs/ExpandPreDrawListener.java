/*
 * Expands a list row using the same two pre-draw passes and shared shouldRemoveObserver flag as
 * the collapse listener. The first pass scrolls so the row keeps its place and cancels the frame.
 * The second pass restores the recorded bounds of every mapped view, then animates them around the
 * growing row and fades in its expanding part. Views that are no longer attached are kept in
 * viewsToDraw until ExpandEndAnimatorListener releases them. Without animation the item is marked
 * expanded directly.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;

import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class ExpandPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  final int originalBottom;

  final View view;

  final ViewTreeObserver observer;

  final int targetBottom;

  final HashMap positionMap;

  final ExpandableListItem item;

  final ExpandingListView listView;

  ExpandPreDrawListener(ExpandingListView listView, View view, int targetBottom, int originalBottom,
      ViewTreeObserver observer, HashMap positionMap, ExpandableListItem item) {
    this.listView = listView;
    this.view = view;
    this.targetBottom = targetBottom;
    this.originalBottom = originalBottom;
    this.observer = observer;
    this.positionMap = positionMap;
    this.item = item;
  }

  @Override
  public boolean onPreDraw() {
    if (!listView.shouldRemoveObserver) {
      listView.shouldRemoveObserver = true;
      int top = view.getTop();
      // Signs are reversed from collapse. For example, current height 300, target 400 and original
      // 200 give yDelta = 300 - 200 = 100, passed with true.
      int yDelta = (view.getBottom() - top) - (targetBottom - originalBottom);
      listView.translations = listView.getTopAndBottomTranslations(originalBottom, targetBottom, yDelta, true);
      int currentTop = view.getTop();
      int futureTop = originalBottom - listView.translations[0];
      int firstChildTop = listView.getChildAt(0).getTop();
      int firstVisiblePosition = listView.getFirstVisiblePosition();
      int childCount = listView.getChildCount();
      int deltaTop = currentTop - futureTop;
      int k = 0;
      // Skips whole children while deltaTop exceeds their clamped height, as in the collapse
      // listener.
      do {
        if (k >= childCount)
          break;
        View child = listView.getChildAt(k);
        int childHeight = child.getBottom() - Math.max(0, child.getTop());
        if (deltaTop - childHeight <= 0)
          break;
        firstVisiblePosition++;
        deltaTop -= childHeight;
        k++;
      }
      while (true);
      int selectionTop;
      if (k > 0)
        selectionTop = 0;
      else
        selectionTop = firstChildTop;
      listView.setSelectionFromTop(firstVisiblePosition, selectionTop - deltaTop);
      listView.requestLayout();
      // Cancels this frame; the relayout triggers the second pass with the flag set.
      return false;
    }
    listView.shouldRemoveObserver = false;
    observer.removeOnPreDrawListener(this);
    int yTranslateTop = listView.translations[0];
    int yTranslateBottom = listView.translations[1];
    if (LogEntryCursorAdapter.isRuntimePostIceCreamSandwich()) {
      ArrayList animators = new ArrayList();
      int index = listView.indexOfChild(view);
      // Iterates the captured map instead of current children, so views detached by the relayout
      // are animated as well.
      for (Iterator iterator = positionMap.keySet().iterator(); iterator.hasNext();) {
        View child = (View) iterator.next();
        int[] bounds = (int[]) positionMap.get(child);
        child.setTop(bounds[0]);
        child.setBottom(bounds[1]);
        int delta;
        if (child.getParent() == null) {
          listView.viewsToDraw.add(child);
          if (bounds[0] < originalBottom)
            delta = -yTranslateTop;
          else
            delta = yTranslateBottom;
          animators.add(listView.getAnimation(child, delta, delta));
          continue;
        }
        int childIndex = listView.indexOfChild(child);
        // The expanding row is skipped here and gets its own animation after the loop.
        if (child != view) {
          if (childIndex > index)
            delta = yTranslateBottom;
          else
            delta = -yTranslateTop;
          animators.add(listView.getAnimation(child, delta, delta));
        }
        ViewCompat.setHasTransientState(child, false);
      }

      animators.add(listView.getAnimation(view, -yTranslateTop, yTranslateBottom));
      animators.add(ObjectAnimator.ofFloat(view.findViewById(R.id.expanding_layout), View.ALPHA, new float[] {
          0.0F, 1.0F
      }));
      // Input stays disabled until ExpandEndAnimatorListener re-enables it.
      listView.setEnabled(false);
      listView.setClickable(false);
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(animators);
      animatorSet.addListener(new ExpandEndAnimatorListener(this));
      animatorSet.start();
    }
    else {
      // The fallback path releases the held detached views at once because no animation end will
      // run.
      item.setExpanded(true);
      if (listView.viewsToDraw.size() > 0)
        for (Iterator iterator = listView.viewsToDraw.iterator(); iterator.hasNext();) {
          View child = (View) iterator.next();
          ViewCompat.setHasTransientState(child, false);
        }

      listView.viewsToDraw.clear();
    }
    return true;
  }
}
