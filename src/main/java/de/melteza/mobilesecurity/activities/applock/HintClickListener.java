/*
 * Forwards every view click to ProtectApp.onHintClick and passes the clicked view along unchanged.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.view.View;

class HintClickListener implements View.OnClickListener {
	final ProtectApp activity;

	HintClickListener(final ProtectApp activity){
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		activity.onHintClick(view);
	}
}
