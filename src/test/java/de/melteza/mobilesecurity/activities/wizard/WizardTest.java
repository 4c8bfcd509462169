package de.melteza.mobilesecurity.activities.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The first-start wizard: the EULA must be accepted before the malware page goes on; the
 * anti-theft page stores the SMS password and, once device admin is active, switches the remote
 * commands on unless a password was set before the page opened.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);

    private WizardActivity open(int page) {
        Intent intent = new Intent(context, WizardActivity.class).putExtra(WizardActivity.SELECTED_PAGE, page);
        return Robolectric.buildActivity(WizardActivity.class, intent).setup().get();
    }

    private static void click(WizardActivity wizard, int id) {
        wizard.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static int page(WizardActivity wizard) {
        return ((WizardFragment) wizard.getSupportFragmentManager().findFragmentById(android.R.id.content)).getPage();
    }

    private static AlertDialog eula(WizardActivity wizard) {
        return (AlertDialog) ((DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("eula")).getDialog();
    }

    private void activateAdmin() {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(context, DevAdminReceiver.class));
    }

    private static void saveAntitheft(WizardActivity wizard, String password, String repeat) {
        ((EditText) wizard.findViewById(R.id.wizard_password)).setText(password);
        ((EditText) wizard.findViewById(R.id.wizard_repeat_password)).setText(repeat);
        ((EditText) wizard.findViewById(R.id.wizard_phone)).setText("+49301234567");
        click(wizard, R.id.wizard_bt_configure);
    }

    private void assertLockWipePasswordSet(boolean allowed) {
        assertEquals(allowed, preferences.getAllowRemoteLock());
        assertEquals(allowed, preferences.getAllowRemoteWipe());
        assertEquals(allowed, preferences.getAllowDevicePasswordSet());
    }

    @Test
    public void malwarePageGoesOnOnlyWithTheEula() {
        preferences.setWizardAuthSuccessful(context, true); // logged in before
        WizardActivity wizard = open(WizardFragment.PAGE_MALWARE);

        click(wizard, R.id.wizard_bt_configure);
        eula(wizard).cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(preferences.isEulaAccepted());
        assertEquals(WizardFragment.PAGE_MALWARE, page(wizard));

        click(wizard, R.id.wizard_accman_txt_eula);
        eula(wizard).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) wizard.findViewById(R.id.wizard_accman_register_checkbox_eula)).isChecked());
        assertTrue(preferences.isEulaAccepted());

        click(wizard, R.id.wizard_bt_configure);
        assertEquals(WizardFragment.PAGE_ANTITHEFT, page(wizard));
    }

    @Test
    public void firstPasswordWithAdminSwitchesTheCommandsOn() {
        activateAdmin();
        WizardActivity wizard = open(WizardFragment.PAGE_ANTITHEFT);
        saveAntitheft(wizard, "2580", "2580");
        assertEquals("2580", preferences.getSMSCommandPassword());
        assertEquals("+49301234567", preferences.getRemotePasswordResetSender());
        assertTrue(preferences.getAllowRemoteLocate());
        assertLockWipePasswordSet(true);
    }

    @Test
    public void newPasswordKeepsTheCommandsAndGoesOn() {
        activateAdmin();
        preferences.setSMSCommandPassword(context, "1397");
        WizardActivity wizard = open(WizardFragment.PAGE_ANTITHEFT);
        saveAntitheft(wizard, "2580", "2580");
        assertEquals("2580", preferences.getSMSCommandPassword());
        assertFalse(preferences.getAllowRemoteLocate());
        assertLockWipePasswordSet(false);
        assertEquals(WizardFragment.PAGE_AUDIT, page(wizard));
    }

    @Test
    public void withoutAdminTheAdminIsAskedForThenTheCommandsGoOn() {
        WizardActivity wizard = open(WizardFragment.PAGE_ANTITHEFT);
        saveAntitheft(wizard, "2580", "2580");
        assertEquals("2580", preferences.getSMSCommandPassword());
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN,
                shadowOf(wizard).getNextStartedActivityForResult().intent.getAction());
        assertFalse(preferences.getAllowRemoteLocate());
        assertLockWipePasswordSet(false);

        activateAdmin(); // granted, then Configure again
        saveAntitheft(wizard, "2580", "2580");
        assertTrue(preferences.getAllowRemoteLocate() && preferences.getAllowRemoteRing() && preferences.getAllowRemoteMute());
        assertLockWipePasswordSet(true);
        click(wizard, R.id.wizard_bt_configure);
        assertEquals(WizardFragment.PAGE_AUDIT, page(wizard));
    }

    @Test
    public void unequalPasswordsStoreNothing() {
        activateAdmin();
        WizardActivity wizard = open(WizardFragment.PAGE_ANTITHEFT);
        saveAntitheft(wizard, "2580", "2589");
        assertEquals(wizard.getString(R.string.antitheft_error_repeat_wrongly), ShadowToast.getTextOfLatestToast());
        assertEquals("", preferences.getSMSCommandPassword());
        assertFalse(preferences.getAllowRemoteLocate());
        assertNull(shadowOf(wizard).getNextStartedActivity());
    }
}
