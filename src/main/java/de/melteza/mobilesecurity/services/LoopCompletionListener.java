/*
 * Restarts the siren player each time it finishes until the owning task's loopsLeft is used up,
 * then releases it and clears the shared playing flag.
 */
package de.melteza.mobilesecurity.services;

import android.media.MediaPlayer;

class LoopCompletionListener implements MediaPlayer.OnCompletionListener
{
	final AlarmSoundTask task;
	
	LoopCompletionListener(AlarmSoundTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onCompletion(MediaPlayer player)
	{
		// The check sees the value before decrementing, so 1 still replays and leaves 0.
		if(task.loopsLeft-- > 0)
			player.start();
		else
		{
			player.release();
			RemoteCommandService.sirenPlaying = false;
		}
	}	
}
