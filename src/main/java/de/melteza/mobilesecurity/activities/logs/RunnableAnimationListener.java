/*
 * Runs the stored Runnable when a view Animation ends. Start and repeat callbacks are left to the
 * inherited AnimationListenerAdapter.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.animation.Animation;

class RunnableAnimationListener extends AnimationListenerAdapter {

    final LogEntryCursorAdapter adapter;
    final Runnable runnable;

    RunnableAnimationListener(LogEntryCursorAdapter a, Runnable r) {
        adapter = a;
        this.runnable = r;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.run();
    }
}
