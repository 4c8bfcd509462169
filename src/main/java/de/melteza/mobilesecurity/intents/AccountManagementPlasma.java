package de.melteza.mobilesecurity.intents;

import android.support.v4.app.Fragment;

import de.melteza.mobilesecurity.fragments.AccountManagementPlasmaFragment;

/**
 * Hosts the Samsung in-app purchase (Plasma) screen; the intent's extras become the fragment's arguments.
 */
public class AccountManagementPlasma extends AccountManagementHost {

    @Override
    Fragment createFragment() {
        final Fragment fragment = new AccountManagementPlasmaFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
