package de.melteza.mobilesecurity.intents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

/**
 * RECEIVE_SHOW_PROGRESS: tells the user with a toast that data is being synchronised.
 */
class SyncDataToastReceiver extends BroadcastReceiver {
	final Main main;

	SyncDataToastReceiver(Main main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(main, main.getString(R.string.sync_data_progress), Toast.LENGTH_SHORT).show();
	}
}
