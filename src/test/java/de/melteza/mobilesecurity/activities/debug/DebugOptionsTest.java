package de.melteza.mobilesecurity.activities.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.intents.SigCloudConnector;
import de.melteza.mobilesecurity.statistics.ProtocolTransmitter;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The developer screen: every button and switch runs without a crash (but the crash test) and
 * stores what it says.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugOptionsTest {

    @Test
    public void mainButtonsRunAndStore() {
        DebugOptions activity = Robolectric.buildActivity(DebugOptions.class).setup().get();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(activity);

        int[] buttons = {R.id.sms_button, R.id.update_actionportal, R.id.action_portal_save_server,
                R.id.debug_options_simulate_outdated_sigs, R.id.debug_options_copy_sigs_to_sdcard,
                R.id.debug_options_reload_mms, R.id.debug_options_copy_db_to_sdcard,
                R.id.debug_options_copy_acra_to_sdcard, R.id.debug_options_scan_job_simulate_outdated,
                R.id.debug_options_deactivate_apk_version_check, R.id.debug_options_load_sql_from_assets,
                R.id.debug_options_load_sql, R.id.debug_options_update_job_start, R.id.debug_options_scan_job_start};
        for (int id : buttons) {
            activity.findViewById(id).performClick();
            ShadowLooper.idleMainLooper();
        }

        ((EditText) activity.findViewById(R.id.debug_options_scan_job_minutes)).setText("5");
        activity.findViewById(R.id.debug_options_scan_job_start).performClick();
        long nextScan = preferences.getTimeOfLastPeriodicScan() + preferences.getPeriodicScanIntervalDays() * 86400000L;
        assertTrue(Math.abs(nextScan - System.currentTimeMillis() - 5 * 60000L) < 60000L);

        ((EditText) activity.findViewById(R.id.debug_options_edit_package_name)).setText("com.example.test");
        activity.findViewById(R.id.debug_options_set_package_name).performClick();
        assertEquals("com.example.test", preferences.getDebugPackageName());

        activity.findViewById(R.id.debug_options_dec_news_counter).performClick();
        assertEquals(-1, preferences.getLatestNewsId());
        assertEquals("Most recent id: -1",
                ((TextView) activity.findViewById(R.id.debug_options_current_news_counter)).getText().toString());

        CheckBox scan = (CheckBox) activity.findViewById(R.id.scan_switch);
        scan.performClick();
        assertEquals(scan.isChecked(), preferences.isScanEnabled());
        CheckBox killSwitch = (CheckBox) activity.findViewById(R.id.bd_kill_switch);
        killSwitch.performClick();
        assertEquals(killSwitch.isChecked(), preferences.isLantaViaKillSwitch());
        ((CheckBox) activity.findViewById(R.id.debug_option_send_mii_protocol)).performClick();
        assertTrue(ProtocolTransmitter.getMiiReportInDebugMode());
        ((CheckBox) activity.findViewById(R.id.debugOptions_mock_checkbox)).performClick();
        ((CheckBox) activity.findViewById(R.id.acraChooser)).performClick();
        assertEquals(preferences.getAcraUrl(), ((TextView) activity.findViewById(R.id.acralyzerUrl)).getText().toString());
        assertTrue(preferences.isMockLocationAllowed());

        activity.findViewById(R.id.connect_reg_Server).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SigCloudConnector.class.getName(), started.getComponent().getClassName());

        try {
            activity.findViewById(R.id.crash_button).performClick();
            assertFalse("the crash test must crash", true);
        } catch (ArithmeticException expected) {
            // meant
        }
    }
}
