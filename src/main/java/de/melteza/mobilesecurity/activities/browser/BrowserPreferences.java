package de.melteza.mobilesecurity.activities.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;

/**
 * Settings screen of the kids browser; it shows the start page choice.
 */
public class BrowserPreferences extends GdFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if (fragment == null) {
            fm.beginTransaction().add(android.R.id.content, new BrowserPreferencesFragment()).commit();
        }
    }
}
