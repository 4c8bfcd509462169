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
	private boolean firstInFirstRequestFile = true;
	private boolean firstInSecondRequestFile = true;
	private File firstRequestFile = null;
	private File secondRequestFile = null;
	private BufferedWriter firstRequestWriter = null;
	private BufferedWriter secondRequestWriter = null;
	


	public CloudBatch() {
		super();
	}

	public File getFirstRequestFile() {
		return firstRequestFile;
	}

	public File getSecondRequestFile() {
		return secondRequestFile;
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
			
			firstRequestFile = File.createTempFile("scan", null, scanDir);
			secondRequestFile = File.createTempFile("scan", null, scanDir);
			
			FileWriter firstRequestOutput = new FileWriter(firstRequestFile, true);
			FileWriter secondRequestOutput = new FileWriter(secondRequestFile, true);
			
			firstRequestWriter = new BufferedWriter(firstRequestOutput);
			secondRequestWriter = new BufferedWriter(secondRequestOutput);
			
			firstInFirstRequestFile = true;
			firstInSecondRequestFile = true;
			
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
		closeQuietly(this.firstRequestWriter);
		closeQuietly(this.secondRequestWriter);
		
		this.firstRequestFile = null;
		this.secondRequestFile = null;
		
		this.firstRequestWriter = null;
		this.secondRequestWriter = null;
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
		if ((firstRequestWriter == null) || (secondRequestWriter == null)) {
			final boolean ok = openFiles();
			if (!ok) { // failed to open files buffers, just ignore
				return false;
			}
		}
		
		if ((!firstRequestFile.exists()) || (!secondRequestFile.exists())) {
			reset();
			return false;
		}
		
		// items are divided in 2 files, each file has writer
		// if first parameter is 1 then first file will be used (firstRequestFile)
		// if first parameter is 2 then the second file will be used (secondRequestFile)

		String jItem = jFieldsObj.toString();
		
		try {
			switch (fileNo) {
				case 1:
					if (firstInFirstRequestFile) {
						firstRequestWriter.write('[' + jItem);
						firstInFirstRequestFile = false;
					}
					else {
						firstRequestWriter.write(',' + jItem);
					}
					break;
				case 2:
					if (firstInSecondRequestFile) {
						secondRequestWriter.write('[' + jItem);
						firstInSecondRequestFile = false;
					}
					else {
						secondRequestWriter.write(',' + jItem);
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
		if ((firstRequestWriter == null) || (secondRequestWriter == null)) {
			return false;
		}
		
		if ((!firstRequestFile.exists()) || (!secondRequestFile.exists())) {
			reset();
			return false;
		}
		
		try {
			
			switch (fileNo) {
				case 1:
					firstRequestWriter.write(']');
					firstRequestWriter.close();
					break;
				case 2:
					secondRequestWriter.write(']');
					secondRequestWriter.close();
					break;
			}
			return true;
		}
		catch (final Exception e) {
			return false;
		}
		
	}

	void deleteFiles() {
		if (firstRequestFile != null) {
			BDUtils.logDebugError("CacheDir", "LOG_DEV: AM STERS: " + firstRequestFile.getName());
			firstRequestFile.delete();
		}
		if (secondRequestFile != null) {
			BDUtils.logDebugError("CacheDir", "LOG_DEV: AM STERS: " + secondRequestFile.getName());
			secondRequestFile.delete();
		}
	}
	
}
