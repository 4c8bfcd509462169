package de.melteza.mobilesecurity.intents;

import android.os.Bundle;

import de.melteza.mobilesecurity.fragments.ScanPreferencesFragment;

/**
 * The scan settings screen, opened from the scan screen's options menu.
 */
public class ScanPreferences extends GdActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new ScanPreferencesFragment()).commit();
		}
	}
}
