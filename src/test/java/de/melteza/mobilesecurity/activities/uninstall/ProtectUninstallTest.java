package de.melteza.mobilesecurity.activities.uninstall;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import de.melteza.mobilesecurity.receiver.DevAdminReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The screen shown before the app is uninstalled: only OK drops the device admin (so the uninstall
 * can go on); cancel leaves for the launcher; app lock's broadcast closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectUninstallTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(context, DevAdminReceiver.class);
    private final DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);

    private ProtectUninstall start() {
        shadowOf(dpm).setActiveAdmin(admin);
        ProtectUninstall activity = Robolectric.setupActivity(ProtectUninstall.class);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private void press(ProtectUninstall activity, int button) {
        ((AlertDialog) activity.dialog.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void okDropsTheDeviceAdmin() {
        ProtectUninstall activity = start();
        press(activity, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dpm.isAdminActive(admin));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelGoesHomeAndKeepsTheAdmin() {
        ProtectUninstall activity = start();
        press(activity, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dpm.isAdminActive(admin));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishBroadcastClosesTheScreen() {
        ProtectUninstall activity = start();
        context.sendBroadcast(new Intent(ProtectUninstall.FINISH_UNINSTALL_PROTECTION));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dpm.isAdminActive(admin));
    }
}
