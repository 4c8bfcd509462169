/*
 * Click handler that starts a SIM update from the settings screen by comparing the current card's
 * normalized IMSI with the stored one. If they differ and a card is stored, it shows the
 * planned-update text and triggers the update at once. Otherwise it asks first in a dialog whose
 * buttons are handled by SimUpdateConfirmListener and SimUpdateCancelListener, which reach back
 * here through their owner reference.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.support.v4.app.DialogFragment;
import android.view.View;

import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * Listener for trigger sim update action
 */
class SimUpdateClickListener implements View.OnClickListener {

    final SettingsFragment fragment;

    SimUpdateClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
	public void onClick(View v) {
        String currentIMSI = MyUtil.getNormalizedIMSI(fragment.getActivity());
        String storedIMSI = SettingsFragment.prefs.getStoredIMSI();
        // A match, or an empty stored IMSI, falls to the confirmation branch; only a recorded card
        // that differs from the current one updates without asking.
        if (!storedIMSI.equals(currentIMSI) && !"".equals(storedIMSI)) {
            // actual sim differs from stored one
            fragment.simUpdateText.setText(R.string.antitheft_sim_planedupdate_text);
            SimChangeService.triggerSimUpdateAction(fragment.getActivity());
        } else {
            // sim cards seem to be the same, confirm update
            DialogFragment dialog = GDDialogFragment.newInstance(
                    fragment.getActivity(),
                    fragment.getActivity().getString(R.string.app_name),
                    fragment.getActivity().getString(R.string.antitheft_sim_update_confirm_text),
                    fragment.getActivity().getString(R.string.dialog_ok),
                    fragment.getActivity().getString(R.string.dialog_cancel),
                    new SimUpdateConfirmListener(this),
                    new SimUpdateCancelListener(this)
            );
            // Being non-cancelable, the dialog can be left only through its two buttons, so one of
            // the two listeners always runs.
            dialog.setCancelable(false);
            dialog.show(fragment.getActivity().getSupportFragmentManager(), "DIALOG_TAG");
        }
    }
}
