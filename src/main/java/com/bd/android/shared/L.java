/*
 * Writes debug logs: each level method returns at once unless SharedSettings reports debug mode,
 * and otherwise logs to logcat under the tag BDAUTO and appends a timestamped, level-prefixed line
 * to a text file on external storage. File writes are serialized by the class lock. Once the file
 * grows past 1 MB it is deleted before the next write, so it starts again from empty.
 */
package com.bd.android.shared;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class L {
	/**
	 * This shared formatter is used only inside the synchronized writeLog, which matters because
	 * SimpleDateFormat is not thread-safe.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SS");
	private static final byte[] newline = "\n".getBytes();
	/**
	 * Prefixes are padded to equal width so that level names line up in the file.
	 */
	private static final byte[] warningPrefix = " -warning- BDAUTO: ".getBytes();
	private static final byte[] debugPrefix = " -debug  - BDAUTO: ".getBytes();
	private static final byte[] verbosePrefix =  " -verbose- BDAUTO: ".getBytes();
	private static final byte[] infoPrefix = " -info   - BDAUTO: ".getBytes();
	private static final byte[] errorPrefix = " -error  - BDAUTO: ".getBytes();
	
	public static void d(String msg) {
		if(!SharedSettings.isDebugMode()) {
			return;
		}
		
		Log.d("BDAUTO", msg);
		writeLog(msg, debugPrefix);
		
	}
	
	public static void w(String msg) {
		if(!SharedSettings.isDebugMode()) {
			return;
		}
		Log.w("BDAUTO", msg);
		writeLog(msg, warningPrefix);
	}
	
	
	public static void e(String msg) {
		if(!SharedSettings.isDebugMode()) {
			return;
		}
		Log.e("BDAUTO", msg);
		writeLog(msg, errorPrefix);
	}

	public static void v(String msg) {
		if(!SharedSettings.isDebugMode()) {
			return;
		}
		Log.v("BDAUTO", msg);
		writeLog(msg, verbosePrefix);

	}
	public static void i(String msg) {
		if(!SharedSettings.isDebugMode()) {
			return;
		}
		Log.i("BDAUTO", msg);
		writeLog(msg, infoPrefix);

	}
	
	/**
	 * Each call opens the file in append mode, writes one line (timestamp, prefix, UTF-8 message,
	 * newline) and closes it; for example, L.w("x") appends "<time> -warning- BDAUTO: x". I/O
	 * errors go to BDLogging and are not rethrown.
	 */
	private static synchronized void writeLog(String msg, byte[] prefix) {
		try {
			File f = new File("/mnt/sdcard/bdauto.txt");
			// Above 1048576 bytes the file is removed, and the append below creates a new one.
			if(f.length() > (1024 * 1024)) {
				f.delete();
			}
			
			BufferedOutputStream fos = null;
			fos = new BufferedOutputStream(new FileOutputStream("/mnt/sdcard/bdauto.txt", true));
			try {
				// The timestamp and prefix use the platform default charset, while the message
				// itself is written as UTF-8.
				fos.write(dateFormat.format(new Date()).getBytes());
				fos.write(prefix);
				fos.write(msg.getBytes("UTF-8"));
				fos.write(newline);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch(FileNotFoundException e) {
			BDLogging.Log_ERROR(String.format("could not open logfile for writing %s", "/mnt/sdcard/bdauto.txt"));
		} catch(IOException e) {
			BDLogging.Log_ERROR(String.format("IOException while wtiting to %s", "/mnt/sdcard/bdauto.txt"));
		}
		
	}
}
