/*
 * Checkbox listener that saves the new checked state as the suppress-communication setting and
 * then calls updateContact on the same settings object, in that order.
 */
package de.melteza.mobilesecurity.privacy;

import android.widget.CompoundButton;

class CommunicationToggleListener implements CompoundButton.OnCheckedChangeListener {

    final DetailSettings settings;

    CommunicationToggleListener(DetailSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        settings.setSuppressCommunication(isChecked);
        settings.updateContact();
    }
}
