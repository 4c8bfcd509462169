/*
 * Drives tap and horizontal swipe on one log row through state shared with the adapter.
 * touchedView marks the row that owns the gesture, swiping and animating block other input, and
 * touchDown records a press. A down stores the start x. A move past the touch slop becomes a swipe
 * that follows the finger. An up either toggles the row's expanded state as a tap, or passes the
 * swipe to animateSwipe to slide out or snap back. Rows that do not own the gesture can still open
 * the anti-theft page or app-lock settings for message ids 21 and 48.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import de.melteza.mobilesecurity.intents.Main;

class SwipeTouchListener implements View.OnTouchListener {

    final LogEntryCursorAdapter adapter;

    /**
     * Start x of the current press, set on ACTION_DOWN and read by later moves and the up.
     */
    float downX;

    SwipeTouchListener(LogEntryCursorAdapter a) {
        adapter = a;
        // -1 means the slop has not been read yet; it is loaded from the adapter context on the
        // first touch.
        touchSlop = -1;
    }

    private int touchSlop;

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(final View view, MotionEvent motionevent) {
        // Stays true for the four handled actions, so those events are consumed.
        boolean flag = true;

        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(adapter.mContext).getScaledTouchSlop();
        }

        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A press starts only when nothing animates and no row owns the gesture; otherwise
                // downX keeps its old value.
                if (!adapter.animating && adapter.touchedView == null) {
                    adapter.touchDown = true;
                    downX = motionevent.getX();
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                // Cancel puts the row back at offset 0 without animation and releases ownership;
                // swiping and animating are left as they are.
                adapter.setSwipePosition(view, 0.0F);
                adapter.touchedView = null;
                adapter.touchDown = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The first row that moves claims the gesture; moves on other rows are ignored
                // until it is released.
                if (adapter.touchedView == null) {
                    adapter.touchedView = view;
                }
                if (!adapter.animating && view.equals(adapter.touchedView)) {
                    float x = motionevent.getX();

                    // Event x is relative to the already shifted view, so adding the translation
                    // gives finger travel in a fixed frame: shifted 40 px with getX 100 gives 140.
                    if (LogEntryCursorAdapter.isRuntimePostIceCreamSandwich()) {
                        x += view.getTranslationX();
                    }

                    float deltaX = x - downX;
                    float distance = Math.abs(deltaX);

                    // Example: slop 16, start 100, move to 120 gives distance 20 > 16, so swiping
                    // begins and the list stops intercepting the gesture to scroll.
                    if (!adapter.swiping && distance > (float) touchSlop) {
                        adapter.swiping = true;
                        adapter.listView.requestDisallowInterceptTouchEvent(true);
                    }

                    if (adapter.swiping) {
                        adapter.setSwipePosition(view, deltaX);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {

                // An up during an animation only releases the row.
                if (adapter.animating && view.equals(adapter.touchedView)) {
                    adapter.touchedView = null;
                } else if (!adapter.animating && view.equals(adapter.touchedView)) {
                    adapter.touchedView = null;
                    // No swipe took place, so the up counts as a tap.
                    if (!adapter.swiping) {
                        adapter.touchDown = false;

                        // Dismiss undo bar if shown
                        adapter.undoBarController.hideUndoBar(true);

                        // The row's ViewHolder is kept in its tag. For message id 21
                        // adapter.activity must be a Main, or the cast below throws.
                        final LogEntryCursorAdapter.ViewHolder holder = (LogEntryCursorAdapter.ViewHolder) view.getTag();

                        // Update expanded layout
                        holder.logEntry.setExpandedLayoutId();

                        // Add views to expanded layout
                        adapter.addExpandedLayoutViews(view, holder.logEntry);

                        // Open the anti-theft page
                        if (holder.logEntry.getMessageId() == 21) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("ANTITHEFT_PAGE", 0);
                            ((de.melteza.mobilesecurity.intents.Main) adapter.activity).selectItem(4, bundle);
                        }

                        // Read after the layout id and expanded views are set, so the toggle
                        // follows the entry's current state.
                        if (!holder.logEntry.isExpanded()) {
                            adapter.listView.expandView(view, holder.logEntry);
                        } else {
                            adapter.listView.collapseView(view, holder.logEntry);
                        }
                    } else {
                        // Same fixed-frame x as in ACTION_MOVE.
                        float x = motionevent.getX();

                        if (LogEntryCursorAdapter.isRuntimePostIceCreamSandwich()) {
                            x += view.getTranslationX();
                        }

                        float deltaX = x - downX;

                        float distance = Math.abs(deltaX);

                        boolean dismiss = false;
                        float targetX;
                        float durationF;
                        float travelled;

                        // Swiped far enough: move the view out, else back to its place
                        if (distance > (float) (view.getWidth() / 4) || distance > Math.max(adapter.mContext.getResources().getDisplayMetrics().xdpi / 2.0F, 64F)) {
                            // Dismissed when the row moved more than a quarter of its width, or
                            // more than half an inch of screen (xdpi / 2, at least 64 px).
                            // Example: width 800 and distance 300 > 200 give travelled 0.375, with
                            // target +800 or -800 by direction.
                            travelled = distance / (float) view.getWidth();
                            targetX = deltaX >= 0.0F ? (float) view.getWidth() : (float) (-view.getWidth());
                            dismiss = true;
                        } else {
                            // Snap-back counts the way back as what is left: distance 80 on an 800
                            // px row gives travelled 0.9, so remaining is 0.1.
                            travelled = 1.0F - distance / (float) view.getWidth();
                            targetX = 0.0F;
                        }

                        float remaining = 1.0F - travelled;
                        // Scales 250 ms by the share still to cover: remaining 0.625 gives 156.25,
                        // truncated to 156 ms.
                        durationF = 250F * remaining;
                        long duration = (int) durationF;

                        // dismiss chooses between sliding off to targetX and returning to 0.
                        adapter.animateSwipe(view, targetX, duration, dismiss);
                    }
                } else if (((LogEntryCursorAdapter.ViewHolder) view.getTag()).logEntry.getMessageId() == 21) {
                    // Reached when this row does not own the gesture. Message id 21 still opens
                    // the anti-theft page, and 48 the app-lock settings.
                    Bundle bundle = new Bundle();
                    bundle.putInt("ANTITHEFT_PAGE", 0);
                    ((Main) adapter.activity).selectItem(4, bundle);
                } else if (((LogEntryCursorAdapter.ViewHolder) view.getTag()).logEntry.getMessageId() == 48) {
                    Intent intent = new Intent();
                    intent.setClass(adapter.activity, de.melteza.mobilesecurity.activities.applock.Settings.class);
                    adapter.activity.startActivity(intent);
                }
                break;
            }

            default: {
                // Returning false leaves other actions to the view's own handling.
                flag = false;
                break;
            }
        }

        return (flag);
    }
}
