package de.melteza.mobilesecurity.activities.wizard;

import android.content.Intent;
import android.view.View;

import de.melteza.mobilesecurity.intents.AccountManagementPre;

/**
 * The "already registered" link: opens the account login. Its result (RESULT_OK or 5712) comes
 * back to WizardFragment.onActivityResult.
 */
class WizardAccountLoginClickListener implements View.OnClickListener {

    static final int REQUEST_ACCOUNT_LOGIN = 1;

    final private WizardFragment fragment;

    WizardAccountLoginClickListener(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), AccountManagementPre.class);
        intent.putExtra("STARTED_FROM_WIZARD", true);
        fragment.startActivityForResult(intent, REQUEST_ACCOUNT_LOGIN);
    }
}
