package de.melteza.mobilesecurity.intents;

import android.support.v4.app.Fragment;

import de.melteza.mobilesecurity.fragments.AccountManagementInAppFragment;

/**
 * Hosts the Google Play subscription screen; the intent's extras ("RED": the update server's renewal data) become the fragment's arguments.
 */
public class AccountManagementInApp extends AccountManagementHost {

    @Override
    Fragment createFragment() {
        final Fragment fragment = new AccountManagementInAppFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
