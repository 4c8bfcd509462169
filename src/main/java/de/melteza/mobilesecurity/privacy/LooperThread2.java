/*
 * Thread that runs an Android Looper and exposes a Handler bound to it, so other code can post
 * work to run on this thread.
 */
package de.melteza.mobilesecurity.privacy;

import android.os.Handler;
import android.os.Looper;

class LooperThread2 extends Thread {
    /**
     * volatile so the handler written by the looper thread becomes visible to callers polling in
     * getHandler.
     */
    private volatile Handler handler;
    final PrivacyBlocker blocker;

    LooperThread2(PrivacyBlocker blocker) {
        super();
        this.blocker = blocker;
    }

    /**
     * Polls every 100 ms until run has created the handler, so it can be called right after start.
     * Interrupts are ignored.
     */
    public Handler getHandler() {
        synchronized (this) {
            while (handler == null) {
                try {
                    Thread.sleep(100l);
                } catch (InterruptedException ex) {
                }
            }
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        Looper.loop();
    }
}
