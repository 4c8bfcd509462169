package de.melteza.mobilesecurity.activities.panicbutton;

import de.melteza.mobilesecurity2g.R;

/**
 * The large panic button widget.
 */
public class PanicButtonProviderBig extends PanicButtonProvider {

	public PanicButtonProviderBig() {
		layout = R.layout.panic_widget_big;
	}
}
