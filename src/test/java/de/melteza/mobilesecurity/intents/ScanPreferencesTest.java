package de.melteza.mobilesecurity.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.preference.PreferenceFragment;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scan settings screen: the profile's scan permissions decide which settings can be changed,
 * and a change sets the periodic scan's alarm again.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPreferencesTest {

    @Test
    public void permissionsGateTheSettings() {
        // 0x01 timed scan, 0x04 its battery and power options; 0x02 (scan on install) withheld
        new MobileSecurityPreferences(RuntimeEnvironment.getApplication()).setScanPermissions(0x01 | 0x04);
        ScanPreferences activity = Robolectric.buildActivity(ScanPreferences.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(
                android.R.id.content);

        assertFalse(fragment.findPreference("SCAN_ON_INSTALL").isEnabled());
        assertTrue(fragment.findPreference("ENABLE_TIMED_SCAN").isEnabled());
        assertTrue(fragment.findPreference("PERIODIC_SCAN_TYPE").isEnabled());
        assertTrue(fragment.findPreference("SCAN_POWER_CONNECTED").isEnabled());

        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        fragment.getPreferenceManager().getSharedPreferences().edit().putString("PERIODIC_SCAN_FREQ", "1").commit();
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
    }
}
