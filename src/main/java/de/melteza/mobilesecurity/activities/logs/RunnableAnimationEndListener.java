/*
 * Turns the end of a view Animation into a call to the stored Runnable. Start and repeat callbacks
 * fall through to the inherited AnimationListenerAdapter.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.animation.Animation;

class RunnableAnimationEndListener extends AnimationListenerAdapter {

    final LogEntryCursorAdapter adapter;
    final Runnable runnable;

    RunnableAnimationEndListener(LogEntryCursorAdapter a, Runnable r) {
        adapter = a;
        this.runnable = r;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        runnable.run();
    }
}
