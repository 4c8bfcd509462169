/*
 * Click handler for the lock-on-SIM-change checkbox, which can be used only once an SMS command
 * password exists. With a password it stores the checkbox state and starts SimChangeService when
 * the box is on. When the box is off it clears the stored IMSI and updates the task icon; in both
 * cases it flags a pending sync. Without a password it unchecks the box and shows a centered long
 * toast.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity2g.R;

class LockOnSimChangeListener implements View.OnClickListener {

    final SettingsFragment fragment;

    LockOnSimChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(View v) {
        // TextUtils.isEmpty treats a null password and an empty password alike, so both take the
        // error branch.
        if (!TextUtils.isEmpty(SettingsFragment.prefs.getSMSCommandPassword())) {
            SettingsFragment.prefs.setLockOnSimChange(fragment.lockSimChangeBox.isChecked());
            // store that we are activated
            if (fragment.lockSimChangeBox.isChecked()) {
                fragment.getActivity().startService(
                        new Intent(fragment.getActivity(), SimChangeService.class));
            } else {
                // reset imsi
                SettingsFragment.prefs.storeIMSI("");
                // The task icon's custom notification is removed and the icon is shown again with
                // empty text once the lock is off.
                TaskIcon taskIcon = new TaskIcon(fragment.getActivity());
                taskIcon.removeCustomNotification(8);
                taskIcon.show("");
            }
            fragment.syncPending = true;
        } else {
            // Unchecking undoes the user's click, so the box never shows the lock as enabled while
            // no password is set.
            fragment.lockSimChangeBox.setChecked(false);
            Toast error = Toast.makeText(fragment.getView().getContext(),
                    fragment.getString(R.string.wizard_bt_antitheft_text), Toast.LENGTH_LONG);
            error.setGravity(Gravity.CENTER, 0, 0);
            error.show();
        }
    }
}
