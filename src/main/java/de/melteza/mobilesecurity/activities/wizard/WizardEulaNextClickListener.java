package de.melteza.mobilesecurity.activities.wizard;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Goes to the next page once the EULA box is ticked; until then it shows the EULA, whose accept
 * button ticks the box.
 */
class WizardEulaNextClickListener implements View.OnClickListener {

    final private WizardFragment fragment;

    WizardEulaNextClickListener(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.eulaCheckBox.isChecked()) {
            ((WizardActivity) fragment.getActivity()).pressNext();
        } else {
            MyUtil.showEulaDialog(fragment.getActivity(), fragment.eulaListener);
        }
    }
}
