package de.melteza.mobilesecurity.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.fragments.AccountManagementActivateFragment;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;

import java.util.Date;

/** broadcast receiver for the checkSubscriptionState trigger */
public class SubscriptionStateReceiver extends BroadcastReceiver {

  private Context context;
  private MobileSecurityPreferences preferences;

  /** Default constructor */
  public SubscriptionStateReceiver() {}
  
  /**
   * Only this constructor sets a context; an instance made with the no-argument constructor gets 0
   * back from enable() and schedules nothing.
   */
  public SubscriptionStateReceiver(final Context context) {
    this.context = context;
    this.preferences = new MobileSecurityPreferences(context);
  }

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // Every broadcast runs the check with the context passed in here, not with the one stored by
    // the constructor.
    AccountManagementActivateFragment.checkSubscriptionState(context);
  }

  /**
   * Enables the alarm.
   * @param triggerAtTime absolute trigger time in milliseconds
   * @return absolute trigger time in milliseconds when this alarm will be triggered
   */
  public long enable(long triggerAtTime) {
    if (context != null) {
      final AlarmManager alarmManager =
          (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      final Intent intent = new Intent("de.melteza.mobilesecurity.ACTION_CHECK_SUBSCRIPTION_STATE");
      // Request code 0 and no flags give the same PendingIntent on every call, so a later enable()
      // replaces the earlier alarm instead of adding a second one.
      final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
      // RTC uses wall-clock time and does not wake the device; the alarm is delivered once the
      // device is awake.
      alarmManager.set(AlarmManager.RTC, triggerAtTime, pendingIntent);
      MyLog.d("SubscriptionStateReceiver() - set trigger to "
          + MyDate.toUserFriendlyString(new Date(triggerAtTime)));
    } else {
      // not able to find out when this alarm will be triggered
      triggerAtTime = 0;
    }
    return triggerAtTime;
  }

}
