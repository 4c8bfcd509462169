package de.melteza.mobilesecurity.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevAdminReceiverTest {

    /** Lock, wipe and password set need admin rights: losing them switches the three off, the rest stays. */
    @Test
    public void losingAdminSwitchesOffTheAdminCommands() {
        Context context = RuntimeEnvironment.getApplication();
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        assertFalse(DeviceAdmin.isActive(context));
        shadowOf(dpm).setActiveAdmin(new ComponentName(context, DevAdminReceiver.class));
        assertTrue(DeviceAdmin.isActive(context));

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        prefs.setAllowRemoteLocate(true);
        prefs.setAllowRemoteLock(true);
        prefs.setAllowRemoteWipe(true);
        prefs.setAllowDevicePasswordSet(true);
        new DevAdminReceiver().onDisabled(context, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLED));

        assertTrue(prefs.getAllowRemoteLocate());
        assertFalse(prefs.getAllowRemoteLock());
        assertFalse(prefs.getAllowRemoteWipe());
        assertFalse(prefs.getAllowDevicePasswordSet());
    }

}
