package de.melteza.mobilesecurity.updateserver.util;

import android.content.Context;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The login limit is the end of the licence that the update server reports with a login check
 * (UpdateInfoResult.expiration_date). Main lets trial features run past the trial while it lies
 * in the future.
 */
public class LoginLimit {

	/**
	 * @param expirationDate the server's date, yyyy-MM-dd
	 * @return the date, or null if the server sent none or one that does not parse
	 */
	public static Date getFromString(String expirationDate) {
		if (expirationDate == null || expirationDate.length() == 0) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		format.setLenient(false);
		try {
			return format.parse(expirationDate);
		} catch (ParseException e) {
			MyLog.d("LoginLimit: unreadable expiration date " + expirationDate);
			return null;
		}
	}

	/**
	 * Stores the limit of the last login check; null (no licence end reported) removes a stored one.
	 */
	public static void update(Context context, BasePreferences preferences, Date loginLimit) {
		preferences.setLoginLimit(context, loginLimit);
	}
}
