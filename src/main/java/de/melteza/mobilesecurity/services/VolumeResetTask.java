/*
 * Applies the Kidsguard levels stored in preferences to the ring, media, notification and system
 * streams, and sets the stored ringer mode. It reads them through the observer's watcherService
 * when it runs, so the same task object picks up the current stored values on each of its
 * scheduled runs.
 */
package de.melteza.mobilesecurity.services;

import android.content.Context;
import android.media.AudioManager;

import de.melteza.mobilesecurity.util.MyLog;

class VolumeResetTask implements Runnable {
	final VolumeObserver observer;

	VolumeResetTask(VolumeObserver volumeObserver)
	{
		observer = volumeObserver;
	}

	@Override
	public void run() {
		MyLog.d("Reset in worker ...");

		AudioManager audioManager = (AudioManager) observer.watcherService.getSystemService(Context.AUDIO_SERVICE);

		audioManager.setStreamVolume(
			AudioManager.STREAM_RING, observer.watcherService.preferences.getKidsguardVolumeRing(), 0);
		audioManager.setStreamVolume(
			AudioManager.STREAM_MUSIC, observer.watcherService.preferences.getKidsguardVolumeMedia(), 0);
		audioManager.setStreamVolume(
			AudioManager.STREAM_NOTIFICATION, observer.watcherService.preferences.getKidsguardVolumeNotification(), 0);
		audioManager.setStreamVolume(
			AudioManager.STREAM_SYSTEM, observer.watcherService.preferences.getKidsguardVolumeSystem(), 0);
		audioManager.setRingerMode(observer.watcherService.preferences.getKidsguardRingerMode());
	}
}
