package com.bd.android.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily license alarms that BDUtils.scheduleLicenseCheck sets, one action per
 * license kind, and asks the matching activator for a fresh status.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.bd.android.shared.action.SDK_LICENSE".equals(action)) {
			LicenseActivator.getInstance(context).refreshLicense();
		} else if ("com.bd.android.shared.action.PRODUCT_LICENSE".equals(action)) {
			// The product license is checked only once the app has initialized it.
			LicenseProdActivator activator = LicenseProdActivator.getInstance();
			if (activator != null)
				activator.RefreshLicense(null, LicenseProdActivator.EVENT_TYPE.CHECK);
		}
	}
}
