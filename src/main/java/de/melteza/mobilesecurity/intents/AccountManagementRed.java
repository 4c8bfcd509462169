package de.melteza.mobilesecurity.intents;

import android.support.v4.app.Fragment;

import de.melteza.mobilesecurity.fragments.AccountManagementRedFragment;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;

/**
 * Hosts the renewal order form, filled from the update server's renewal data in the extra "RED".
 */
public class AccountManagementRed extends AccountManagementHost {

    @Override
    Fragment createFragment() {
        return AccountManagementRedFragment.newInstance((RequestExtensionData) getIntent().getParcelableExtra("RED"));
    }
}
