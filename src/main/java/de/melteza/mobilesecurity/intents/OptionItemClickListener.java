package de.melteza.mobilesecurity.intents;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Advanced spoof detection options: rows 0 BSSID analysis, 1 continuous mode, 2 automatic
 * disconnect; a click stores the row's new check state.
 */
class OptionItemClickListener implements AdapterView.OnItemClickListener {
	final MobileSecurityPreferences preferences;

	OptionItemClickListener(MobileSecurityPreferences preferences) {
		this.preferences = preferences;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean checked = ((ListView) parent).isItemChecked(position);
		switch (position) {
			case 0:
				preferences.setBssidAnalysis(checked);
				break;
			case 1:
				preferences.setContinuousMode(checked);
				break;
			case 2:
				preferences.setAutoDisconnect(checked);
				break;
			default:
				break;
		}
	}
}
