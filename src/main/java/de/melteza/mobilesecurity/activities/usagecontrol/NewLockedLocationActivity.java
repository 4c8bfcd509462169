package de.melteza.mobilesecurity.activities.usagecontrol;

import android.os.Bundle;

import de.melteza.mobilesecurity.intents.GdFragmentActivity;

/**
 * Hosts NewLockedLocationFragment, which edits the LockedLocation given as the extra
 * "lockedLocation". Back goes to the fragment, which asks to save changes.
 */
public class NewLockedLocationActivity extends GdFragmentActivity {

    private NewLockedLocationFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            fragment = new NewLockedLocationFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            fragment = (NewLockedLocationFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        fragment.onBackPressed();
    }
}
