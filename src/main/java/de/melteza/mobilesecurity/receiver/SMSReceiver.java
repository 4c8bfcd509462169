package de.melteza.mobilesecurity.receiver;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.services.RemoteCommandService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;

/**
 * Carries out the anti-theft commands that arrive by SMS. A command SMS reads
 * "&lt;password&gt;#&lt;command&gt;", for example "1234#locate"; the commands are locate, ring,
 * mute, lock, wipe and "password:&lt;new device PIN&gt;". Each runs only when the SMS command
 * password matches and the user allowed that command. A command SMS is kept from the other SMS
 * apps where the broadcast allows it, and so is an SMS from a sender the call filter blocks;
 * every other SMS passes untouched.
 */
public class SMSReceiver extends BroadcastReceiver {

	public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if (!SMS_RECEIVED.equals(intent.getAction()) || extras == null || extras.get("pdus") == null)
			return;

		// A long SMS arrives in parts, all from the same sender.
		String sender = null;
		StringBuilder body = new StringBuilder();
		for (Object pdu : (Object[]) extras.get("pdus")) {
			SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
			if (message == null)
				continue;
			if (sender == null)
				sender = message.getOriginatingAddress();
			body.append(message.getMessageBody());
		}

		if (sender != null && executeCommand(context, sender, body.toString()) && isOrderedBroadcast())
			abortBroadcast();
		// Any other SMS from a sender the call filter blocks is held back and logged.
		else if (sender != null && isOrderedBroadcast() && BlockConfiguration.shallBlock(context, sender, 2, BlockConfiguration.DIRECTION_IN)) {
			abortBroadcast();
			IncomingCallReceiver.logBlocking(context, sender, 2, body.toString());
		}
	}

	/**
	 * @return true if the text was a command with the right password, allowed or not.
	 */
	static boolean executeCommand(Context context, String sender, String text) {
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		String password = prefs.getSMSCommandPassword();
		String message = text.trim();
		int separator = message.indexOf('#');
		if (TextUtils.isEmpty(password) || separator < 0 || !password.equals(message.substring(0, separator)))
			return false;

		String command = message.substring(separator + 1).trim();
		String name = command.toLowerCase().split(":")[0].trim();
		MyLog.d("SMS command " + name + " from " + sender);

		if ("locate".equals(name) && prefs.getAllowRemoteLocate())
			sendLocation(context, sender);
		else if ("ring".equals(name) && prefs.getAllowRemoteRing())
			ringNow(context, sender);
		else if ("mute".equals(name) && prefs.getAllowRemoteMute())
			muteTone(context);
		else if ("lock".equals(name) && prefs.getAllowRemoteLock())
			lockPhone(context, sender);
		else if ("wipe".equals(name) && prefs.getAllowRemoteWipe())
			wipeData(context, sender);
		else if ("password".equals(name) && prefs.getAllowDevicePasswordSet())
			setDevicePassword(context, sender, command);
		return true;
	}

	/**
	 * Answers the sender with the device's location (see GpsSender).
	 */
	public static void sendLocation(Context context, String sender) {
		startRemoteCommand(context, "locate", sender);
	}

	/**
	 * Plays the siren at full alarm volume.
	 */
	public static void ringNow(Context context, String sender) {
		startRemoteCommand(context, "siren", sender);
	}

	private static void startRemoteCommand(Context context, String command, String sender) {
		Intent intent = new Intent(context, RemoteCommandService.class);
		intent.putExtra("command", command);
		intent.putExtra("sender", sender);
		context.startService(intent);
	}

	/**
	 * Stops the siren and silences the ringer.
	 */
	public static void muteTone(Context context) {
		RemoteCommandService.stopPlayer();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	/**
	 * Locks the device and makes the SMS command password its unlock PIN.
	 */
	public static void lockPhone(Context context, String sender) {
		lockPhone(context, sender, true);
	}

	/**
	 * Locks the device screen. With withCommandPassword, the SMS command password (if any) becomes
	 * the unlock PIN first, so whoever holds the device cannot unlock it. Needs device admin.
	 */
	public static void lockPhone(Context context, String sender, boolean withCommandPassword) {
		if (!DeviceAdmin.isActive(context))
			return;
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(DeviceAdmin.CONTEXT_DEVICE_POLICY_SERVICE);
		String password = new MobileSecurityPreferences(context).getSMSCommandPassword();
		if (withCommandPassword && !TextUtils.isEmpty(password))
			resetPassword(dpm, password);
		dpm.lockNow();
	}

	/**
	 * Erases all user data (factory reset). Needs device admin.
	 */
	public static void wipeData(Context context, String sender) {
		if (DeviceAdmin.isActive(context)) {
			MyLog.d("wipe requested by " + sender);
			((DevicePolicyManager) context.getSystemService(DeviceAdmin.CONTEXT_DEVICE_POLICY_SERVICE)).wipeData(0);
		}
	}

	/**
	 * Sets the device unlock PIN to the text after the first ':' in command (for example
	 * "password:5678" or "#:5678") and locks the device. Needs device admin.
	 */
	public static void setDevicePassword(Context context, String sender, String command) {
		int separator = command.indexOf(':');
		String pin = separator < 0 ? "" : command.substring(separator + 1).trim();
		if (TextUtils.isEmpty(pin) || !DeviceAdmin.isActive(context))
			return;
		DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(DeviceAdmin.CONTEXT_DEVICE_POLICY_SERVICE);
		if (resetPassword(dpm, pin))
			dpm.lockNow();
	}

	/**
	 * Newer systems refuse to change a password that is already set.
	 */
	private static boolean resetPassword(DevicePolicyManager dpm, String password) {
		try {
			return dpm.resetPassword(password, 0);
		} catch (SecurityException e) {
			MyLog.d("Resetting the device password refused: " + e);
			return false;
		}
	}
}
