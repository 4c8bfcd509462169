package de.melteza.mobilesecurity.activities.logs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import de.melteza.mobilesecurity.intents.Main;

/**
 * Touch handler for one log row. A tap expands or collapses the entry, and a horizontal drag past
 * the touch slop swipes it. Gesture state lives on the shared adapter, so only one row is tracked
 * at a time.
 */
class SwipeTouchListener implements View.OnTouchListener {

    final LogEntryCursorAdapter adapter;

    float downX;

    SwipeTouchListener(LogEntryCursorAdapter a) {
        adapter = a;
        // -1 means the slop has not been read yet. It is read on the first event, from the
        // adapter's context.
        touchSlop = -1;
    }

    private int touchSlop;

    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(final View view, MotionEvent motionevent) {
        boolean flag = true;

        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(adapter.mContext).getScaledTouchSlop();
        }

        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new gesture starts only when no animation is running and no other row holds
                // the touch.
                if (!adapter.animating && adapter.touchedView == null) {
                    adapter.touchDown = true;
                    downX = motionevent.getX();
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                adapter.setSwipePosition(view, 0.0F);
                adapter.touchedView = null;
                adapter.touchDown = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The first row that moves claims the gesture. Moves on other rows are ignored
                // until UP or CANCEL clears it.
                if (adapter.touchedView == null) {
                    adapter.touchedView = view;
                }
                if (!adapter.animating && view.equals(adapter.touchedView)) {
                    float f2 = motionevent.getX();

                    // getX is relative to the already shifted view, so adding the translation
                    // keeps the offset measured from the row's resting place.
                    if (LogEntryCursorAdapter.isRuntimePostIceCreamSandwich()) {
                        f2 += view.getTranslationX();
                    }

                    float f = f2 - downX;
                    float f1 = Math.abs(f);

                    // Once the drag passes the slop, the list may no longer intercept, so vertical
                    // scrolling cannot take over the drag.
                    if (!adapter.swiping && f1 > (float) touchSlop) {
                        adapter.swiping = true;
                        adapter.listView.requestDisallowInterceptTouchEvent(true);
                    }

                    if (adapter.swiping) {
                        adapter.setSwipePosition(view, f);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP: {

                if (adapter.animating && view.equals(adapter.touchedView)) {
                    adapter.touchedView = null;
                } else if (!adapter.animating && view.equals(adapter.touchedView)) {
                    adapter.touchedView = null;
                    // Not swiping means the gesture was a tap.
                    if (!adapter.swiping) {
                        adapter.touchDown = false;

                        // Dismiss undo bar if shown
                        adapter.undoBarController.hideUndoBar(true);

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

                        if (!holder.logEntry.isExpanded()) {
                            adapter.listView.expandView(view, holder.logEntry);
                        } else {
                            adapter.listView.collapseView(view, holder.logEntry);
                        }
                    } else {
                        float f3 = motionevent.getX();

                        if (LogEntryCursorAdapter.isRuntimePostIceCreamSandwich()) {
                            f3 += view.getTranslationX();
                        }

                        float f = f3 - downX;

                        float f4 = Math.abs(f);

                        boolean flag1 = false;
                        float f5;
                        float f6;
                        float f7;

                        // Swiped far enough: move the view out, else back to its place
                        if (f4 > (float) (view.getWidth() / 4) || f4 > Math.max(adapter.mContext.getResources().getDisplayMetrics().xdpi / 2.0F, 64F)) {
                            f7 = f4 / (float) view.getWidth();
                            f5 = f >= 0.0F ? (float) view.getWidth() : (float) (-view.getWidth());
                            flag1 = true;
                        } else {
                            f7 = 1.0F - f4 / (float) view.getWidth();
                            f5 = 0.0F;
                        }

                        // The duration is 250 ms scaled by the distance still to travel.
                        // Dismissing after 540 of 1080 px gives 125 ms; snapping back from 100 of
                        // 1000 px gives 25 ms.
                        float f8 = 1.0F - f7;
                        f6 = 250F * f8;
                        long l = (int) f6;

                        adapter.animateSwipe(view, f5, l, flag1);
                    }
                } else if (((LogEntryCursorAdapter.ViewHolder) view.getTag()).logEntry.getMessageId() == 21) {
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
                // Other actions are not consumed.
                flag = false;
                break;
            }
        }

        return (flag);
    }
}
