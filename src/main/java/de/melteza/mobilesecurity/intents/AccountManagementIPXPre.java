package de.melteza.mobilesecurity.intents;

import android.support.v4.app.Fragment;

import de.melteza.mobilesecurity.fragments.AccountManagementIPXPreFragment;

/**
 * Hosts the choice how to get a licence: subscription by text message, the online shop or an existing licence.
 */
public class AccountManagementIPXPre extends AccountManagementHost {

    @Override
    Fragment createFragment() {
        return new AccountManagementIPXPreFragment();
    }
}
