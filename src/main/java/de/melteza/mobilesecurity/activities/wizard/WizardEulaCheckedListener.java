package de.melteza.mobilesecurity.activities.wizard;

import android.view.View;
import android.widget.CompoundButton;

import de.melteza.mobilesecurity2g.R;

/**
 * The EULA box stores the acceptance (Main reads it when the wizard returns). After a login
 * through the unlock choice, ticking it brings back the configure button that goes on.
 */
class WizardEulaCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final private WizardFragment fragment;

    WizardEulaCheckedListener(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.preferences.setEulaAccepted(isChecked);
        if (isChecked && fragment.preferences.wasWizardAuthSuccessful() && fragment.rootView != null) {
            fragment.rootView.findViewById(R.id.wizard_ll_bottom_navigation).setVisibility(View.VISIBLE);
            fragment.rootView.findViewById(R.id.wizard_bt_configure).setEnabled(true);
        }
    }
}
