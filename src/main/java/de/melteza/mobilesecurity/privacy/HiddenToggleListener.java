/*
 * Checkbox listener that calls tryHide with the new state only when it differs from the stored
 * remove-from-store setting.
 */
package de.melteza.mobilesecurity.privacy;

import android.widget.CompoundButton;

class HiddenToggleListener implements CompoundButton.OnCheckedChangeListener {
    final DetailSettings settings;

    HiddenToggleListener(DetailSettings settings) {
        super();
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Skips the call when the checkbox already matches the stored value, for example when it
        // is set programmatically to that value.
        if (isChecked != settings.getRemoveFromStore()) {
            settings.tryHide(isChecked);
        }
    }
}
