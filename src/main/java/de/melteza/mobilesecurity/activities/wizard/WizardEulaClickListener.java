package de.melteza.mobilesecurity.activities.wizard;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * The EULA link: shows the licence agreement; accepting it ticks the EULA box.
 */
class WizardEulaClickListener implements View.OnClickListener {

    final private WizardFragment fragment;

    WizardEulaClickListener(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MyUtil.showEulaDialog(fragment.getActivity(), fragment.eulaListener);
    }
}
