package de.melteza.mobilesecurity.activities.kidsguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The Kids Guard profiles and the profile switch that Kids Guard rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsGuardProfilesTest {

    private Application app;
    private MobileSecurityPreferences preferences;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
        preferences = new MobileSecurityPreferences(app);
    }

    private String column(String sql) {
        Cursor cursor = DatabaseHelper.getDatabase(app, "test").rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext()) {
            rows.append(rows.length() > 0 ? "," : "").append(cursor.getString(0));
        }
        cursor.close();
        return rows.toString();
    }

    private int profileBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += "PROFILE_CHANGED".equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void seedingAddsEachKidsProfileOnceWithItsOwnAppLockConfiguration() {
        Configuration.initializeDatabase(app);
        Configuration.initializeDatabase(app);

        assertEquals("Private,Toddler,Teenager", column("SELECT profile FROM profiles ORDER BY id"));
        assertEquals("Default,Toddler,Teenager", column("SELECT applockconfig FROM profiles ORDER BY id"));
        // a toddler gets only the allowed apps, a teenager all but the blocked ones
        assertEquals("0,1,0", column("SELECT deniedbydefault FROM applockconfig ORDER BY id"));
    }

    @Test
    public void switchingProfilesKeepsEachProfilesSettings() {
        Configuration.initializeDatabase(app);
        preferences.setAppProtectionPassword(app, "4321");
        preferences.setAppProtectionEmail("parent@example.org");

        new ProfileSelector(app).apply("Toddler", true);
        assertEquals("Toddler", preferences.getProfile());
        assertEquals("Toddler", preferences.getApplockConfig());
        assertTrue(preferences.isAppDeniedByDefault());
        // a kids profile goes on with the app lock the user set
        assertEquals("4321", preferences.getAppProtectionPassword(app));
        assertEquals(0, profileBroadcasts());

        preferences.setAppProtectionPassword(app, "1111");
        new ProfileSelector(app).apply("Private");
        assertEquals("Default", preferences.getApplockConfig());
        assertFalse(preferences.isAppDeniedByDefault());
        assertEquals("4321", preferences.getAppProtectionPassword(app));
        assertEquals("parent@example.org", preferences.getAppProtectionEmail());
        assertEquals(1, profileBroadcasts());

        new ProfileSelector(app).apply("Toddler");
        assertEquals("4321", preferences.getAppProtectionPassword(app));

        // a profile without a row changes nothing
        new ProfileSelector(app).apply("Nobody");
        assertEquals("Toddler", preferences.getProfile());
    }
}
