package de.melteza.mobilesecurity.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class MyDate {

	/**
	 * Convert date to formated date string
	 */
	public static String toFormatedString(Date mDate) {
		return UniqueThreadDateFormatter.get().format(mDate);
	}

	/**
	 * Get date from formated string
	 * 
	 * @throws ParseException
	 */
	public static Date fromString(String s) throws ParseException {
		return UniqueThreadDateFormatter.get().parse(s);
	}

	/**
	 * User friendly string
	 */
	public static String toUserFriendlyString(Date mDate) {
		DateFormat dateInstance = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT,
				Locale.getDefault());
		return dateInstance.format(mDate);
	}

	/**
	 * check whether date is older than provided days.
	 */
	public static boolean isOlderThan(Date lastScanDate, int days) {

		return lastScanDate == null
				|| (new Date().getTime() - lastScanDate.getTime()) > MyUtil.daysToMs(days);
	}

}
