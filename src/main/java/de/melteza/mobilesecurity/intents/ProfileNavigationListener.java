package de.melteza.mobilesecurity.intents;

import android.support.v7.app.ActionBar;

/**
 * Profile chooser of the action bar: picking another profile than the current one switches to it.
 * Selecting the current profile (as setSelectedNavigationItem does) changes nothing.
 */
class ProfileNavigationListener implements ActionBar.OnNavigationListener {
	final Main main;

	ProfileNavigationListener(Main main) {
		this.main = main;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		String profile = main.profileNames.get(itemPosition);
		if (!profile.equals(main.securityPreferences.getProfile())) {
			main.setProfile(main, profile);
		}
		return true;
	}
}
