/*
 * Saves the edited locked location on click. With an empty validation error, the form values are
 * copied into lockedLocation, the current profile is attached and the location is written to the
 * database; otherwise the error text is shown in a toast.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;
import android.widget.Toast;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

class SaveLocationListener implements View.OnClickListener
{
    final NewLockedLocationFragment fragment;

    SaveLocationListener(NewLockedLocationFragment frag)
    {
        this.fragment = frag;
    }

    @Override
    public void onClick(View view)
    {
        if(fragment.getValidationError().equals(""))
        {
            MobileSecurityPreferences sharedPreferences = new MobileSecurityPreferences(fragment.getActivity());
            // Form values are copied before saving, so the stored row matches what is on screen.
            fragment.setValuesToLockedLocation(fragment.lockedLocation);
            fragment.lockedLocation.setProfil(sharedPreferences.getProfile());
            fragment.lockedLocation.saveIntoDB(fragment.getActivity());

            // The editor closes only when the lockscreen is preferred; otherwise it stays open
            // after saving.
            if(fragment.isLockscreenPreferred(fragment.getActivity()))
            {
                fragment.getActivity().finish();
            }
        } else
        {
            Toast.makeText(fragment.getActivity(), fragment.getValidationError(), 0).show();
        }
        // Runs in both branches, so the keyboard is also hidden after a failed validation.
        MyUtil.hideKeyboard(fragment.getActivity());
    }
}
