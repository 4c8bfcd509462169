package com.bd.android.shared;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The SDK's error log: every severity is written to the Android log and appended to
 * DEFINES.LOG.BD_LOG_ERROR in the app's files folder. The first getInstance starts a
 * LogReportTask, which sends a grown log to the cloud or drops an oversized one.
 */
public class BDLogging {
	private static BDLogging instance = null;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SS");

	final Context context;

	private BDLogging(Context context) {
		this.context = context;
	}

	public static synchronized BDLogging getInstance(Context context) {
		if (instance == null) {
			instance = new BDLogging(context);
			if (SharedSettings.getInstance(context).isSendLogReport())
				new LogReportTask(instance).execute();
		}
		return instance;
	}

	public static void Log_ERROR(String message) {
		write(LogLevel.ERROR, message);
	}

	public static void Log_ERROR_NO_STACKTRACE(String message) {
		write(LogLevel.ERROR_NO_STACKTRACE, message);
	}

	/**
	 * Path of the log that entries of the given LogLevel ordinal go to; all severities share the
	 * error log.
	 */
	String GetFilePath(int level) {
		return new File(context.getFilesDir(), DEFINES.LOG.BD_LOG_ERROR).getAbsolutePath();
	}

	/**
	 * Deletes the named log beside the one of the given level, or empties it when delete is false.
	 */
	synchronized void clearLogFile(String fileName, int level, boolean delete) {
		File file = new File(new File(GetFilePath(level)).getParentFile(), fileName);
		try {
			if (delete)
				file.delete();
			else
				new FileWriter(file, false).close();
		} catch (Exception e) {
			Log.e(DEFINES.LOG.APP_NAME, "clearLogFile: " + e.toString());
		}
	}

	private static synchronized void write(LogLevel level, String message) {
		Log.e(DEFINES.LOG.APP_NAME, message);
		if (instance == null)
			return;
		try {
			PrintWriter out = new PrintWriter(new FileWriter(instance.GetFilePath(level.ordinal()), true));
			out.println(dateFormat.format(new Date()) + " " + level + ": " + message);
			if (level == LogLevel.ERROR)
				new Throwable().printStackTrace(out);
			out.close();
		} catch (Exception e) {
			Log.e(DEFINES.LOG.APP_NAME, "cannot write " + DEFINES.LOG.BD_LOG_ERROR + ": " + e.toString());
		}
	}
}
