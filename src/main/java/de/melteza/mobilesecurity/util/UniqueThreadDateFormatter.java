package de.melteza.mobilesecurity.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One date formatter per thread (SimpleDateFormat is not thread-safe). The form
 * "yyyy-MM-dd HH:mm:ss" is the one stored in the database and sorts as text.
 */
public class UniqueThreadDateFormatter extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final ThreadLocal<UniqueThreadDateFormatter> formatters = new ThreadLocal<UniqueThreadDateFormatter>() {
		@Override
		protected UniqueThreadDateFormatter initialValue() {
			return new UniqueThreadDateFormatter();
		}
	};

	private UniqueThreadDateFormatter() {
		super(PATTERN, Locale.US);
	}

	public static UniqueThreadDateFormatter get() {
		return formatters.get();
	}
}
