package de.melteza.mobilesecurity.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator (policies in xml/device_admin: lock, wipe, reset the password),
 * which anti-theft's remote commands use through DeviceAdmin.
 */
public class DevAdminReceiver extends DeviceAdminReceiver {
}
