package de.melteza.mobilesecurity.activities.wizard;

import android.view.View;

import de.melteza.mobilesecurity.util.MyUtil;

/**
 * The configure button at the bottom of every wizard page. Malware page: registers the trial,
 * or, once the wizard login succeeded (or for the Google Market and Microstation builds), goes on
 * when the EULA is ticked and shows the EULA otherwise; on Orange after a successful login the
 * button reads "exit" and closes the wizard. Anti-theft page: stores the SMS password and its
 * settings. Overview page: ends the wizard.
 */
class WizardNavigationClickListener implements View.OnClickListener {

    final private WizardFragment fragment;

    WizardNavigationClickListener(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WizardActivity activity = (WizardActivity) fragment.getActivity();
        switch (fragment.getPage()) {
            case WizardFragment.PAGE_MALWARE:
                boolean authSuccessful = fragment.preferences.wasWizardAuthSuccessful();
                if (authSuccessful && fragment.preferences.isOrangeOemVersion()) {
                    activity.finish();
                } else if (authSuccessful || MyUtil.isGoogleMarketPackage(activity)
                        || fragment.preferences.isMicrostationOemVersion()) {
                    if (fragment.eulaCheckBox.isChecked()) {
                        activity.pressNext();
                    } else {
                        MyUtil.showEulaDialog(activity, fragment.eulaListener);
                    }
                } else {
                    fragment.OCL_register();
                }
                break;
            case WizardFragment.PAGE_ANTITHEFT:
                fragment.saveAntitheftSettings();
                break;
            default:
                activity.pressNext();
                break;
        }
    }
}
