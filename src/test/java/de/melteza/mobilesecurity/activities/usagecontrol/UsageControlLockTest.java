package de.melteza.mobilesecurity.activities.usagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.filter.LocationBean;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

/**
 * Usage control as the watcher service applies it to a teenager: a restriction by time or by place
 * locks the phone with the lock screen, which only the parents' password opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageControlLockTest {

    private static final long HOUR = 60L * 60L * 1000L;
    private static final long DAY = 24L * HOUR;

    private Application app;
    private MobileSecurityPreferences preferences;
    private ServiceController<WatcherService> watcher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
        preferences = new MobileSecurityPreferences(app);
        preferences.setProfile("Teenager");
        preferences.setKidsguardTeenagerActive(true);
        preferences.setParentsAppProtectionPassword(app, "2468");
    }

    @After
    public void stopWatcher() {
        if (watcher != null) {
            watcher.destroy();
            WatcherService.stopTaskWatchDog();
        }
        WatcherService.currentLockedLocation = null;
    }

    /** a restriction for today from an hour ago till in an hour */
    private LockedLocation restrictionNow(String name) {
        final Calendar c = Calendar.getInstance();
        final long now = (c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L * 1000L;
        final StringBuilder today = new StringBuilder("0000000");
        today.setCharAt(MyUtil.getCurrentDay(), '1');
        return new LockedLocation(name, today.toString(), (now + DAY - HOUR) % DAY, (now + HOUR) % DAY, true, "Teenager");
    }

    /** starts the watcher service; its thread checks the restrictions at once instead of in 10 s */
    private WatcherService startWatcher() throws Exception {
        watcher = Robolectric.buildService(WatcherService.class).create();
        Field startTime = WatcherService.class.getDeclaredField("startTime");
        startTime.setAccessible(true);
        startTime.setLong(watcher.get(), 0L);
        return watcher.get();
    }

    private Intent awaitLockscreen(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (GDataLockscreenActivity.class.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private int lockscreenState() {
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, GDataLockscreenActivity.class));
    }

    @Test
    public void aRestrictionByTimeLocksThePhoneTillTheParentsPasswordIsTyped() throws Exception {
        restrictionNow("Homework").saveIntoDB(app);
        startWatcher();

        Intent lock = awaitLockscreen(5000);
        assertNotNull(lock);
        assertTrue(preferences.isPhoneLocked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, lockscreenState());

        GDataLockscreenActivity screen = Robolectric.buildActivity(GDataLockscreenActivity.class, lock).setup().get();
        assertEquals("Homework", ((TextView) screen.findViewById(R.id.textViewName_content)).getText().toString());

        for (int digit : new int[] { R.id.button1, R.id.button3, R.id.button5, R.id.button7 }) {
            screen.findViewById(digit).performClick();
        }
        screen.findViewById(R.id.buttonUnlock).performClick();
        assertTrue(preferences.isPhoneLocked());
        assertFalse(screen.isFinishing());

        for (int digit : new int[] { R.id.button2, R.id.button4, R.id.button6, R.id.button8 }) {
            screen.findViewById(digit).performClick();
        }
        screen.findViewById(R.id.buttonUnlock).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(preferences.isPhoneLocked());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, lockscreenState());
    }

    @Test
    public void aRestrictionByPlaceLocksOnlyWithinItsRadius() throws Exception {
        final LockedLocation school = restrictionNow("School");
        final LocationBean place = new LocationBean("School Road 1", 13.40, 52.50, 1);
        LocationBean.updateLocationIntoDB(app, place);
        school.setmLocationId(place.getmId());
        school.saveIntoDB(app);
        final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        startWatcher();

        // the watcher asks for fixes; 5 km away nothing locks
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(52.545);
        fix.setLongitude(13.40);
        for (int i = 0; i < 50 && shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(locations).simulateLocation(fix);
        assertNull(awaitLockscreen(1000));
        assertFalse(preferences.isPhoneLocked());

        // 300 m away, a fix later, it locks
        fix = new Location(fix);
        fix.setLatitude(52.5027);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        assertNotNull(awaitLockscreen(2000));
        assertTrue(preferences.isPhoneLocked());
        assertEquals("School", WatcherService.currentLockedLocation.getName());
    }
}
