package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

/**
 * Detects headset state changes
 *
 */
public class HeadsetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		MobileSecurityPreferences msPreferences = new MobileSecurityPreferences(context);
		// Acts only when headset protection is enabled and the broadcast really is a headset plug
		// event.
		if (msPreferences.isHeadsetProtectionEnabled()) {
			if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// A state of 0 means unplugged. A missing "state" extra also reads as 0, so it
				// triggers the alarm as well. The last state, replayed when the receiver is
				// registered, is no unplug.
				if (!isInitialStickyBroadcast() && intent.getIntExtra("state", 0) == 0) {
                    // unplugged
                     SMSReceiver.ringNow(context, "");
                     SMSReceiver.lockPhone(context,"",false);
					// sendBroadcast to stop the main activity
					Intent myIntent = new Intent();
			        // Custom action that tells the main screen to close.
			        myIntent.setAction("FINISH_MAIN");
			        context.sendBroadcast(myIntent);		
				}
			}
		}
	}

}
