/*
 * Callback contract through which license status codes reach registered listeners.
 */
package com.bd.android.shared;

public interface LicenseActivator$IOnSDKLicenseStatusChanged {
	public void onSDKLicenseStatusChanged(int StatusCode);
}
