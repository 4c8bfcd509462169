/*
 * Supplies the log screen's ProfileProvider with the profile read from the WatcherService
 * preferences, fetched anew on each call.
 */
package de.melteza.mobilesecurity.services;

import de.melteza.mobilesecurity.activities.logs.LogFragment.ProfileProvider;

class WatcherProfileProvider implements ProfileProvider {

	final WatcherService service;
	
	WatcherProfileProvider(WatcherService service) {
		this.service = service;
	}
	
	@Override
	public String getProfile() {
		return service.preferences.getProfile();
	}
}
