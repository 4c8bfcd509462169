/*
 * When playback completes, stops the video and then calls doLock on the playback activity.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final MediaPlaybackActivity activity;

    PlaybackCompletionListener(MediaPlaybackActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // TaskWatcherThread uses the same activity.lock, so the two stopPlayback calls cannot run
        // at the same time.
        synchronized (this.activity.lock) {
            this.activity.videoView.stopPlayback();
        }
        this.activity.doLock();
    }
}
