package de.melteza.mobilesecurity.activities.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppLockRulesTest {

    /**
     * The loaders and action modes clear one flag with "lockmode & (Integer.MAX_VALUE - FLAG)" and
     * the app list masks ALLOW_REQUEST out with 0xffef: each flag must be its own bit.
     */
    @Test
    public void flagsAreSeparateBits() {
        int lockModes = 0;
        for (int flag : new int[] { LockedApp.LOCKED, LockedApp.UNLOCKED, LockedApp.DENIED, LockedApp.GRANTED }) {
            assertEquals(1, Integer.bitCount(flag));
            assertEquals(0, lockModes & flag);
            lockModes |= flag;
        }
        int permissions = 0;
        for (int flag : new int[] { LockedApp.ALLOW_LOCK, LockedApp.ALLOW_UNLOCK, LockedApp.ALLOW_DENY,
                LockedApp.ALLOW_GRANT, LockedApp.ALLOW_REQUEST }) {
            assertEquals(1, Integer.bitCount(flag));
            assertEquals(0, permissions & flag);
            permissions |= flag;
        }
        assertEquals(0, LockedApp.ALLOW_REQUEST & 0xffef);
    }

    @Test
    public void listsLoadAgainAfterALocaleChangeOnly() {
        final Resources resources = RuntimeEnvironment.getApplication().getResources();
        final LoaderAppListSupport.InterestingConfigChanges changes = new LoaderAppListSupport.InterestingConfigChanges();
        assertTrue(changes.applyNewConfig(resources));
        assertFalse(changes.applyNewConfig(resources));

        final Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(Locale.GERMANY.equals(configuration.locale) ? Locale.US : Locale.GERMANY);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        assertTrue(changes.applyNewConfig(resources));
        assertFalse(changes.applyNewConfig(resources));
    }
}
