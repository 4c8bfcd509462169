/*
 * Click handler for the 0 key of the lockscreen numpad; it passes the digit "0" to the activity's
 * appendDigit.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

class Digit0KeyListener implements View.OnClickListener {
	final GDataLockscreenActivity activity;
	
	Digit0KeyListener(GDataLockscreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		this.activity.appendDigit("0");
	}
}
