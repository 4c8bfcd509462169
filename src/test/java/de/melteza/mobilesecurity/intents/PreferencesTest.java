package de.melteza.mobilesecurity.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The settings screen (one list on a phone): it shows the version, lets the periodic update be
 * changed only with the profile's update permission, re-arms the update alarm on every change,
 * and shows the licences.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

    private Preferences open(int scanPermissions) {
        new MobileSecurityPreferences(context).setScanPermissions(scanPermissions);
        return Robolectric.buildActivity(Preferences.class).setup().get();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void settingChangeReArmsTheUpdateAlarm() {
        long lastUpdate = System.currentTimeMillis() - 1000;
        new BasePreferences(context).setTimeOfLastPeriodicUpdate(lastUpdate);
        Preferences activity = open(8);
        assertEquals(activity.getString(de.melteza.mobilesecurity2g.R.string.info_txt_versioninfo_name) + " 25.9.7.1.13124b7bgoogle",
                activity.findPreference(Preferences.PREF_VERSION).getSummary().toString());
        assertTrue(activity.findPreference("ENABLE_PERIODIC_UPDATE").isEnabled());
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        ((ListPreference) activity.findPreference("PERIODIC_UPDATE_FREQ")).setValue("3");
        assertEquals(lastUpdate + MyUtil.daysToMs(3), alarms.getNextScheduledAlarm().triggerAtTime);

        ((CheckBoxPreference) activity.findPreference("ENABLE_PERIODIC_UPDATE")).setChecked(false);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void updateSettingsNeedTheUpdatePermission() {
        Preferences activity = open(0x01 | 0x02 | 0x04);
        assertFalse(activity.findPreference("ENABLE_PERIODIC_UPDATE").isEnabled());
        assertFalse(activity.findPreference("PERIODIC_UPDATE_FREQ").isEnabled());
        assertFalse(activity.findPreference("PERIODIC_UPDATE_WIFI_ONLY").isEnabled());
    }

    @Test
    public void licenceEntryShowsTheLicences() {
        Preferences activity = open(8);
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (Preferences.PREF_LICENSE.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(de.melteza.mobilesecurity2g.R.string.pref_licenses), shadowOf(dialog).getTitle().toString());
        TextView text = (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
        assertTrue(text.getText().toString().contains("Apache License 2.0"));
    }
}
