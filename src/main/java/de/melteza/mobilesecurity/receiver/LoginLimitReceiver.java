package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.updateserver.LoginLimitService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Date;

/**
 * This object is capable to trigger the periodic update of the {@link LoginLimitService}
 */
public class LoginLimitReceiver extends BroadcastReceiver {

	/**
	 * Alarm action for the login limit update. disable() must use this same action to cancel the
	 * alarm.
	 */
	public static final String ACTION_UPDATE_LOGIN = "de.melteza.mobilesecurity2g.ACTION_UPDATE_LOGIN";
    public static final String EXTRA_UPDATE_LOGIN = "EXTRA_UPDATE_LOGIN";

    private Context context = null;
	private MobileSecurityPreferences preferences = null;

    /**
     * Default constructor. Needed to create the receiver when reacting on incoming login limit update requests
     */
    public LoginLimitReceiver() {
        super();
    }

    /**
     * Constructor that accepts the {@link Context} necessary to fetch services and set up alarms
     * @param context the context used to enable the alarm with
     */
    public LoginLimitReceiver(Context context) {
        super();
        this.context = context;
        preferences = new MobileSecurityPreferences(this.context);
    }

    /**
     * Enable the login limit update alarm with the default interval of 45 days.
     * @return the nominal time in the future, when the trigger will fire.
     */
	public long enable() {
		// 45 days after the last recorded login limit update, with no extra minutes.
		return enable(45, 0);
	}



    /**
     * Enable the login limit update alarm relative to the time of the last login limit update.
     * @param triggerAfterDays The trigger will not fire for (at least) the number of days given
     * @param minutes additional minutes to wait
     * @return the nominal time in the future, when the trigger will fire.
     */
	public long enable(int triggerAfterDays, int minutes) {
		// if there is no previous value stored, start counting from now
		if(preferences.getTimeOfLastLoginLimitUpdate() == 0) {
			long now = System.currentTimeMillis();
			// A stored value of 0 counts as unset. Writing the current time makes the first alarm
			// count from the first enable call.
			preferences.setTimeOfLastLoginLimitUpdate(now);
		}
		// For example, a last update at T with 45 days and 0 minutes gives T + 3,888,000,000 ms.
		long triggerAt = preferences.getTimeOfLastLoginLimitUpdate() + MyUtil.daysToMs(triggerAfterDays) + MyUtil.minToMs(minutes);
		// check if target is in future
		if(triggerAt < System.currentTimeMillis()) {
			// An overdue target is moved to 3 minutes from now. An RTC time in the past would
			// otherwise fire at once.
			triggerAt = System.currentTimeMillis() + MyUtil.minToMs(3);
		}
		return enable(triggerAt);
	}
    /**
     * Enable the login limit update alarm with the given target time.
     * @param triggerAt The future time at which the alarm will fire (in milliseconds), according to the value returned by {@link System#currentTimeMillis()}.
     * @return the requested time when the trigger shall fire, or 0 if no context is available.
     */
	public long enable(long triggerAt) {
        long enableAt = triggerAt;
        // The no-arg constructor leaves context null. In that case nothing is scheduled and 0 is
        // returned.
        if(context != null) {
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(ACTION_UPDATE_LOGIN);
			// Request code 0 with this action must stay identical in disable(), otherwise cancel
			// would not match this alarm.
			PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, 0);
			am.set(AlarmManager.RTC, triggerAt, pending);

			MyLog.d("LoginLimitReceiver() - set trigger to " + MyDate.toUserFriendlyString(new Date(triggerAt)));

        } else {
            enableAt = 0;
        }
        return enableAt;
	}
	
	/**
	 * Disable the login limit update alarm.
	 */
    public void disable() {
		if(context != null) {
			Intent intent = new Intent(ACTION_UPDATE_LOGIN);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			am.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
			MyLog.d("LoginLimitReceiver().disable() Alarm stopped");
		}
	}

    /**
     * On being triggered, the login limit service has to be started.
     * @param context the context hosting the service
     * @param intent the intent that triggered the service.
     */
	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.d("LoginLimitReceiver.onReceive()");
		Intent checkIntent = new Intent(context, LoginLimitService.class);
		// Uses the passed context, because instances created by the system come from the no-arg
		// constructor and have no stored context.
		context.startService(checkIntent);
	}
}
