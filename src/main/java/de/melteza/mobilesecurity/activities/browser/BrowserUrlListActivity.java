/*
 * Hosts BrowserUrlListFragment as the activity's whole content view.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;

public class BrowserUrlListActivity extends GdFragmentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // After recreation the fragment manager restores the fragment already in
        // android.R.id.content, so adding one only when none is found avoids stacking a second
        // copy.
        if (fragment == null) {
            fragment = createUrlListFragment();
            fm.beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    private BrowserUrlListFragment createUrlListFragment() {
        return new BrowserUrlListFragment();
    }
}
