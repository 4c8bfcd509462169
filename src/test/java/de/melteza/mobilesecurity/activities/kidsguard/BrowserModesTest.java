package de.melteza.mobilesecurity.activities.kidsguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;

import de.melteza.mobilesecurity.activities.browser.BrowserUrlListActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The kids browser's filter modes as the parents set them: 0 off, 1 whitelist, 2 blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserModesTest {

    private static View show(AppCompatActivity activity) {
        BrowserManageModesFragment fragment = new BrowserManageModesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    @Test
    public void filterModesAndLists() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(activity);
        View v = show(activity);
        View blacklist = v.findViewById(R.id.kidsguard_browser_blacklist);
        assertFalse(blacklist.isEnabled());

        // switching on starts with the whitelist; the blacklist choice is stored as 2
        v.findViewById(R.id.kidsguard_browser_own_mode).performClick();
        assertEquals(1, preferences.getKidsguardBrowserMode());
        blacklist.performClick();
        assertEquals(2, preferences.getKidsguardBrowserMode());
        v.findViewById(R.id.kidsguard_browser_fragfinn).performClick();
        assertTrue(preferences.isKidsguardBrowserFragFinnEnabled());

        // shown again, the screen reads the stored mode; switching off stores 0
        v = show(activity);
        assertTrue(((CompoundButton) v.findViewById(R.id.kidsguard_browser_blacklist)).isChecked());
        v.findViewById(R.id.kidsguard_browser_own_mode).performClick();
        assertEquals(0, preferences.getKidsguardBrowserMode());
        assertFalse(v.findViewById(R.id.kidsguard_browser_blacklist_link).isEnabled());

        v.findViewById(R.id.kidsguard_browser_own_mode).performClick();
        v.findViewById(R.id.kidsguard_browser_blacklist_link).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserUrlListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8, started.getIntExtra("LIST_TO_LOAD", 0));
    }
}
