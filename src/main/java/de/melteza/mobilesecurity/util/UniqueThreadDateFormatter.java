package de.melteza.mobilesecurity.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date format of stored dates ("yyyy-MM-dd HH:mm:ss"), one instance per thread, as
 * SimpleDateFormat is not thread safe.
 */
public class UniqueThreadDateFormatter extends SimpleDateFormat {

	private static final long serialVersionUID = 1L;

	private static final ThreadLocal<UniqueThreadDateFormatter> FORMATTER = new ThreadLocal<UniqueThreadDateFormatter>() {
		@Override
		protected UniqueThreadDateFormatter initialValue() {
			return new UniqueThreadDateFormatter();
		}
	};

	private UniqueThreadDateFormatter() {
		super("yyyy-MM-dd HH:mm:ss", Locale.US);
	}

	public static UniqueThreadDateFormatter get() {
		return FORMATTER.get();
	}
}
