package de.melteza.mobilesecurity.sms;

import android.net.Uri;

/**
 * The system's SMS store.
 */
public class SMSStore {
	public static final Uri SMS_URI = Uri.parse("content://sms");
}
