package de.melteza.mobilesecurity.activities.wizard;

import android.view.View;

/**
 * The exit icon of the anti-theft page: leaves the wizard without setting up anti-theft.
 */
class WizardExitClickListener implements View.OnClickListener {

    final private WizardFragment fragment;

    WizardExitClickListener(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
