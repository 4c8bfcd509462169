/*
 * Static wrapper around android.util.Log with one fixed tag that drops null messages. Debug output
 * needs the debug flag set; the other levels are muted only by disabled, which no method here
 * changes.
 */
package de.melteza.mobilesecurity.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MyLog {

	private static boolean disabled = false;
	private static boolean debugEnabled = false;

	public static String getTag() {
		return "GDATA";
	}

	public static boolean isDebug() {
		return debugEnabled;
	}

    public static void setDebugFlag(boolean debugFlag) {
        debugEnabled = debugFlag;
    }

	public static void d(String message) {

        // These two different literals never compare equal, so only setDebugFlag turns debug
        // output on.
        if ("release".equals("debug"))
			setDebugFlag(true);

		if (message == null || disabled || !debugEnabled)
			return;

		Log.d(getTag(), message);
	}

	public static void i(String message) {
		if (message == null || disabled)
			return;

		Log.i(getTag(), message);
	}

	public static void w(String message) {

		if (message == null || disabled)
			return;

		Log.w(getTag(), message);
	}

	public static void e(String message) {

		if (message == null || disabled)
			return;

		Log.e(getTag(), message);
	}

	public static void e(Throwable e) {

		if (disabled)
			return;

		// Logs the full stack trace rather than only the message.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String stacktrace = sw.toString();

		Log.e(getTag(), stacktrace);
	}

}
