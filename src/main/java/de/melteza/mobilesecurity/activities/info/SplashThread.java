/*
 * Waits splashTime seconds on its own monitor and then finishes the Info activity; finish sits in
 * finally, so it also runs after an interrupt.
 */
package de.melteza.mobilesecurity.activities.info;

class SplashThread extends Thread {

    final Info activity;
    final int splashTime;

    SplashThread(Info activity, int splashTime) {
        this.activity = activity;
        this.splashTime = splashTime;
    }

    // Thread starts here
    @Override
    public void run() {
        try {
            synchronized (this) {
                // Wait x seconds
                this.wait(splashTime * 1000);
            }
        } catch (InterruptedException e) {
            return;
        } finally {
            activity.finish();
        }
    }
}
