package de.melteza.mobilesecurity.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Switching profiles (Kids Guard, management server): each profile keeps its own settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSelectorTest {

    @Test
    public void profilesKeepTheirOwnSettings() {
        Context context = RuntimeEnvironment.getApplication();
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        preferences.setWebshieldActivated(true);
        preferences.setAllowRemoteWipe(true);

        // a new profile starts as a copy of the current one, after the current settings were stored
        new ProfileSelector(context).apply("Toddler", true);
        assertEquals("Toddler|Toddler", preferences.getProfile() + "|" + preferences.getApplockConfig());
        assertTrue(preferences.isWebshieldActivated());

        preferences.setWebshieldActivated(false);
        new ProfileSelector(context).apply("Private", true);
        assertEquals("Private|Default", preferences.getProfile() + "|" + preferences.getApplockConfig());
        assertTrue(preferences.isWebshieldActivated());
        assertTrue(preferences.getAllowRemoteWipe());

        new ProfileSelector(context).apply("Toddler");
        assertFalse(preferences.isWebshieldActivated());
    }
}
