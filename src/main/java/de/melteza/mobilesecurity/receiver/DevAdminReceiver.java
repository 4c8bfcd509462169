package de.melteza.mobilesecurity.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * The device admin component (policies in xml/device_admin) through which the anti-theft commands
 * lock the device, reset its password and wipe it.
 */
public class DevAdminReceiver extends DeviceAdminReceiver {

	/**
	 * Without admin rights lock, wipe and password set cannot work, so they are switched off.
	 */
	@Override
	public void onDisabled(Context context, Intent intent) {
		MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
		prefs.setAllowRemoteLock(false);
		prefs.setAllowRemoteWipe(false);
		prefs.setAllowDevicePasswordSet(false);
	}
}
