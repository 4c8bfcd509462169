package de.melteza.mobilesecurity.intents;

import android.support.v4.app.Fragment;

import de.melteza.mobilesecurity.fragments.AccountManagementIPXFragment;

/**
 * Hosts the subscription by text message: its information screen, then the confirmation.
 */
public class AccountManagementIPX extends AccountManagementHost {

    @Override
    Fragment createFragment() {
        return new AccountManagementIPXFragment();
    }
}
