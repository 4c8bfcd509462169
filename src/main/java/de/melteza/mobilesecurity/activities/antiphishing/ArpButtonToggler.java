/*
 * Checkbox listener that enables the given button while the box is checked and disables it when
 * the box is unchecked; ArpWarning uses it to gate its exception button.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.widget.Button;
import android.widget.CompoundButton;

class ArpButtonToggler implements CompoundButton.OnCheckedChangeListener {

	final ArpWarning warning;
	final Button button;

	ArpButtonToggler(final ArpWarning warning, final Button button) {
		this.warning = warning;
		this.button = button;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		this.button.setEnabled(isChecked);
	}
}
