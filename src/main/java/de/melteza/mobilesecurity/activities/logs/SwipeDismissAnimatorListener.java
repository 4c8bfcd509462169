/*
 * Finishes a swipe animation. It restores the row's alpha and horizontal offset. For a delete it
 * then removes the swiped row and shows the delete undo bar; for a snap-back it clears the
 * adapter's swiping and animating flags and re-enables the list. touchDown is cleared in both
 * cases.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import de.melteza.mobilesecurity2g.R;

class SwipeDismissAnimatorListener extends AnimatorListenerAdapter {

    final LogEntryCursorAdapter adapter;

    final View view;
    final boolean delete;

    SwipeDismissAnimatorListener(LogEntryCursorAdapter a, View v, boolean d) {
        adapter = a;
        view = v;
        delete = d;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Reset first so the view is drawn normally wherever it is shown next.
        view.setAlpha(1F);
        view.setTranslationX(0F);
        if (delete) {
            adapter.removeSwipedView(adapter.listView, view);
            adapter.undoBarController.showUndoBar(false, adapter.mContext.getString(R.string.undobar_delete), null);
        } else {
            adapter.swiping = false;
            adapter.animating = false;
            adapter.listView.setEnabled(true);
        }
        adapter.touchDown = false;
    }
}
