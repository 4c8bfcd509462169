/*
 * Plays an alarm siren at full alarm-stream volume on a background thread, using the Context
 * passed as the task's first argument. playAlarm checks and sets the static
 * RemoteCommandService.sirenPlaying flag and keeps the player in RemoteCommandService.sirenPlayer.
 * It then hands the replays to LoopCompletionListener, which counts down loopsLeft and clears the
 * flag when done.
 */
package de.melteza.mobilesecurity.services;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

class AlarmSoundTask extends AsyncTask
{
	private Uri ringtoneUri = null;
	/**
	 * Replays left after the first run; LoopCompletionListener decrements it, so starting at 10
	 * the sound plays 11 times in all.
	 */
	int loopsLeft = 10;
	final RemoteCommandService service;
	
	AlarmSoundTask(RemoteCommandService service)
	{
		this.service = service;
	}
	
	@Override
	protected Object doInBackground(Object... args)
	{
		return playAlarm(args);
	}

	private void prepareAlarm(Context context) {
		// The URI is resolved once per task: the default system alarm tone, replaced by signal.mp3
		// in the app's files directory when copying that asset reports success.
		if (ringtoneUri == null) {
			ringtoneUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM);

			if (MyUtil
					.copyAssetFile(
							context, "signal.mp3", null)) {
				ringtoneUri = Uri.parse("file://"
						+ context.getFilesDir() + "/signal.mp3");
			}
		}

		// The alarm stream is raised to its maximum on every call; flags 0 means no volume UI is
		// requested.
		AudioManager manager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int maxVol = manager
				.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		manager.setStreamVolume(AudioManager.STREAM_ALARM, maxVol, 0);
	}
	
	protected Void playAlarm(Object... args)
	{
		Thread.currentThread().setName("BackgroundPlayer");
		
		// Setup is skipped while a siren is flagged as playing; the flag is set before preparing
		// so later tasks see it.
		if(!RemoteCommandService.sirenPlaying)
		{
			RemoteCommandService.sirenPlaying = true;
			RemoteCommandService.sirenPlayer = new MediaPlayer();
			prepareAlarm((Context)args[0]);
			
			try {
				RemoteCommandService.sirenPlayer.setDataSource(
						(Context)args[0], ringtoneUri);
				RemoteCommandService.sirenPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				RemoteCommandService.sirenPlayer.prepare();
			} catch (Exception e) {
				MyLog.d("Couldn't prepare media player: " + e);
				// On failure the player is released and the flag cleared, so a later request can
				// try again.
				RemoteCommandService.sirenPlayer.release();
				RemoteCommandService.sirenPlaying = false;
				return null;
			}
						
			// The listener is attached only after prepare succeeded and restarts the player until
			// loopsLeft runs out.
			RemoteCommandService.sirenPlayer.setOnCompletionListener(new LoopCompletionListener(this));
			RemoteCommandService.sirenPlayer.start();
		}
		return null;
	}
}
