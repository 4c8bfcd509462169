package de.melteza.mobilesecurity.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;


@RunWith(RobolectricTestRunner.class)
public class SimChangeServiceTest {

    /**
     * Another SIM in the phone: the stored number gets an SMS, the user a notification and a log entry,
     * the phone is located and locked as set; the alert goes out once until the next reboot.
     */
    @Test
    public void otherSimAlertsTheOwnerOnce() throws Exception {
        TestDatabase.fresh();
        Application app = RuntimeEnvironment.getApplication();
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
        prefs.setEulaAccepted(true);
        prefs.setRemotePasswordResetSender("+4917012345");
        prefs.setSMSCommandPassword(app, "4711");
        prefs.setLocateOnSimChange(true);
        prefs.setLockOnSimChange(true);
        prefs.storeIMSI("262011111111111");
        prefs.setNotifyOnSimChange(true);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DevAdminReceiver.class));
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSubscriberId("262029999999999");
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);

        Robolectric.buildService(SimChangeService.class).create().startCommand(0, 1);
        phone.setServiceState(inService);

        SmsManager sms = SmsManager.getDefault();
        assertEquals("+4917012345", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(shadowOf(sms).getLastSentTextMessageParams().getText().startsWith(app.getString(R.string.sim_change_message)));
        assertTrue(new TaskIcon(app).hasCustomNotification(8));
        Cursor log = DatabaseHelper.getDatabase(app, "test").rawQuery("SELECT * FROM reports WHERE msg_id = 21", null);
        assertEquals(1, log.getCount());
        log.close();
        Intent locate = shadowOf(app).getNextStartedService();
        assertEquals(RemoteCommandService.class.getName(), locate.getComponent().getClassName());
        assertEquals("locate", locate.getStringExtra("command"));
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());

        shadowOf(sms).clearLastSentTextMessageParams();
        phone.setServiceState(inService);
        assertNull(shadowOf(sms).getLastSentTextMessageParams());
    }
}
