package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.scan.ScanService;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.Date;

/**
 * Receiver to trigger the periodic scan
 */
public class ScanAlarmReceiver extends BroadcastReceiver {

  private Context context = null;
  private BasePreferences preferences = null;

  /**
   * Used by the system to deliver the alarm.
   */
  public ScanAlarmReceiver() {

  }

  public ScanAlarmReceiver(final Context context) {
    this.context = context;
    preferences = new BasePreferences(context);
  }

  /**
   * Enables the alarm one scan interval after the last periodic scan, or cancels it if periodic
   * scans are off.
   *
   * @return absolute trigger time in milliseconds, 0 if no alarm is set
   */
  public long enable() {
    if (context == null) {
      return 0;
    }
    if (!preferences.isPeriodicScan()) {
      disable();
      return 0;
    }

    // On the first run the current time becomes the last scan, so the first alarm is a full
    // interval away rather than overdue.
    if (preferences.getTimeOfLastPeriodicScan() == 0) {
      preferences.setTimeOfLastPeriodicScan(System.currentTimeMillis());
    }

    long triggerTime = preferences.getTimeOfLastPeriodicScan()
        + MyUtil.daysToMs(preferences.getPeriodicScanIntervalDays());
    // An overdue scan runs 3 minutes from now.
    if (triggerTime < System.currentTimeMillis()) {
      triggerTime = System.currentTimeMillis() + MyUtil.minToMs(3L);
    }

    final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, getPendingIntent());
    MyLog.d("ScanAlarmReceiver() - set trigger to " + MyDate.toUserFriendlyString(new Date(triggerTime)));
    return triggerTime;
  }

  /**
   * Disables the alarm.
   */
  public void disable() {
    if (context != null) {
      final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      alarmManager.cancel(getPendingIntent());
      MyLog.d("ScanAlarmReceiver().disable() Scan Alarm stopped");
    }
  }

  private PendingIntent getPendingIntent() {
    return PendingIntent.getBroadcast(context, 0, new Intent(context, ScanAlarmReceiver.class), 0);
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    MyLog.d("ScanAlarmReceiver.onReceive()");
    // Without action and extras ScanService runs the periodic scan, which sets the next alarm.
    context.startService(new Intent(context, ScanService.class));
  }
}
