/*
 * Gives the same end-of-swipe handling as a Runnable, without touching alpha or translation. A
 * delete removes the swiped row and shows the delete undo bar; otherwise the swiping and animating
 * flags are cleared and the list re-enabled.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.View;

import de.melteza.mobilesecurity2g.R;

class SwipeDismissRunnable implements Runnable {

    final LogEntryCursorAdapter adapter;

    final boolean delete;
    final View view;

    SwipeDismissRunnable(LogEntryCursorAdapter a, boolean d, View v) {
        adapter = a;
        this.delete = d;
        this.view = v;
    }

    @Override
    public void run() {
        if (delete) {
            adapter.removeSwipedView(adapter.listView, view);
            adapter.undoBarController.showUndoBar(false, adapter.mContext.getString(R.string.undobar_delete), null);
        } else {
            adapter.swiping = false;
            adapter.animating = false;
            adapter.listView.setEnabled(true);
        }
        // Cleared whichever branch ran.
        adapter.touchDown = false;
    }
}
