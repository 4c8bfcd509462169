/*
 * Runs the stored Runnable when an Animator ends. Android also calls onAnimationEnd after a
 * cancel, so the runnable runs for cancelled animations too.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RunnableAnimatorListener extends AnimatorListenerAdapter {

    final LogEntryCursorAdapter adapter;
    final Runnable runnable;

    RunnableAnimatorListener(LogEntryCursorAdapter a, Runnable r) {
        adapter = a;
        this.runnable = r;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        runnable.run();
    }
}
