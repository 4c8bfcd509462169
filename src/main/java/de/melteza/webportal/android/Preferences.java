/*
 * Typed getters and setters over the app's default SharedPreferences for web portal settings: the
 * address, credentials, access key, enabled flag, last sync time and sync interval. Each key is a
 * string resource looked up through the stored context. Every setter writes with apply(), so
 * readers see the change at once while it is saved to disk in the background.
 */
package de.melteza.webportal.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.melteza.mobilesecurity2g.R;

public class Preferences {

	Context context;
	SharedPreferences prefs;

	public Preferences(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getWebPortalAddress() {
		// Falls back to a default address resource when nothing is stored; the username, password
		// and access key default to an empty string instead.
		return prefs.getString(context.getString(R.string.web_portal_address_key), context.getString(R.string.web_portal_default_value));
	}

	public void setWebPortalAddress(String address) {
		prefs.edit().putString(context.getString(R.string.web_portal_address_key), address).apply();
	}

	public String getWebPortalUsername() {
		return prefs.getString(context.getString(R.string.web_portal_username_key), "");
	}

	public void setWebPortalUsername(String username) {
		prefs.edit().putString(context.getString(R.string.web_portal_username_key), username).apply();
	}

	public String getWebPortalPassword() {
		return prefs.getString(context.getString(R.string.web_portal_password_key), "");
	}

	public void setWebPortalPassword(String password) {
		prefs.edit().putString(context.getString(R.string.web_portal_password_key), password).apply();
	}

	public void setWebPortalAccesskey(String accesskey) {
		prefs.edit().putString(context.getString(R.string.web_portal_accesskey_key), accesskey).apply();
	}

	public String getWebPortalAccessKey() {
		return prefs.getString(context.getString(R.string.web_portal_accesskey_key), "");
	}

	public boolean isWebPortalEnabled() {
		return prefs.getBoolean(context.getString(R.string.enable_web_portal_key), false);
	}

	public void setWebPortalEnabled(boolean enabled) {
		prefs.edit().putBoolean(context.getString(R.string.enable_web_portal_key), enabled).apply();
	}

	public long getLastWebPortalSync() {
		// Zero means no sync has happened yet; RegisterFragment resets it to zero to force the
		// next sync.
		return prefs.getLong(context.getString(R.string.web_portal_last_sync_key), 0);
	}

	public void setWebPortalLastSync(long time) {
		prefs.edit().putLong(context.getString(R.string.web_portal_last_sync_key), time).apply();
	}

	public long getWebPortalSyncInterval() {
		// The interval is stored as a string and parsed here, with a default of 15. A non-numeric
		// stored value makes parseLong throw NumberFormatException.
		return Long.parseLong(prefs.getString(context.getString(R.string.web_portal_interval_key), "15"));
	}

}
