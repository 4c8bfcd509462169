package de.melteza.mobilesecurity.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.melteza.mobilesecurity.intents.Main;

/**
 * Starts the scan an intent asks for (Scanner.SCANNER_TYPE_EXTRA) and shows its progress and
 * result in the security hub.
 */
public class ScanResult extends Activity {
	/** set when the infected reminder in the tray asked for the scan */
	public static final String INTENT_FROM_NOTIFICATION = "INTENT_FROM_NOTIFICATION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra(Scanner.SCANNER_TYPE_EXTRA, 0) == ScannerFactory.SCANNER_TYPE_ON_DEMAND_QUICK_ALL) {
			ScanService.startAppScan(this);
		}
		Intent hub = new Intent(this, Main.class);
		hub.putExtra(Main.SELECT_ITEM, Main.MENUSECURITYHUB);
		hub.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(hub);
		finish();
	}
}
