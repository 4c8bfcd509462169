package de.melteza.mobilesecurity.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;

import de.melteza.mobilesecurity.util.MyLog;

public class RemoteCommandService extends Service {
	
	volatile static MediaPlayer sirenPlayer = null;
	volatile static boolean sirenPlaying = false;
	
	private volatile String sender = null;
	private volatile Context context = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Bundle bundle = intent.getExtras();
		String sender = bundle.getString("sender");
		String command = bundle.getString("command");
		handleCommand(command, sender);
		return START_NOT_STICKY;
	}
	
	public void onCreate() {
		super.onCreate();
		MyLog.d("RemoteCommandService starting ...");
	}

	public void onDestroy() {
		super.onDestroy();
		MyLog.d("RemoteCommandService stoppping ...");
	}

	private void handleCommand(String command, String _sender) {
		context = getApplicationContext();
		sender = _sender;
		if(command.equals("siren")) {
			new AlarmSoundTask(this).execute(context,sender);
        }
        if(command.equals("locate")) {
            GpsSender gpsSender = new GpsSender(context, sender, GpsSender.SEND_TYPE_ANTITHEFT);
            gpsSender.start();
        }
	}
	
	public static synchronized void stopPlayer() {
		if (sirenPlayer != null) {
			try {
				sirenPlayer.stop();
				sirenPlayer.release();
			} catch (Exception e) {
			}				
			sirenPlaying = false;
		}
	}
	
}
