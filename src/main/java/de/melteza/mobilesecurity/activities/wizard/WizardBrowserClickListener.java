package de.melteza.mobilesecurity.activities.wizard;

import android.app.Activity;
import android.view.View;

import de.melteza.mobilesecurity.fragments.AccountManagementRegisterFragment;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.OemOrange;

/**
 * The purchase link of the malware page: opens the shop in the browser (Orange's buy page for a
 * new licence on Orange builds, else the registration landing page).
 */
class WizardBrowserClickListener implements View.OnClickListener {

    final private WizardFragment fragment;

    WizardBrowserClickListener(WizardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        String url;
        if (fragment.preferences.isOrangeOemVersion()) {
            url = OemOrange.GetBuyUrl(activity, true);
        } else {
            url = AccountManagementRegisterFragment.getLandingPageUrl(activity);
        }
        MyUtil.startAndroidBrowser(activity, url);
    }
}
