/*
 * Confirm handler for the SIM update dialog. It triggers SimChangeService's update action for the
 * settings activity, then sets the planned-update status text, reaching both through the owner's
 * fragment.
 */
package de.melteza.mobilesecurity.activities.antitheft;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.services.SimChangeService;
import de.melteza.mobilesecurity2g.R;

class SimUpdateConfirmListener implements DialogInterface.OnClickListener {

    final SimUpdateClickListener owner;

    SimUpdateConfirmListener(SimUpdateClickListener owner) {
        this.owner = owner;
    }


    @Override
	public void onClick(DialogInterface dialog, int which) {
        // update sim card
        SimChangeService.triggerSimUpdateAction(owner.fragment.getActivity());
        owner.fragment.simUpdateText.setText(R.string.antitheft_sim_planedupdate_text);
    }
}
