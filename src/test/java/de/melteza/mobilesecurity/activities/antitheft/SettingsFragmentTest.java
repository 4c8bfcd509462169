package de.melteza.mobilesecurity.activities.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The anti-theft settings pages: which controls the user may use. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private static View show(AppCompatActivity activity, int page) {
        SettingsFragment fragment = SettingsFragment.newInstance(page);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    private static boolean enabled(View page, int id) {
        return page.findViewById(id).isEnabled();
    }

    /** A command box needs the SMS command password and its bit in the profile's permission mask. */
    @Test
    public void commandBoxesFollowPasswordAndPermissionBits() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        shadowOf((DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(activity, DevAdminReceiver.class));
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity);

        View page = show(activity, 1);
        assertFalse(enabled(page, R.id.antitheft_checkbox_locate));
        assertFalse(enabled(page, R.id.antitheft_checkbox_lock));
        page.findViewById(R.id.antitheft_warning_text).performClick();
        assertEquals(Intro.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        prefs.setSMSCommandPassword(activity, "4711");
        prefs.setAntitheftPermissions(0x80 | 0x800);
        page = show(activity, 1);
        assertEquals(View.GONE, page.findViewById(R.id.antitheft_warning_text).getVisibility());
        assertTrue(enabled(page, R.id.antitheft_checkbox_locate));
        assertTrue(enabled(page, R.id.antitheft_checkbox_lock));
        assertFalse(enabled(page, R.id.antitheft_checkbox_ring));
        assertFalse(enabled(page, R.id.antitheft_checkbox_mute));
        assertFalse(enabled(page, R.id.antitheft_checkbox_wipe));
        assertFalse(enabled(page, R.id.antitheft_checkbox_set_device_password));

        page.findViewById(R.id.antitheft_checkbox_locate).performClick();
        assertTrue(prefs.getAllowRemoteLocate());
    }

    /** Lock, wipe and password set are switched off and admin is asked for while the app is not device admin. */
    @Test
    public void adminCommandsNeedDeviceAdmin() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity);
        prefs.setSMSCommandPassword(activity, "4711");
        prefs.setAllowRemoteLock(true);
        prefs.setAllowRemoteWipe(true);

        View page = show(activity, 1);
        assertFalse(prefs.getAllowRemoteLock());
        assertFalse(prefs.getAllowRemoteWipe());
        assertFalse(((CheckBox) page.findViewById(R.id.antitheft_checkbox_lock)).isChecked());
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** The SIM page: locating on a SIM change needs a number or e-mail to answer to. */
    @Test
    public void simChangeLocateNeedsSomeoneToTell() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(activity);
        prefs.setSMSCommandPassword(activity, "4711");
        assertFalse(enabled(show(activity, 0), R.id.antitheft_checkbox_locate_sim_change));

        prefs.setRemotePasswordResetSender("+4917012345");
        View page = show(activity, 0);
        assertTrue(enabled(page, R.id.antitheft_checkbox_locate_sim_change));
        page.findViewById(R.id.antitheft_checkbox_locate_sim_change).performClick();
        assertTrue(prefs.locateOnSimChange());
    }
}
