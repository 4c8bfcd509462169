/*
 * Long press on the clear key wipes typedPassword, the visible entry and the dot row in one step,
 * after a vibration.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

import de.melteza.mobilesecurity.activities.kidsguard.NumpadHelper;

class ClearLongClickListener implements View.OnLongClickListener {
	final GDataLockscreenActivity activity;
	
	ClearLongClickListener(GDataLockscreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onLongClick(View view) {
		NumpadHelper.vibrate(view);
		this.activity.typedPassword = "";
		this.activity.passwordView.setText("");
		this.activity.passwordDotsView.setText("");
		// Returning false leaves the long press unconsumed, so Android may still deliver a normal
		// click after release.
		return false;
	}
}
