package de.melteza.mobilesecurity.updateserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.receiver.UpdateAlarmReceiver;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Boot arms the update and scan alarms; the update alarm starts UpdateService, which runs only
 * with the EULA accepted, periodic update on and (by default) Wi-Fi; every run refreshes the
 * "scan outdated" and "signatures outdated" notices, which are posted once while they stand.
 */
@RunWith(RobolectricTestRunner.class)
public class PeriodicUpdateTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private BasePreferences preferences;
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        preferences = new BasePreferences(app);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // the notices are kept for the process
        new TaskIcon(app).removeAllCustomNotifications();
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    private ShadowAlarmManager.ScheduledAlarm updateAlarm() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (UpdateAlarmReceiver.ACTION_UPDATE.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private void runUpdateService() {
        Robolectric.buildService(UpdateService.class).create().get().onHandleIntent(new Intent(app, UpdateService.class));
    }

    @Test
    public void bootArmsTheAlarmsOnceEulaIsAccepted() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(startedServices().isEmpty());

        preferences.setEulaAccepted(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm update = updateAlarm();
        assertEquals(preferences.getTimeOfLastPeriodicUpdate() + DAY, update.getTriggerAtMs());
        assertEquals("[" + WatcherService.class.getName() + ", " + SimChangeService.class.getName() + "]",
                startedServices().toString());
        assertEquals(MyUtil.getStringAppNameReplaced(app, R.string.notification_persistent_ticker),
                notifications.getNotification(TaskIcon.PERSISTENT_NOTIFICATION_ID).tickerText.toString());

        // the alarm goes off
        app.sendBroadcast(shadowOf(update.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[" + UpdateService.class.getName() + "]", startedServices().toString());
    }

    /**
     * Nothing runs before the EULA is accepted; without Wi-Fi (the default "Wi-Fi only") the
     * update waits a day; periodic update off drops the alarm.
     */
    @Test
    public void updateWaitsForEulaAndWifiAndStopsWhenSwitchedOff() {
        runUpdateService();
        assertNull(updateAlarm());
        assertEquals(0, new TaskIcon(app).getCustomNotificationCount());

        preferences.setEulaAccepted(true);
        long lastUpdate = System.currentTimeMillis() - 2 * DAY;
        preferences.setTimeOfLastPeriodicUpdate(lastUpdate);

        runUpdateService();
        assertEquals(lastUpdate, preferences.getTimeOfLastPeriodicUpdate());
        long trigger = updateAlarm().getTriggerAtMs();
        assertTrue(Math.abs(trigger - (System.currentTimeMillis() + DAY)) < 60000);

        preferences.setPeriodicUpdate(false);
        runUpdateService();
        assertNull(updateAlarm());
    }

    /**
     * The outdated notices go up on the first run, with their ticker and one log entry each, and a
     * later run leaves them as they are; a recent scan takes its notice down.
     */
    @Test
    public void outdatedNoticesArePostedOnce() {
        preferences.setEulaAccepted(true);
        TaskIcon taskIcon = new TaskIcon(app);

        runUpdateService();
        assertTrue(taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SIGS_OUTDATED));
        assertTrue(taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED));
        assertEquals(app.getString(R.string.notification_sig_file_to_old_ticker),
                notifications.getNotification(TaskIcon.PERSISTENT_NOTIFICATION_ID).tickerText.toString());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        runUpdateService();
        assertEquals(0, notifications.size());
        assertEquals(2, taskIcon.getCustomNotificationCount());

        preferences.setTimeOfLastManualScan(System.currentTimeMillis());
        runUpdateService();
        assertFalse(taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_SCAN_OUTDATED));
    }

    /**
     * A scan's result puts up the infection notice once; the daily reminder (Main) re-posts it only
     * when it was taken down, and a clean result removes it.
     */
    @Test
    public void infectedNoticeFollowsTheScanResult() {
        preferences.setEulaAccepted(true);
        TaskIcon taskIcon = new TaskIcon(app);

        preferences.setDeviceInfected(app, TaskIcon.DEVICE_INFECTED_STATE_MALWARE);
        assertTrue(taskIcon.hasCustomNotification(TaskIcon.CUSTOM_NOTIFICATION_INFECTED_MALWARE));
        assertEquals(app.getString(R.string.notification_infected_ticker),
                notifications.getNotification(TaskIcon.PERSISTENT_NOTIFICATION_ID).tickerText.toString());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        preferences.setDeviceInfected(app, preferences.getDeviceInfected());
        assertEquals(0, notifications.size());

        preferences.setDeviceInfected(app, TaskIcon.DEVICE_INFECTED_STATE_NONE);
        assertEquals(0, taskIcon.getCustomNotificationCount());
    }
}
