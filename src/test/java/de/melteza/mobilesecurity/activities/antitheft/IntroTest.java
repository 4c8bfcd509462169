package de.melteza.mobilesecurity.activities.antitheft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The anti-theft setup: the SMS command password, the number and e-mail that get the answers. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    private static void done(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) activity.findViewById(R.id.button_layout)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A too simple password is refused; a good one is stored, switches the commands on and asks for device admin. */
    @Test
    public void setupStoresPasswordAndSwitchesCommandsOn() {
        Intro intro = Robolectric.setupActivity(Intro.class);
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(intro);

        type(intro, R.id.antitheft_password, "1234");
        type(intro, R.id.antitheft_repeat_password, "1234");
        done(intro);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals("", prefs.getSMSCommandPassword());

        type(intro, R.id.antitheft_password, "4711");
        type(intro, R.id.antitheft_repeat_password, "4711");
        type(intro, R.id.antitheft_phone, "+4917012345");
        type(intro, R.id.antitheft_email, "owner@mail.example");
        done(intro);
        assertEquals("4711", prefs.getSMSCommandPassword());
        assertEquals("+4917012345", prefs.getRemotePasswordResetSender());
        assertEquals("owner@mail.example", prefs.getEmailForLocation());
        assertTrue(prefs.getAllowRemoteLocate() && prefs.getAllowRemoteRing() && prefs.getAllowRemoteMute());

        Intent askAdmin = shadowOf(intro).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, askAdmin.getAction());
        shadowOf((DevicePolicyManager) intro.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(intro, DevAdminReceiver.class));
        shadowOf(intro).receiveResult(askAdmin, Activity.RESULT_OK, null);
        assertTrue(prefs.getAllowRemoteLock() && prefs.getAllowRemoteWipe() && prefs.getAllowDevicePasswordSet());

        intro.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
    }

    /** Turned with the screen, the setup shows its form again and back still leaves it. */
    @Test
    public void setupSurvivesRecreation() {
        Intro intro = Robolectric.buildActivity(Intro.class).setup().recreate().get();
        assertNotNull(intro.findViewById(R.id.antitheft_password));
        intro.onBackPressed();
        assertTrue(intro.isFinishing());
    }
}
