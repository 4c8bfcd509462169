/*
 * Runs once before the next draw after the list's rows change, and slides each visible row from
 * its previously recorded top to its new top. Old tops come from the adapter's itemTopMap, keyed
 * by item id. A row with no recorded top starts one row height plus divider away. Only the first
 * row that moves gets an end action that unlocks the list; if no row moves, the list is unlocked
 * at once.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

class ItemMovePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final LogEntryCursorAdapter adapter;
    final ViewTreeObserver observer;
    final ListView listView;

    ItemMovePreDrawListener(LogEntryCursorAdapter a, ViewTreeObserver vto, ListView lv) {
        adapter = a;
        observer = vto;
        listView = lv;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the listener acts on this single frame only.
        observer.removeOnPreDrawListener(this);

        // Animate visible items whose position changed
        boolean firstAnimation = true;
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            long itemId = adapter.getItemId(firstVisiblePosition + i);
            Integer startTop = adapter.itemTopMap.get(itemId);
            int top = child.getTop();

            // Child had no recorded position before
            if (startTop == null) {
                // Example: a 100 px row with a 2 px divider at top 300 starts from 402 when i > 0,
                // so it comes from below; the first visible row starts from 198 instead.
                int h = child.getHeight() + listView.getDividerHeight();
                startTop = (i > 0 ? h : -h) + top;
            }

            // The offset the row starts from, relative to where it now sits; zero means it did not
            // move.
            int delta = startTop - top;

            if (delta != 0) {
                Runnable endAction;
                // Only one end action is attached, so the flags are reset once and not once per
                // row.
                if (firstAnimation) {
                    endAction = new ItemMoveEndRunnable(this);
                    firstAnimation = false;
                } else {
                    endAction = null;
                }
                adapter.animateTranslation(child, 0F, 0F, delta, 0F, endAction);
            }
        }
        // Still true means no row moved, so nothing would run the end action; unlock directly.
        if (firstAnimation) {
            adapter.swiping = false;
            adapter.animating = false;
            adapter.listView.setEnabled(true);
        }
        // Cleared so the tops recorded for this move are not reused for the next one.
        adapter.itemTopMap.clear();

        // Returning true lets this frame draw.
        return true;
    }
}
