/*
 * Confirm handler for the extend-time dialog. It checks the typed password against the stored
 * parents' password and turns the checked radio option into 15, 30 or 60 minutes. WatcherService
 * then extends the dialog's app by that many milliseconds, and every GridFragment in the host
 * activity is refreshed. The dialog view is held from construction so that its fields are read at
 * click time.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

class ExtendTimeConfirmListener implements DialogInterface.OnClickListener {
    ExtendTimeConfirmListener(GridFragment.SelectTimeDialog selectTimeDialog, View view,
                              MobileSecurityPreferences mobileSecurityPreferences, Context context) {
        dialog = selectTimeDialog;
        this.view = view;
        preferences = mobileSecurityPreferences;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Minutes to add; stays 0 when the checked button matches none of the three cases, and
        // extendTimeForApp is still called with 0.
        long offset = 0;

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.kidsguard_extend_time_rg);
        // With nothing checked, the lookup yields null and the whole click becomes a no-op below.
        RadioButton chosenOption = (RadioButton) view.findViewById(radioGroup.getCheckedRadioButtonId());

        EditText passwordEditText = (EditText) view.findViewById(R.id.kidsguard_extend_password_edit);

        if (null != chosenOption) {
            // The dialog parameter shadows the field, so this.dialog is needed to reach the
            // SelectTimeDialog and its activity.
            if (passwordEditText.getText().toString().equals(preferences.getParentsAppProtectionPassword(
                    this.dialog.getActivity()))) {
                // Depending on selection
                switch (chosenOption.getId()) {
                    case R.id.kidsguard_extend_time_rb_15:
                        offset = 15;
                        break;
                    case R.id.kidsguard_extend_time_rb_30:
                        offset = 30;
                        break;
                    case R.id.kidsguard_extend_time_rb_60:
                        offset = 60;
                        break;
                }
                // Example: 30 minutes becomes 30 * 60 * 1000 = 1,800,000 ms; the long literals
                // keep the product in long arithmetic.
                WatcherService.extendTimeForApp(context, this.dialog.appIdentifier, offset * 60L * 1000L);
                for (final Fragment fragment : this.dialog.getActivity().getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof GridFragment) {
                        ((GridFragment) fragment).updateViews(this.dialog.getActivity().getApplicationContext());
                    }
                }
            } else {
                // A wrong password only shows a toast; no time is added and no grid is refreshed.
                Toast.makeText(context, R.string.applock_wrong_password, Toast.LENGTH_LONG).show();
            }
        }
    }

    final Context context;
    final View view;
    final GridFragment.SelectTimeDialog dialog;
    final MobileSecurityPreferences preferences;
}
