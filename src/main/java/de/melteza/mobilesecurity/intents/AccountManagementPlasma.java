package de.melteza.mobilesecurity.intents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import de.melteza.mobilesecurity.fragments.AccountManagementPlasmaFragment;

/**
 * Hosts the Samsung in-app purchase (Plasma) screen; the intent's extras become the fragment's arguments.
 */
public class AccountManagementPlasma extends GdActionBarActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the existing fragment.
        Fragment root = fm.findFragmentById(android.R.id.content);
        if (root == null) {
            root = new AccountManagementPlasmaFragment();
            root.setArguments(getIntent().getExtras());
            fm.beginTransaction().add(android.R.id.content, root, root.getClass().getName()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Up goes to the app's launch activity, dropping the activities above it.
            final Intent homeIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getApplicationInfo().packageName);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
