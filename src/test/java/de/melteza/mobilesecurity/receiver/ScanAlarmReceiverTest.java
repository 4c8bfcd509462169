package de.melteza.mobilesecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import de.melteza.mobilesecurity.util.BasePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The rules of the periodic scan's alarm (the scan it starts is in ScanServiceTest): an overdue
 * scan runs soon, and there is no alarm while periodic scans are off.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAlarmReceiverTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void overdueScanRunsSoon() {
        new BasePreferences(app).setTimeOfLastPeriodicScan(System.currentTimeMillis() - 30 * DAY);

        long trigger = new ScanAlarmReceiver(app).enable();

        assertTrue(trigger > System.currentTimeMillis() && trigger <= System.currentTimeMillis() + 3 * 60 * 1000);
    }

    @Test
    public void noAlarmWithoutPeriodicScan() {
        new ScanAlarmReceiver(app).enable();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ENABLE_TIMED_SCAN", false).commit();

        assertEquals(0, new ScanAlarmReceiver(app).enable());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
