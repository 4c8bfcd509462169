package de.melteza.mobilesecurity.intents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

/**
 * Hosts one account screen, as AccountManagementPre does: the fragment is added once (after
 * recreation the fragment manager restores it), and Up goes to the app's launch activity, dropping
 * the activities above it.
 */
abstract class AccountManagementHost extends GdActionBarActivity {

    /** the account screen, made from this activity's intent */
    abstract Fragment createFragment();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(android.R.id.content) == null) {
            final Fragment root = createFragment();
            fm.beginTransaction().add(android.R.id.content, root, root.getClass().getName()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            final Intent homeIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getApplicationInfo().packageName);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
