package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

/**
 * Filter modes of the kids browser: off (0), whitelist (1) or blacklist (2), the fragFINN switch
 * and the buttons that open the two URL lists.
 */
public class BrowserManageModesFragment extends Fragment {
	MobileSecurityPreferences preferences;
	Activity activity;
	CompoundButton ownModeCheckBox;
	RadioButton whitelistButton;
	RadioButton blacklistButton;
	View whitelistLink;
	View blacklistLink;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		preferences = new MobileSecurityPreferences(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.kidsguard_browser_modes, container,
				false);
		MyUtil.setAppFont(v, TypeFaces.getTypeFace(
				activity.getApplicationContext(), preferences.getApplicationFont()));

		ownModeCheckBox = (CompoundButton) v
				.findViewById(R.id.kidsguard_browser_own_mode);
		whitelistButton = (RadioButton) v
				.findViewById(R.id.kidsguard_browser_whitelist);
		blacklistButton = (RadioButton) v
				.findViewById(R.id.kidsguard_browser_blacklist);
		whitelistLink = v.findViewById(R.id.kidsguard_browser_whitelist_link);
		blacklistLink = v.findViewById(R.id.kidsguard_browser_blacklist_link);
		CompoundButton finnCheckBox = (CompoundButton) v
				.findViewById(R.id.kidsguard_browser_fragfinn);

		// With filtering off the whitelist stays preselected, so switching on starts with it.
		int mode = preferences.getKidsguardBrowserMode();
		whitelistButton.setChecked(mode != 2);
		blacklistButton.setChecked(mode == 2);
		finnCheckBox.setChecked(preferences.isKidsguardBrowserFragFinnEnabled());

		BrowserModeSwitchListener switchListener = new BrowserModeSwitchListener(this);
		ownModeCheckBox.setChecked(mode != 0);
		switchListener.onCheckedChanged(ownModeCheckBox, mode != 0);
		ownModeCheckBox.setOnCheckedChangeListener(switchListener);
		whitelistButton.setOnClickListener(new WhitelistModeClickListener(this));
		blacklistButton.setOnClickListener(new BlacklistModeClickListener(this));
		whitelistLink.setOnClickListener(new BrowserUrlListOpenClickListener(this));
		blacklistLink.setOnClickListener(new BrowserUrlListAltOpenClickListener(this));
		finnCheckBox.setOnCheckedChangeListener(new BrowserFinnToggleListener(this));
		return v;
	}
}
