package com.lantavia.scanner;

import android.content.Context;

import com.bd.android.shared.BDUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import org.json.JSONObject;

/**
 * Used for optimisation reasons, so that we can scan multiple packages together against the Cloud, the content of the cloud request will be written to a file.
 * The entries are divided between two files, each with its own writer.
 */
class CloudBatch {
	private static File cacheDir = null;
	private static File scanDir = null;
	private boolean firstInFileOne = true;
	private boolean firstInFileTwo = true;
	private File fileOne = null;
	private File fileTwo = null;
	private BufferedWriter writerOne = null;
	private BufferedWriter writerTwo = null;
	


	public CloudBatch() {
		super();
	}

	public File getFileOne() {
		return fileOne;
	}

	public File getFileTwo() {
		return fileTwo;
	}
	

	/**
	 * Init cache directory for Scan SDK 
	 */
	static synchronized void initCache(final Context context) {
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		ensureScanDir();
		clearScanDir();
	}

	private static void ensureScanDir() {
		String cacheDirCanonicalPath;
		try {
			cacheDirCanonicalPath = cacheDir.getCanonicalPath();
		}
		catch (Exception e) {
			cacheDirCanonicalPath = cacheDir.getAbsolutePath();
		}
		scanDir = new File(cacheDirCanonicalPath + "//scan");
		scanDir.mkdirs();

	}
	
	private boolean openFiles() {
		try {
			ensureScanDir();
			
			fileOne = File.createTempFile("scan", null, scanDir);
			fileTwo = File.createTempFile("scan", null, scanDir);
			
			FileWriter outputOne = new FileWriter(fileOne, true);
			FileWriter outputTwo = new FileWriter(fileTwo, true);
			
			writerOne = new BufferedWriter(outputOne);
			writerTwo = new BufferedWriter(outputTwo);
			
			firstInFileOne = true;
			firstInFileTwo = true;
			
			return true;
		}
		catch (Exception e) {
			return false;
		}

	}

	/**
	 * Clears the existing files from the scan directory
	 */
	private static synchronized void clearScanDir() {

		if (cacheDir != null) {
			File[] existingFiles = scanDir.listFiles();
			
			if (existingFiles != null) {
				for (File file : existingFiles) {
					if (file != null) {
						 file.delete();
					}
				}
			}
		}
	}
	
	private void reset() {
		closeQuietly(this.writerOne);
		closeQuietly(this.writerTwo);
		
		this.fileOne = null;
		this.fileTwo = null;
		
		this.writerOne = null;
		this.writerTwo = null;
	}
	
	private static void closeQuietly(final BufferedWriter writer) {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		}
		catch (final Exception e) {
			// ignore, the writer is being discarded
		}
	}
	
	/**
	 * Adds an entry in the proper file 
	 * @param fileNo - which file number
	 * @param jFieldsObj - the JSONObject to be saved to the file
	 * @return boolean if the operation was a succes
	 */
	synchronized boolean writeEntry(final int fileNo, final JSONObject jFieldsObj) {
		if ((writerOne == null) || (writerTwo == null)) {
			final boolean ok = openFiles();
			if (!ok) { // failed to open files buffers, just ignore
				return false;
			}
		}
		
		if ((!fileOne.exists()) || (!fileTwo.exists())) {
			reset();
			return false;
		}
		
		// items are divided in 2 files, each file has writer
		// if first parameter is 1 then first file will be used (File One)
		// if first parameter is 2 then the second file will be used (File Two)

		String jItem = jFieldsObj.toString();
		
		try {
			switch (fileNo) {
				case 1:
					if (firstInFileOne) {
						writerOne.write('[' + jItem);
						firstInFileOne = false;
					}
					else {
						writerOne.write(',' + jItem);
					}
					break;
				case 2:
					if (firstInFileTwo) {
						writerTwo.write('[' + jItem);
						firstInFileTwo = false;
					}
					else {
						writerTwo.write(',' + jItem);
					}
					break;
			}	
			
			return true;
		}
		catch (final Exception e) {
			return false;
		}

	}
	
	/**
	 * Closes the proper file for writing 
	 * @param fileNo - which file number
	 * @return boolean if the operation was a succes
	 */
	synchronized boolean closeStream(final int fileNo) {
		if ((writerOne == null) || (writerTwo == null)) {
			return false;
		}
		
		if ((!fileOne.exists()) || (!fileTwo.exists())) {
			reset();
			return false;
		}
		
		try {
			
			switch (fileNo) {
				case 1:
					writerOne.write(']');
					writerOne.close();
					break;
				case 2:
					writerTwo.write(']');
					writerTwo.close();
					break;
			}
			return true;
		}
		catch (final Exception e) {
			return false;
		}
		
	}

	void deleteFiles() {
		if (fileOne != null) {
			BDUtils.logDebugError("CacheDir", "LOG_DEV: AM STERS: " + fileOne.getName());
			fileOne.delete();
		}
		if (fileTwo != null) {
			BDUtils.logDebugError("CacheDir", "LOG_DEV: AM STERS: " + fileTwo.getName());
			fileTwo.delete();
		}
	}
	
}
