/*
 * Background loop that checks the foreground task every 625 ms while
 * MediaPlaybackActivity.monitoring is true. Whenever the top activity is not
 * MediaPlaybackActivity, it stops the video under the shared lock and calls doLock.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

class TaskWatcherThread extends Thread {

    final MediaPlaybackActivity activity;

    TaskWatcherThread(MediaPlaybackActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        while(MediaPlaybackActivity.monitoring) {
            try {
                ActivityManager am = (ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE);
                // getRunningTasks(1) returns at most the frontmost task, so index 0 is the one on
                // top.
                List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
                ActivityManager.RunningTaskInfo info = taskList.get(0);
                if(!info.topActivity.getClassName().equals(MediaPlaybackActivity.class.getName())) {
                    synchronized (this.activity.lock) {
                        this.activity.videoView.stopPlayback();
                    }
                    this.activity.doLock();
                }
                // 5 * 125 ms gives 625 ms between checks; an interrupt only ends the sleep early,
                // and the loop keeps going until monitoring is false.
                Thread.sleep(5 * 125l);
            } catch (InterruptedException ignored) {
            }
        }
    }

}
