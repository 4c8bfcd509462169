/*
 * Watches the SIM through a telephony service-state listener and runs anti-theft actions when the
 * SIM changes. Once the EULA is accepted, onStartCommand registers one static SimStateListener and
 * passes it an out-of-service state at once when no SIM is present. The listener calls
 * triggerSimChangeAction, which, guarded by the notify and wait-for-reboot preferences, posts a
 * notification and log entry, texts the stored sender, starts a locate command and locks the phone
 * as configured. triggerSimUpdateAction rewrites or clears the stored IMSI and replaces the SIM
 * warning notification.
 */
package de.melteza.mobilesecurity.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import de.melteza.mobilesecurity.receiver.SMSReceiver;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * Service that monitors changes to the inserted SIM card.
 */
public class SimChangeService extends IntentService {

	public static final String mServiceName = "SimChangeService";
	public static final int SIM_CHANGE_DETECTED = 518774;

	public SimChangeService() {
		super(mServiceName);
	}

	

	/**
	 * Static so that repeated starts of the service register the same listener object.
	 */
	private static SimStateListener listener = null;

	/**
	 * Intents need no work here; all setup happens in onStartCommand.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
	}

	/**
	 * The IMSI arguments are not read; only preferences decide. Notification is turned off first
	 * and the log entry sets waitForReboot, so a repeated callback stops at these checks instead
	 * of texting or locking twice.
	 */
	public static void triggerSimChangeAction(Context context,
			String currentIMSI, String storedIMSI) {
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
		if (preferences.notifyOnSimChange()) {
			if (!preferences.getWaitForReboot()) {
				preferences.setNotifyOnSimChange(false);

				addSimChangedNotification(context);
				addSimChangedLogEntry(context);

				// Finally do what the user asked.
				String sender = preferences.getRemotePasswordResetSender();
				String email = preferences.getEmailForLocation();

				if (sender.length() > 0) {
					SmsManager sms = SmsManager.getDefault();
					StringBuilder text = new StringBuilder(context.getString(R.string.sim_change_message));

					// Resulting text: the sim_change_message string, then the subscriber label and
					// the normalized number when that number is non-empty.
					String normalizedNumber = MyUtil
							.getNormalizedPhoneNumber(context);

					// append the subscriber number if known
					if (normalizedNumber.length() > 0) {
						text.append(context
								.getString(R.string.sim_change_message_subscriber));
						text.append(normalizedNumber);
					}

					MyLog.d("send sms to " + sender + " with message "
							+ text.toString());
					sms.sendTextMessage(sender, null, text.toString(), null,
							null);
				}

				// Locating needs a destination, either an SMS sender or an email address, plus the
				// locate option enabled.
				if ((sender.length() > 0 || !TextUtils.isEmpty(email))
						&& preferences.locateOnSimChange()) {
					Intent locationIntent = new Intent(context,
							RemoteCommandService.class);
					locationIntent.putExtra("command", "locate");
					locationIntent.putExtra("sender", sender);
					context.startService(locationIntent);
				}

				if (preferences.lockOnSimChange()) {
					SMSReceiver.lockPhone(context, sender);
				}

			}
		}
	}

	/**
	 * Three cases: an empty stored IMSI is set to the current one and then counts as equal; a
	 * differing stored IMSI is overwritten with the current one; an equal one is cleared and
	 * waitForReboot is set. So an empty stored IMSI ends up cleared again, with waitForReboot set.
	 */
	public static void triggerSimUpdateAction(Context context) {
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
		String storedIMSI = preferences.getStoredIMSI();

		String currentIMSI = MyUtil.getNormalizedIMSI(context);

		if ("".equals(storedIMSI)) {
			MyLog.d("update: stored imsi empty, current imsi:"
					+ currentIMSI);
			preferences.storeIMSI(currentIMSI);
			storedIMSI = currentIMSI;
		}

		if (!storedIMSI.equals(currentIMSI)) {
			MyLog.d("post: stored imsi != current imsi: "
					+ storedIMSI + " " + currentIMSI);
			preferences.storeIMSI(currentIMSI);
			MyLog.d("updated imsi stored imsi: " + currentIMSI);
		} else {
			MyLog.d("pre: stored imsi == current imsi: "
					+ storedIMSI + " " + currentIMSI);
			preferences.storeIMSI("");
			preferences.setWaitForReboot(true);
			MyLog.d("deleted imsi stored imsi: "
					+ preferences.getStoredIMSI());
		}

		// Notification id 8 is the one addSimChangedNotification adds; it is removed and the task
		// icon shown with empty text.
		TaskIcon taskIcon = new TaskIcon(context);
		taskIcon.removeCustomNotification(8);

		taskIcon.show("");

		Toast.makeText(context, R.string.antitheft_sim_updated_text,
				Toast.LENGTH_SHORT).show();

	}

	public static void addSimChangedNotification(Context context) {
		TaskIcon taskIcon = new TaskIcon(context);
		// The task icon's text is updated only when addCustomNotification reports success.
		if (taskIcon.addCustomNotification(8,
				R.string.antitheft_notify_sim_changed,
				R.drawable.icon_warning, R.drawable.ic_stat_status_warning,
				R.string.antitheft_notify_sim_changed))
			taskIcon.show(
					context.getString(R.string.antitheft_notify_sim_changed));
	}

	public static void addSimChangedLogEntry(Context context) {
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
		synchronized (preferences) {
			// waitForReboot works as a latch: the first caller sets it and writes the log entry,
			// later calls do nothing until it is cleared.
			if (!preferences.getWaitForReboot()) {
				preferences.setWaitForReboot(true);
				WatcherService.insertLogEntry(context,
						21,
						context.getString(R.string.antitheft_notify_sim_changed),
						true, 0);
			}
		}
	}

	/**
	 * A missing airplane mode setting reads as the default 0 and counts as off.
	 */
	final boolean isAirplaneModeOn() {
		return Settings.System.getInt(getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MobileSecurityPreferences preferences = new MobileSecurityPreferences(this);
		if (preferences.isEulaAccepted()) {
			synchronized (this)
			{
				// Created once; later starts reuse it, still bound to the service and context it
				// was built with.
				if (listener == null) {
					listener = new SimStateListener(this, preferences, this);
				}
			}

			try {
				// register our phone state listener
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
						Context.TELEPHONY_SERVICE);
				telephonyManager.listen(listener,
						PhoneStateListener.LISTEN_SERVICE_STATE);
				// With no SIM an out-of-service state is passed in directly, so the SIM-removed
				// check runs now instead of waiting for a callback.
				if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
					ServiceState state = new ServiceState();
					state.setState(ServiceState.STATE_OUT_OF_SERVICE);
					listener.onServiceStateChanged(state);
				}
			} catch (Exception e) {
				// Any failure is only logged; the service still returns the default start result.
				MyLog.d("Attaching phone state listener failed: " + e);
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
