/*
 * Click handler for the 9 key of the lockscreen numpad; it passes the digit "9" to the activity's
 * appendDigit.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

class Digit9KeyListener implements View.OnClickListener {
	final GDataLockscreenActivity activity;
	
	Digit9KeyListener(GDataLockscreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		this.activity.appendDigit("9");
	}
}
