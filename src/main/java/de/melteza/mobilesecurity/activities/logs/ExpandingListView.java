package de.melteza.mobilesecurity.activities.logs;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * List of the log whose rows open and close in place. The other rows slide out of the way; rows
 * that the new layout drops are still drawn while they move out (viewsToDraw). The two frames of
 * each change are run by ExpandPreDrawListener and CollapsePreDrawListener.
 */
public class ExpandingListView extends ListView {

  /**
   * false before the first of the two frames of an expand or collapse, true before the second.
   */
  boolean shouldRemoveObserver = false;

  /**
   * How far the row's top moves up and its bottom down, from getTopAndBottomTranslations.
   */
  int[] translations = new int[2];

  final List<View> viewsToDraw = new ArrayList<View>();

  public ExpandingListView(Context context) {
    super(context);
  }

  public ExpandingListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExpandingListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Splits the change of a row's height between its top and its bottom so it stays on screen. A
   * row growing past the list's bottom moves up; one that starts above the top moves down. A row
   * shrinking where the list cannot scroll far enough pulls the rows above it down.
   */
  int[] getTopAndBottomTranslations(int top, int bottom, int yDelta, boolean expanding) {
    int yTranslateTop = 0;
    int yTranslateBottom = yDelta;
    int height = bottom - top;
    if (expanding) {
      boolean isOverTop = top < 0;
      boolean isBelowBottom = (top + height + yDelta) > getHeight();
      if (isOverTop) {
        yTranslateTop = top;
        yTranslateBottom = yDelta - yTranslateTop;
      }
      else if (isBelowBottom) {
        int deltaBelow = top + height + yDelta - getHeight();
        yTranslateTop = top - deltaBelow < 0 ? top : deltaBelow;
        yTranslateBottom = yDelta - yTranslateTop;
      }
    }
    else {
      int offset = computeVerticalScrollOffset();
      int range = computeVerticalScrollRange();
      int extent = computeVerticalScrollExtent();
      int leftoverExtent = range - offset - extent;
      boolean isCollapsingBelowBottom = yTranslateBottom > leftoverExtent;
      boolean isCellCompletelyDisappearing = bottom - yTranslateBottom < 0;
      if (isCollapsingBelowBottom) {
        yTranslateTop = yTranslateBottom - leftoverExtent;
        yTranslateBottom = yDelta - yTranslateTop;
      }
      else if (isCellCompletelyDisappearing) {
        yTranslateBottom = bottom;
        yTranslateTop = yDelta - yTranslateBottom;
      }
    }
    return new int[] {
        yTranslateTop, yTranslateBottom
    };
  }

  /**
   * Moves the view's top and bottom edges by the given amounts.
   */
  Animator getAnimation(View view, float translateTop, float translateBottom) {
    int top = view.getTop();
    int bottom = view.getBottom();
    int endTop = (int) (top + translateTop);
    int endBottom = (int) (bottom + translateBottom);
    PropertyValuesHolder translationTop = PropertyValuesHolder.ofInt("top", top, endTop);
    PropertyValuesHolder translationBottom = PropertyValuesHolder.ofInt("bottom", bottom, endBottom);
    return ObjectAnimator.ofPropertyValuesHolder(view, translationTop, translationBottom);
  }

  /**
   * Shows the row's expanded part and animates the change in the next two frames.
   */
  void expandView(View view, ExpandableListItem item) {
    int oldTop = view.getTop();
    int oldBottom = view.getBottom();
    HashMap<View, int[]> oldCoordinates = storeCoordinates();
    view.findViewById(R.id.expanding_layout).setVisibility(View.VISIBLE);
    ViewTreeObserver observer = getViewTreeObserver();
    observer.addOnPreDrawListener(new ExpandPreDrawListener(this, view, oldBottom, oldTop, observer, oldCoordinates,
        item));
  }

  /**
   * Shrinks the row to its collapsed height and animates the change in the next two frames; the
   * expanded part fades out and goes at the end.
   */
  void collapseView(View view, ExpandableListItem item) {
    int oldTop = view.getTop();
    int oldBottom = view.getBottom();
    HashMap<View, int[]> oldCoordinates = storeCoordinates();
    View expandingLayout = view.findViewById(R.id.expanding_layout);
    int collapsedHeight = view.getHeight() - expandingLayout.getHeight();
    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, collapsedHeight));
    ViewTreeObserver observer = getViewTreeObserver();
    observer.addOnPreDrawListener(new CollapsePreDrawListener(this, view, oldBottom, oldTop, observer,
        oldCoordinates, item));
  }

  /**
   * Keeps the visible rows from being recycled during the change and notes their bounds.
   */
  private HashMap<View, int[]> storeCoordinates() {
    HashMap<View, int[]> coordinates = new HashMap<View, int[]>();
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      ViewCompat.setHasTransientState(child, true);
      coordinates.put(child, new int[] {
          child.getTop(), child.getBottom()
      });
    }
    return coordinates;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    for (View view : viewsToDraw) {
      canvas.translate(0, view.getTop());
      view.draw(canvas);
      canvas.translate(0, -view.getTop());
    }
  }
}
