/*
 * Collapses an expanded list row in two pre-draw passes that are linked by the list's shared
 * shouldRemoveObserver flag. The first pass computes top and bottom translations, scrolls the list
 * so the row lands where it will sit after collapsing, and cancels that frame. The second pass
 * runs on the new layout. It moves every child back to its recorded bounds or shifts newly bound
 * children, then animates all rows and fades out the expanding part. CollapseEndAnimatorListener
 * finishes the work when the animation ends. On the older runtime path it collapses at once
 * without animation.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.HashMap;

class CollapsePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  final View view;

  final ViewTreeObserver observer;

  final int targetBottom;

  final int originalBottom;

  /**
   * Maps child views to int[]{top, bottom} bounds that were captured before the layout change;
   * views missing from the map get shifted instead.
   */
  final HashMap positionMap;

  final ExpandableListItem item;

  final ExpandingListView listView;

  CollapsePreDrawListener(ExpandingListView listView, View view, int targetBottom, int originalBottom,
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
    // The flag is false on the first pass, so this block runs once, sets the flag and returns
    // false; the pass after requestLayout takes the branch below.
    if (!listView.shouldRemoveObserver) {
      listView.shouldRemoveObserver = true;
      int top = view.getTop();
      int height = view.getBottom() - top;
      // For example, target 400, original 200 and current height 100 give yDelta = 200 - 100 =
      // 100; the false argument selects the collapse case, and the expand listener passes true.
      int yDelta = (targetBottom - originalBottom) - height;
      listView.translations = listView.getTopAndBottomTranslations(originalBottom, targetBottom, yDelta, false);
      int currentTop = view.getTop();
      // Collapse adds translations[0] to originalBottom, while expand subtracts it.
      int futureTop = originalBottom + listView.translations[0];
      int firstChildTop = listView.getChildAt(0).getTop();
      int firstVisiblePosition = listView.getFirstVisiblePosition();
      int childCount = listView.getChildCount();
      int deltaTop = currentTop - futureTop;
      int i = 0;
      // Consumes deltaTop one child height at a time from the top, skipping each whole child. For
      // example, deltaTop 250 with heights 100, 100, 100 skips two children, leaving deltaTop 50
      // and firstVisiblePosition +2, and stops at the third because 50 - 100 <= 0.
      do {
        if (i >= childCount)
          break;
        View child = listView.getChildAt(i);
        // Clamping top at 0 counts only the part of a child that lies below the list's top edge.
        int childHeight = child.getBottom() - Math.max(0, child.getTop());
        if (deltaTop - childHeight <= 0)
          break;
        firstVisiblePosition++;
        deltaTop -= childHeight;
        i++;
      }
      while (true);
      int selectionTop;
      // After skipping children the offset is measured from the list top; otherwise the first
      // child's current top, which may be negative, is kept.
      if (i > 0)
        selectionTop = 0;
      else
        selectionTop = firstChildTop;
      listView.setSelectionFromTop(firstVisiblePosition, selectionTop - deltaTop);
      listView.requestLayout();
      // Returning false cancels this frame; requestLayout brings a second pre-draw call with the
      // flag set.
      return false;
    }
    // Clears the shared flag for the next expand or collapse, and detaches this listener so the
    // second pass runs only once.
    listView.shouldRemoveObserver = false;
    observer.removeOnPreDrawListener(this);
    int yTranslateTop = listView.translations[0];
    int yTranslateBottom = listView.translations[1];
    int index = listView.indexOfChild(view);
    int childCount = listView.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = listView.getChildAt(i);
      // Children with recorded bounds get their old position back and drop transient state; others
      // shift down by the bottom translation if they are below the row, or up by the top
      // translation if above it.
      int[] bounds = (int[]) positionMap.get(child);
      if (bounds != null) {
        if (LogEntryCursorAdapter.isRuntimePostIceCreamSandwich()) {
          child.setTop(bounds[0]);
          child.setBottom(bounds[1]);
        }

        ViewCompat.setHasTransientState(child, false);
      }
      else {
        int delta;
        if (i > index)
          delta = yTranslateBottom;
        else
          delta = -yTranslateTop;
        if (LogEntryCursorAdapter.isRuntimePostIceCreamSandwich()) {
          child.setTop(child.getTop() + delta);
          child.setBottom(child.getBottom() + delta);
        }

      }
    }

    View expandingLayout = view.findViewById(R.id.expanding_layout);
    if (LogEntryCursorAdapter.isRuntimePostIceCreamSandwich()) {
      ArrayList animators = new ArrayList();
      for (int i = 0; i < childCount; i++) {
        View child = listView.getChildAt(i);
        if (child == view)
          continue;
        float f;
        // Rows below the collapsing row use the negated bottom translation, and rows above use the
        // top translation.
        if (i > index)
          f = -yTranslateBottom;
        else
          f = yTranslateTop;
        animators.add(listView.getAnimation(child, f, f));
      }

      animators.add(listView.getAnimation(view, yTranslateTop, -yTranslateBottom));
      animators.add(ObjectAnimator.ofFloat(expandingLayout, View.ALPHA, new float[] {
          1.0F, 0.0F
      }));
      // List input stays off until CollapseEndAnimatorListener turns it back on, so rows can't be
      // tapped mid-animation.
      listView.setEnabled(false);
      listView.setClickable(false);
      AnimatorSet animatorSet = new AnimatorSet();
      animatorSet.playTogether(animators);
      animatorSet.addListener(new CollapseEndAnimatorListener(this, expandingLayout));
      animatorSet.start();
    }
    else {
      // Collapse without animation before Ice Cream Sandwich
      expandingLayout.setVisibility(View.GONE);
      // -1 and -2 are the match-parent and wrap-content layout constants.
      view.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
      item.setExpanded(false);
    }
    return true;
  }

}
