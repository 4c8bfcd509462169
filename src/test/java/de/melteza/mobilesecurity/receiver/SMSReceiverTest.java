package de.melteza.mobilesecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.util.Base64;

import de.melteza.mobilesecurity.services.RemoteCommandService;
import de.melteza.mobilesecurity.stubs.mail.LoopbackSmtpServer;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.webportal.android.WebPortalSyncService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDevicePolicyManager;

import java.io.ByteArrayOutputStream;

/** Anti-theft commands by SMS, as the system delivers an incoming SMS to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {
    private static final String OWNER = "+4917012345";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
    private LoopbackSmtpServer smtp;

    @Before
    public void setUp() throws Exception {
        prefs.setSMSCommandPassword(app, "4711");
        smtp = new LoopbackSmtpServer();
        System.setProperty(EmailClient.SERVER_PROPERTY, "127.0.0.1:" + smtp.getPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(EmailClient.SERVER_PROPERTY);
        smtp.close();
    }

    /**
     * "password#locate" answers the sender by SMS and the location e-mail with the last fix, then has the
     * web portal synced; a wrong password does nothing.
     */
    @Test
    public void locateAnswersWithTheLocationOnlyForTheRightPassword() throws Exception {
        prefs.setAllowRemoteLocate(true);
        prefs.setEmailForLocation("owner@mail.example");
        receiveSms("4712#locate");
        assertNull(shadowOf(app).getNextStartedService());

        receiveSms("4711#locate");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RemoteCommandService.class.getName(), started.getComponent().getClassName());
        assertEquals(OWNER, started.getStringExtra("sender"));

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Robolectric.buildService(RemoteCommandService.class, started).create().startCommand(0, 1);

        LoopbackSmtpServer.Mail mail = smtp.awaitMail(10000);
        assertNotNull(mail);
        assertEquals("owner@mail.example", mail.recipients.get(0));
        String body = new String(Base64.decode(mail.data.substring(mail.data.indexOf("\r\n\r\n") + 4), Base64.DEFAULT), "UTF-8");
        assertTrue(body, body.contains("52.5,13.4"));
        assertEquals(OWNER, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("52.5,13.4"));
        Intent sync = null;
        for (int i = 0; i < 250 && sync == null; i++) {
            Thread.sleep(20);
            sync = shadowOf(app).getNextStartedService();
        }
        assertEquals(WebPortalSyncService.class.getName(), sync.getComponent().getClassName());
    }

    /** Lock and wipe run only when allowed and the app is device admin; a command with the wrong password is ignored. */
    @Test
    public void lockAndWipeOnlyWhenAllowed() {
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ShadowDevicePolicyManager admin = shadowOf(dpm);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        admin.setActiveAdmin(new ComponentName(app, DevAdminReceiver.class));

        receiveSms("4711#wipe");
        receiveSms("4711#lock");
        assertEquals(0, admin.getWipeCalledTimes());
        assertFalse(keyguard.isKeyguardLocked());

        prefs.setAllowRemoteLock(true);
        prefs.setAllowRemoteWipe(true);
        receiveSms("1234#lock");
        receiveSms("1234#wipe");
        assertFalse(keyguard.isKeyguardLocked());
        assertEquals(0, admin.getWipeCalledTimes());

        receiveSms("4711#lock");
        assertTrue(keyguard.isKeyguardLocked());
        assertEquals("4711", admin.getLastSetPassword());
        receiveSms("4711#wipe");
        assertEquals(1, admin.getWipeCalledTimes());
    }

    /** Ring starts the siren for the sender; mute silences the ringer. */
    @Test
    public void ringStartsTheSirenAndMuteSilences() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        receiveSms("4711#ring");
        receiveSms("4711#mute");
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        prefs.setAllowRemoteRing(true);
        prefs.setAllowRemoteMute(true);
        receiveSms("4711#ring");
        Intent siren = shadowOf(app).getNextStartedService();
        assertEquals("siren", siren.getStringExtra("command"));
        receiveSms("4711#mute");
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    private void receiveSms(String text) {
        Intent intent = new Intent(SMSReceiver.SMS_RECEIVED);
        intent.putExtra("pdus", new Object[] { pdu(OWNER, text) });
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU with 7-bit text (digits, lower-case letters, '#' and ':' match ASCII there). */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        out.write(0);
        out.write(0x04);
        out.write(digits.length());
        out.write(0x91);
        String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
        for (int i = 0; i < padded.length(); i += 2) {
            out.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        out.write(new byte[] { 0, 0, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0 }, 0, 9);
        out.write(text.length());
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            packed[bit / 8] |= text.charAt(i) << (bit % 8);
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= text.charAt(i) >> (8 - bit % 8);
            }
        }
        out.write(packed, 0, packed.length);
        return out.toByteArray();
    }
}
