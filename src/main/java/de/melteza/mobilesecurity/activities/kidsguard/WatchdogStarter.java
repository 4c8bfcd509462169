/*
 * Runnable whose run calls the static WatcherService.startTaskWatchDog, so the start can be handed
 * to any API that accepts a Runnable.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import de.melteza.mobilesecurity.services.WatcherService;

class WatchdogStarter implements Runnable {

    final MediaPlaybackActivity activity;

    WatchdogStarter(MediaPlaybackActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
            WatcherService.startTaskWatchDog();
    }
}
