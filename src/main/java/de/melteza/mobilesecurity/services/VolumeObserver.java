/*
 * Pins the volume levels and ringer mode stored in preferences whenever a change is observed, but
 * only while a Kidsguard toddler or teenager mode is active with fixed volume keys. It applies the
 * stored ring, media, notification and system levels at once. It then schedules VolumeResetTask to
 * apply them again after 512, 1024 and 4096 ms on a one-thread scheduler.
 */
package de.melteza.mobilesecurity.services;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class VolumeObserver extends ContentObserver {
	final WatcherService watcherService;

	public VolumeObserver(
			WatcherService parent,
			Context context) {
		super(null);
		watcherService = parent;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		if ((watcherService.preferences.isKidsguardToddlerActive() ||
				watcherService.preferences.isKidsguardTeenagerActive()) &&
				watcherService.preferences.isKidsguardFixVolumeKeys())
		{
			ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
			AudioManager audioManager = (AudioManager) watcherService.getSystemService(Context.AUDIO_SERVICE);

			// Flags of 0 set each level without showing the volume UI or playing a sound.
			audioManager.setStreamVolume(
					AudioManager.STREAM_RING, watcherService.preferences.getKidsguardVolumeRing(), 0);
			audioManager.setStreamVolume(
					AudioManager.STREAM_MUSIC, watcherService.preferences.getKidsguardVolumeMedia(), 0);
			audioManager.setStreamVolume(
					AudioManager.STREAM_NOTIFICATION, watcherService.preferences.getKidsguardVolumeNotification(), 0);
			audioManager.setStreamVolume(
					AudioManager.STREAM_SYSTEM, watcherService.preferences.getKidsguardVolumeSystem(), 0);
			audioManager.setRingerMode(watcherService.preferences.getKidsguardRingerMode());

			VolumeResetTask task = new VolumeResetTask(this);

			worker.schedule(task, 512, TimeUnit.MILLISECONDS);
			worker.schedule(task, 1024, TimeUnit.MILLISECONDS);
			worker.schedule(task, 4096, TimeUnit.MILLISECONDS);
			// Shutdown still lets the three delayed runs execute by default, and the worker thread
			// ends after the last one.
			worker.shutdown();
		}
	}

}
