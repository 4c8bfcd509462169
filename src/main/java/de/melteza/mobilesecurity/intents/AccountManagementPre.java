/*
 * Hosts AccountManagementPreFragment as the whole content view, passing the launching intent's
 * extras to it as arguments when there are any. A true STARTED_FROM_WIZARD extra switches the
 * activity to a bottom slide-in on start and a matching slide-out on pause. The up button
 * relaunches the app's launcher intent with FLAG_ACTIVITY_CLEAR_TOP instead of just finishing this
 * screen.
 */
package de.melteza.mobilesecurity.intents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;

import de.melteza.mobilesecurity.fragments.AccountManagementPreFragment;
import de.melteza.mobilesecurity2g.R;

public class AccountManagementPre extends GdActionBarActivity {

    /**
     * Kept from onCreate so onPause can reread the wizard flag; null when the activity was started
     * without extras.
     */
    private Bundle extras;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setStackedBackgroundDrawable(new IcsColorDrawable(this, 0xff696969));
        }
        final FragmentManager fm = getSupportFragmentManager();

        extras = getIntent().getExtras();
        if (extras != null) {
            // A fragment restored after a configuration change already sits in the content
            // container, so a new one is only added when none is found; otherwise two would be
            // stacked.
            Fragment root = fm.findFragmentById(android.R.id.content);
            if (root == null) {
                root = new AccountManagementPreFragment();
                root.setArguments(extras);
                fm.beginTransaction().add(android.R.id.content, root, root.getClass().getName()).commit();
            }

            // Checking containsKey and then getBoolean means only an explicit true triggers the
            // animation; a missing key or false keeps the default transition.
            if (extras.containsKey("STARTED_FROM_WIZARD") && extras.getBoolean("STARTED_FROM_WIZARD")) {
                overridePendingTransition(R.anim.pull_in_from_bottom, R.anim.hold);
            }
        } else {
            Fragment root = fm.findFragmentById(android.R.id.content);
            if (root == null) {
                root = new AccountManagementPreFragment();
                fm.beginTransaction().add(android.R.id.content, root, root.getClass().getName()).commit();
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (extras != null) {
            if (extras.containsKey("STARTED_FROM_WIZARD") && extras.getBoolean("STARTED_FROM_WIZARD")) {
                overridePendingTransition(R.anim.hold, R.anim.push_out_to_bottom);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = false;
        if (android.R.id.home == item.getItemId()) {
            final Intent homeIntent = this.getPackageManager().getLaunchIntentForPackage(getApplication().getApplicationInfo().packageName);
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(homeIntent);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
