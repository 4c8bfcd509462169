/*
 * Click handler for the 1 key of the lockscreen numpad; it passes the digit "1" to the activity's
 * appendDigit.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

class Digit1KeyListener implements View.OnClickListener {
	final GDataLockscreenActivity activity;
	
	Digit1KeyListener(GDataLockscreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		this.activity.appendDigit("1");
	}
}
