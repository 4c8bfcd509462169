package de.melteza.mobilesecurity.sigfile;

import android.content.Context;

import de.melteza.mobilesecurity.util.MyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

/**
 * The signature files of the scan engine in the app's files folder (version.sig, names.sig,
 * fileh.sig, file.sig, apph.sig, app.sig). version.sig holds the version number as text; its time
 * of writing is the date of the signatures.
 */
public class SignatureDb {

	static final String VERSION_FILE = "version.sig";

	public SignatureDb(Context context) {
	}

	/**
	 * @return when the signatures were written; 1970-01-01 if there are none
	 */
	public Date getSignatureFileDate(Context context) {
		File file = context.getFileStreamPath(VERSION_FILE);
		// lastModified() is 0 for a missing file
		return new Date(file.lastModified());
	}

	/**
	 * @return the version of the signatures; 0 if there are none or it cannot be read
	 */
	public int getSignatureVersion(Context context) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.openFileInput(VERSION_FILE), "UTF-8"));
			String line = reader.readLine();
			return line == null ? 0 : Integer.parseInt(line.trim());
		} catch (IOException e) {
			return 0;
		} catch (NumberFormatException e) {
			MyLog.e("Unreadable signature version: " + e.getMessage());
			return 0;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
