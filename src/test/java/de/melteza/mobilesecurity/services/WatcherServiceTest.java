package de.melteza.mobilesecurity.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.applock.DenyAppAccess;
import de.melteza.mobilesecurity.activities.applock.LockedApp;
import de.melteza.mobilesecurity.activities.applock.ProtectApp;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.util.GcmUtilities;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;
import de.melteza.webportal.android.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;


/**
 * The watcher's rule over the app in front (protected apps get the lock screen, used-up apps are denied)
 * and the commands it listens for.
 */
@RunWith(RobolectricTestRunner.class)
public class WatcherServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MobileSecurityPreferences prefs = new MobileSecurityPreferences(app);
    private ServiceController<WatcherService> watcher;

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh();
    }

    @After
    public void tearDown() {
        watcher.destroy();
        WatcherService.stopTaskWatchDog();
        WatcherService.stopSpoofChecker();
    }

    private void lockMode(String configuration, String pkg, int lockmode, int minutes) {
        ContentValues values = new ContentValues();
        values.put("configuration", configuration);
        values.put("identifier", pkg);
        values.put("lockmode", lockmode);
        values.put("timeunlocked", minutes);
        DatabaseHelper.getDatabase(app, "test").insert("protectedapps", null, values);
    }

    /** What GdAccessibilityService reports when another app's window comes to the front. */
    private static void bringToFront(String pkg) {
        GdAccessibilityService accessibility = Robolectric.setupService(GdAccessibilityService.class);
        accessibility.onServiceConnected();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        accessibility.onAccessibilityEvent(event);
    }

    private Intent awaitActivity(Class<?> activity, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && activity.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void protectedAppInFrontGetsTheLockScreen() throws Exception {
        prefs.setAppProtectionActivated(true);
        lockMode("Default", "com.example.bank", LockedApp.LOCKED, -1);
        watcher = Robolectric.buildService(WatcherService.class).create();

        bringToFront("com.example.notes");
        assertNull(awaitActivity(ProtectApp.class, 1500));
        bringToFront("com.example.bank");
        assertEquals("com.example.bank", awaitActivity(ProtectApp.class, 5000).getStringExtra("protectedComponent"));
    }

    /** In teenager mode an allowed app is denied once today's usage passes its time limit. */
    @Test
    public void appIsDeniedWhenItsTimeIsUsedUp() throws Exception {
        prefs.setKidsguardTeenagerActive(true);
        prefs.setAppProtectionActivated(true);
        prefs.setApplockConfig("Teenager");
        prefs.setAppDeniedByDefault(true);
        prefs.setTimeSliceClearDate(Long.MAX_VALUE);
        lockMode("Teenager", "com.example.game", LockedApp.GRANTED, 1);
        app.getSharedPreferences("timeSliceTablePreferences", 0).edit().putLong("com.example.game", 59900).commit();
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "com.example.game";
        game.applicationInfo.nonLocalizedLabel = "Game";
        game.signatures = new Signature[] { new Signature("0a0b") };
        shadowOf(app.getPackageManager()).installPackage(game);
        watcher = Robolectric.buildService(WatcherService.class).create();

        bringToFront("com.example.game");
        assertEquals("com.example.game", awaitActivity(DenyAppAccess.class, 5000).getStringExtra("protectedComponent"));
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.customtoast_message);
        assertEquals(String.format(app.getString(R.string.kidsguard_applock_timeslice_message_appname_teenager), "Game"),
                message.getText().toString());
    }

    /** While the watcher runs, a lock pushed by the web portal locks the phone; a pulled headset sounds the siren and locks. */
    @Test
    public void pushedLockAndPulledHeadset() {
        new Preferences(app).setWebPortalEnabled(true);
        prefs.setHeadsetProtectionEnabled(true);
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, DevAdminReceiver.class));
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // no headset in when the watcher starts: the last plug state it is handed is no unplug
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        watcher = Robolectric.buildService(WatcherService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(keyguard.isKeyguardLocked());

        Bundle lock = new Bundle();
        lock.putString("Action", "5");
        app.sendBroadcast(new Intent(GcmUtilities.PROCESS_GCM_MESSAGE).putExtra("bundle", lock));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keyguard.isKeyguardLocked());

        shadowOf(keyguard).setKeyguardLocked(false);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keyguard.isKeyguardLocked());
        assertEquals("siren", shadowOf(app).getNextStartedService().getStringExtra("command"));
    }

    /** Leaving a Wi-Fi in continuous mode keeps the stored ARP entries of a network whose name starts alike. */
    @Test
    public void arpEntriesOfOtherNetworksAreKept() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("SPOOF_DETECTION_ACTIVATED", true).commit();
        prefs.setContinuousMode(true);
        prefs.setArpMap("Cafe$10.0.0.1$aa:aa:aa:aa:aa:aa\\CafeBar$10.0.0.1$bb:bb:bb:bb:bb:bb\\");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Cafe");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setDhcpInfo(new DhcpInfo());
        watcher = Robolectric.buildService(WatcherService.class).create();

        WatcherService.startSpoofChecker(app);
        WatcherService.stopSpoofChecker();
        assertEquals("CafeBar$10.0.0.1$bb:bb:bb:bb:bb:bb\\Cafe$10.0.0.1$aa:aa:aa:aa:aa:aa\\", prefs.getArpMap());
    }
}
