/*
 * Shows a non-cancelable accessibility info dialog as soon as the activity is created, passing it
 * a finish listener bound to this activity and the value 3. The dialog is the screen's only
 * content and cannot be dismissed by back or outside taps.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

/**
 * Diese Activity wird aufgerufen, wenn Accessibility Services aktiviert
 * werden müssen. Sie zeigt den Dialog dazu an.
 */
public class EnforceAccessibilityService extends GdActivity {

	private MobileSecurityPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);

		preferences = new MobileSecurityPreferences(this);
		createDialog(1);
	}

	@Override
	protected void onPause() {
		// Unlike DenyAppAccess and ProtectApp, pausing does not finish this activity.
		super.onPause();
	}

	protected DialogFragment createDialog(int id) {
		DialogFragment dialog = null;
		switch (id) {
		case 1:
			dialog = new AccessibilityInfoDialog(new EnforceAccessibilityFinishListener(this),
					3);
			dialog.setCancelable(false);
			dialog.show(getSupportFragmentManager(), "EnforceAccessibilityService");
			break;
		}
		return dialog;
	}

}
