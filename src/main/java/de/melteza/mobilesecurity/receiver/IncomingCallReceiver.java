package de.melteza.mobilesecurity.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.callfilter.BlockingItem;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

/**
 * Receiver filtering incoming calls: a ringing call the call filter blocks is ended and logged.
 */
public class IncomingCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// From Android 10 on the broadcast also comes without the number; only the copy with it
		// is checked, so a known caller is not taken for an anonymous one.
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))
				&& intent.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
			String phonenumber = MyUtil.normalizePhoneNumber(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), false);
			if (BlockConfiguration.shallBlock(context, phonenumber, 1, BlockConfiguration.DIRECTION_IN)) {
				MyLog.d("Ending incoming call ...");
				// The platform ends calls for apps from API 28 on (permission ANSWER_PHONE_CALLS).
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
					((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
				logBlocking(context, phonenumber, 1, null);
			}
		}
	}

	/**
	 * Logs a blocked incoming call (type 1) or SMS (type 2, with its text) in logblockings and
	 * the security hub.
	 */
	static void logBlocking(Context context, String phonenumber, int type, String smsText) {
		ContentValues values = new ContentValues();
		values.put("configuration", new MobileSecurityPreferences(context).getCallfilterConfig());
		values.put("name", BlockConfiguration.getNameByPhoneNumber(context, phonenumber));
		values.put("phonenumber", phonenumber.length() == 0 ? BlockingItem.HIDDEN_NUMBER : phonenumber);
		values.put("messagetype", type);
		values.put("direction", BlockConfiguration.DIRECTION_IN);
		values.put("timestamp", "" + System.currentTimeMillis());
		values.put("smstext", smsText);
		DatabaseHelper.getDatabase(context, "ICR.logBlocking").insert("logblockings", null, values);
		DatabaseHelper.close("ICR.logBlocking");
		WatcherService.insertLogEntry(context, 18, phonenumber, true, 0);
	}
}
