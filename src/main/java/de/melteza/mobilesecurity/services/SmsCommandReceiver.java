/*
 * Runs remote commands delivered as a broadcast whose "bundle" extra carries an Action code, an
 * AllowRooted value and a Pin. Commands run only when MMS or the web portal is enabled; each
 * action code maps to one SMSReceiver or WatcherService call, with the stored remote password
 * reset sender passed as the reply target.
 */
package de.melteza.mobilesecurity.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.melteza.mobilesecurity.receiver.SMSReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.webportal.android.Preferences;

class SmsCommandReceiver extends BroadcastReceiver {
	final WatcherService service;
	
	SmsCommandReceiver(WatcherService service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle data = intent.getBundleExtra("bundle");
		final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
		final Preferences portalPrefs = new Preferences(context);

		
		if (preferences.isMMSEnabled() || portalPrefs.isWebPortalEnabled()) {
			String sender = service.preferences.getRemotePasswordResetSender();
			// A field missing from the bundle keeps its default; the Pin falls back to the stored
			// SMS command password.
			String[] actionContent = { "null", "0", "" };
			// 0= action, 1= allowRooted?, 2= new password
			actionContent[0] = service.getBundleStringOrDefault(data, "Action",
					"null");
			actionContent[1] = service.getBundleStringOrDefault(data,
					"AllowRooted", "0");
			actionContent[2] = service.getBundleStringOrDefault(data, "Pin",
					service.preferences.getSMSCommandPassword());


                // Codes: 0 web portal sync, 1 location, 2 wipe, 3 ring, 4 mute, 5 lock, 6 device
                // password; any other value, including the default "null", runs nothing, and one
                // value matches at most one check.
                if (actionContent[0].equals("0")) {
                    service.syncWebPortal(context, actionContent[1]);
                }

                if (actionContent[0].equals("3")) {
                    SMSReceiver.ringNow(context, sender);
                }

                if (actionContent[0].equals("4")) {
                    SMSReceiver.muteTone(context);
                }

                if (actionContent[0].equals("1")) {
                    SMSReceiver.sendLocation(context, sender);
                }

                if (actionContent[0].equals("5")) {
                    SMSReceiver.lockPhone(context, sender);
                }

                if (actionContent[0].equals("2")) {
                    SMSReceiver.wipeData(context, sender);
                }

                if (actionContent[0].equals("6")) {
                    // The password is sent with a "#:" prefix, so Pin 1234 becomes "#:1234".
                    SMSReceiver.setDevicePassword(context, sender, "#:"
                            + actionContent[2]);
                }

		}
	}
}
