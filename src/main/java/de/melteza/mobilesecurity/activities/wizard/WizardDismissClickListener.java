package de.melteza.mobilesecurity.activities.wizard;

import android.view.View;

/**
 * The exit icons at the top right of the wizard pages: close the wizard. Main then decides by the
 * stored EULA and login state whether the app stays open.
 */
class WizardDismissClickListener implements View.OnClickListener {

    final private WizardFragment fragment;

    WizardDismissClickListener(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
