/*
 * Schedules a one-shot wall-clock alarm that broadcasts ACTION_UPDATE and, when that broadcast
 * arrives, starts UpdateService. enable() and enable(int, int) work out the trigger time from the
 * stored time of the last periodic update plus an interval, and enable(long) sets the alarm, or
 * cancels it when periodic updates are turned off. disable cancels the alarm through an equal
 * pending intent. The scheduling methods need the Context constructor, while onReceive uses the
 * context it is handed.
 */
package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.updateserver.UpdateService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Date;

/**
 * Receiver to trigger the sig update
 */
public class UpdateAlarmReceiver extends BroadcastReceiver {

  /**
   * Stays null in the no-argument constructor, in which case enable(long) returns 0 and disable
   * does nothing.
   */
  private Context context = null;
  private BasePreferences preferences = null;

  /**
   * Intent action that will execute the {@link UpdateAlarmReceiver}.
   *
   */
  public static final String ACTION_UPDATE = ".ACTION_UPDATE";

  public UpdateAlarmReceiver() {

  }

  public UpdateAlarmReceiver(final Context context) {
    this.context = context;
    preferences = new BasePreferences(context);
  }

  /**
   * Uses the interval in days from the preferences, with no extra minutes.
   */
  public long enable() {
    return enable(preferences.getPeriodicUpdateIntervalDays(), 0);
  }
  
  public long enable(final int intervalDays, final int intervalMinutes) {

    // On the first call the current time is stored as the last update, so the first alarm fires
    // one interval from now.
    if (preferences.getTimeOfLastPeriodicUpdate() == 0) {
      long now = System.currentTimeMillis();
      preferences.setTimeOfLastPeriodicUpdate(now);
    }

    // For example, a last update at T with 1 day and 0 minutes gives T + 86,400,000 ms; a time
    // already in the past is moved to three minutes from now.
    long triggerTime = preferences.getTimeOfLastPeriodicUpdate() + MyUtil.daysToMs(intervalDays) + MyUtil.minToMs(intervalMinutes);
    if (triggerTime < System.currentTimeMillis()) {
      triggerTime = System.currentTimeMillis() + MyUtil.minToMs(3L);
    }
    
    return enable(triggerTime);
  }

  /**
   * Enables the alarm.
   *
   * @param triggerTime
   *          When the first wake-up should occur, in milliseconds (absolute value).
   * @return absolute trigger time in milliseconds when this alarm will be triggered
   */
  public long enable(long triggerTime) {

    if (context != null) {
      final AlarmManager alarmManager =
          (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // enable and disable use the same action and request code 0, so the pending intent in
      // disable matches this alarm and cancels it.
      final Intent intent = new Intent(ACTION_UPDATE);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

      // When periodic updates are turned off, any pending alarm is cancelled and 0 is returned.
      if (!preferences.isPeriodicUpdate()) {
        disable();
        triggerTime = 0;
      } else {
        // A single RTC alarm does not wake the device and fires once, so the next update has to be
        // scheduled by another enable call.
        alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);
        MyLog.d("UpdateAlarmReceiver() - set trigger to "
            + MyDate.toUserFriendlyString(new Date(triggerTime)));
      }
    } else {
      // not able to find out when this alarm will be triggered
      triggerTime = 0;
    }
    return triggerTime;
  }

  /**
   * Disables the alarm.
   */
  public void disable() {
    if (context != null) {
      final Intent intent = new Intent(ACTION_UPDATE);
      final AlarmManager alarmManager =
          (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(PendingIntent.getBroadcast(context, 0, intent, 0));
      MyLog.d("UpdateAlarmReceiver().disable() Update Alarm stopped");
    }
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    MyLog.d("UpdateAlarmReceiver.onReceive()");
    final Intent updateIntent = new Intent(context, UpdateService.class);
    // The update work runs in UpdateService, not in the receiver.
    context.startService(updateIntent);
  }


}
