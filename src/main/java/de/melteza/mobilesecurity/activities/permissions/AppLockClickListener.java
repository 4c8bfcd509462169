/*
 * Handles a tap on the app-lock control of an app's permission screen. It first applies a trial
 * and registration gate, then either opens the app-lock settings or adds the fragment's package to
 * the lock list and opens the selection screen. It reads packageName and preferences from the
 * owning fragment at click time, so both must be set before the listener can fire.
 */
package de.melteza.mobilesecurity.activities.permissions;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import de.melteza.mobilesecurity.activities.applock.SelectProtectedFragment.LockActionMode;
import de.melteza.mobilesecurity.activities.applock.Selection;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;

import java.util.Date;

class AppLockClickListener implements View.OnClickListener {
    final AppPermissionsFragment fragment;


    AppLockClickListener(AppPermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {


        // The host activity is later cast to both Main and ActionBarActivity, so this listener
        // only works inside an activity that is both.
        final Activity context = fragment.getActivity();

        BasePreferences basePreferences = new BasePreferences(context);
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        // The tap is blocked only when some trial condition holds and the login is unusable: there
        // is no login limit, the limit has already passed, or the decrypted username is empty. For
        // example, an expired trial with a future limit and a non-empty username passes through.
        if ((Trial.getI(context).isTrialOutOfTrialPeriod() ||
                Trial.getI(context).isProtectFeaturesUntilRegistration() ||
                Trial.getI(context).isInvalidTrial()) &&
                ((basePreferences.getLoginLimit() == null ||
                        new Date().after(basePreferences.getLoginLimit())) ||
                        fragment.preferences.getDecryptedUsername().equals(""))
                ) {
            ((Main) context).showNotAllowedOutOfTrialPeriodDialog((ActionBarActivity) context);
        } else {
            if (!preferences.isAppProtectionActivated()) {
                MyUtil.startActivity(context, Settings.class);
            } else {
                Intent intent = new Intent();
                intent.putExtra("PACKAGE_NAME", fragment.packageName);
                // The package is stored in the lock list before the Selection screen is opened,
                // and that screen also receives it as the PACKAGE_NAME extra.
                LockActionMode.addAppToApplock(context.getApplicationContext(),fragment.packageName);
                intent.setClass(context, Selection.class);
                fragment.startActivity(intent);
            }
        }

    }
}
