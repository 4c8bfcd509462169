package de.melteza.mobilesecurity.activities.antiphishing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.widget.CheckBox;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhishingFragmentTest {

    private PhishingFragment show(AppCompatActivity activity) {
        PhishingFragment fragment = new PhishingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The switch needs permission bit 1; switching on stores it and forgets the last checked domain. */
    @Test
    public void webShieldSwitch() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(activity);
        preferences.setWebshieldActivated(false);
        preferences.setLastCheckedDomain("bank.example");

        preferences.setAntiphishingPermissions(0);
        CheckBox box = (CheckBox) show(activity).getView().findViewById(R.id.phishing_checkbox);
        assertFalse(box.isEnabled());

        preferences.setAntiphishingPermissions(1);
        PhishingFragment fragment = show(activity);
        box = (CheckBox) fragment.getView().findViewById(R.id.phishing_checkbox);
        assertTrue(box.isEnabled());
        box.performClick();
        assertTrue(preferences.isWebshieldActivated());
        assertEquals("", preferences.getLastCheckedDomain());

        // On a small screen a tap on the short intro shows the long one.
        TextView intro = (TextView) fragment.getView().findViewById(R.id.phishing_intro_text);
        intro.performClick();
        assertEquals(activity.getString(R.string.phishing_intro) + " " + activity.getString(R.string.phishing_intro_long),
                intro.getText().toString());
    }
}
