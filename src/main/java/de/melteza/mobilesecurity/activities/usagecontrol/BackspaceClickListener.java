/*
 * Backspace key of the lockscreen numpad: vibrates, resets typedPassword, drops the last character
 * of the visible entry and redraws the dots.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.View;

import de.melteza.mobilesecurity.activities.kidsguard.NumpadHelper;

class BackspaceClickListener implements View.OnClickListener {
	final GDataLockscreenActivity activity;
	
	BackspaceClickListener(GDataLockscreenActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		NumpadHelper.vibrate(view);
		this.activity.typedPassword = "";
		// The length guard keeps substring from getting an end index of -1 on an empty field;
		// "123" becomes "12".
		if (("" + this.activity.passwordView.getText()).length() > 0)
				this.activity.passwordView.setText(("" + this.activity.passwordView.getText()).substring(0, (("" + this.activity.passwordView.getText()).length() - 1)));
		this.activity.setDots();
	}
}
