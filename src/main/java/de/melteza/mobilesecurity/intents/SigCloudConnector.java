package de.melteza.mobilesecurity.intents;

import android.app.Activity;
import android.os.Bundle;

import de.melteza.mobilesecurity.scan.ScanService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Debug entry (Main's menu item 14704, DebugOptions' "connect_reg_Server"): drops the stored
 * signature-cloud registration and starts an app scan, whose cloud scan first registers the device
 * with the registration server again and then scans with the new ident.
 */
public class SigCloudConnector extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new MobileSecurityPreferences(this).setCloudRegistered(false);
		ScanService.startAppScan(this);
		finish();
	}
}
