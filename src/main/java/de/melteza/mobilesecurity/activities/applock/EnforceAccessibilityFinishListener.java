/*
 * When the accessibility info dialog is clicked, opens the system Accessibility settings screen
 * with request code 0 and then finishes the owning EnforceAccessibilityService.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.Intent;

class EnforceAccessibilityFinishListener implements AccessibilityInfoDialog.AccessibilityInfoListener {
	final EnforceAccessibilityService service;

	EnforceAccessibilityFinishListener(final EnforceAccessibilityService service){
		this.service = service;
	}

	@Override
	public void onClicked() {
		final Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
		service.startActivityForResult(intent, 0);
		service.finish();
	}
}
