package de.melteza.mobilesecurity.intents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.melteza.mobilesecurity.mms.ManagementServerService;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * The business settings (management server): switching it on asks for device admin and starts a
 * sync once server and password are known; a new server starts one; a refused admin request
 * switches it off again; a corporate phone cannot switch it.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @SuppressWarnings("deprecation")
    private void click(BusinessPreferences activity, String key) {
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
    }

    /** What the text dialog of a setting does with the new text. */
    @SuppressWarnings("deprecation")
    private boolean edit(BusinessPreferences activity, String key, String value) {
        Preference preference = activity.findPreference(key);
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @SuppressWarnings("deprecation")
    @Test
    public void switchingOnAsksForAdminAndSyncs() {
        preferences.setMMSServer("mms.example");
        preferences.setMMSPassword("secret");
        BusinessPreferences activity = Robolectric.buildActivity(BusinessPreferences.class).setup().get();

        click(activity, "MMS_ENABLED");
        assertTrue(preferences.isMMSEnabled());
        Intent admin = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        assertEquals(ManagementServerService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        assertTrue(edit(activity, "MMS_SERVER", "mms2.example"));
        assertEquals("mms2.example", preferences.getMMSServer());
        assertEquals(ManagementServerService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertTrue(edit(activity, "MMS_PASSWORD", "secret"));
        assertNull(app.getNextStartedService());

        shadowOf(activity).receiveResult(admin, Activity.RESULT_CANCELED, null);
        assertFalse(((CheckBoxPreference) activity.findPreference("MMS_ENABLED")).isChecked());
        assertFalse(preferences.isMMSEnabled());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void corporatePhoneCannotSwitchIt() {
        preferences.setPhoneType(Reactions.PhoneTypes.CORPORATE);
        BusinessPreferences activity = Robolectric.buildActivity(BusinessPreferences.class).setup().get();
        assertFalse(activity.findPreference("MMS_ENABLED").isEnabled());
    }
}
