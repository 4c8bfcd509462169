package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class MyFileHandler {

	/**
	 * writes a file to the public external storage folder "download"
	 * 
	 * @return the written file, or null on failure
	 */
	public static File writeToExternalStorageDownloadFolder(Context context, InputStream in,
			String GCFilename) {
		int count;
		byte data[] = new byte[1024];
		FileOutputStream output = null;
		File GCFile = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean ok = false;

		try {

			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				throw new IOException("External Storage not available.");
			}
			// Setup string for external path to downloadfolder
			String PathToExternalStorage = Environment.getExternalStorageDirectory() + "/download/";
			File path = new File(PathToExternalStorage);

			// CrossCheck to avoid exceptions
			path.mkdirs();

			// Create a File which points to path with GC filename
			GCFile = new File(path, GCFilename);

			// Setup OutputStream: FileOutputStream buffered with the Filepath
			// from the File
			output = new FileOutputStream(GCFile);
			bos = new BufferedOutputStream(output);

			// Setup InputStream: based on given "in" Stream take it buffered
			bis = new BufferedInputStream(in);

			count = bis.read(data);
			while (count > 0) {
				bos.write(data, 0, count);
				count = bis.read(data);
			}
			bos.flush();
			ok = true;
		} catch (Exception e) {
			MyLog.e(e);
		}
		MyFileHandler.cleanup(bis, in);
		MyFileHandler.cleanup(bos, output);

		if (!ok)
			GCFile = null;

		return GCFile;
	}

	/**
	 * Writes a binary file to the private storage
	 * 
	 * @param context
	 * @param in
	 * @param iFilename
	 * 
	 * @return false in case of any error
	 */
	public static boolean writePrivateFile(Context context, InputStream in, String iFilename) {
		int i;
		byte b[] = new byte[1024];
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean ok = false;

		try {

			// MODE_PRIVATE: the file is readable by the owner only;
			// content is replaced - file is created if not existing
			fos = context.openFileOutput(iFilename, Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(fos);

			bis = new BufferedInputStream(in);

			i = bis.read(b);
			while (i > 0) {
				bos.write(b, 0, i);
				i = bis.read(b);
			}
			bos.flush();
			ok = true;

		} catch (Exception e) {
			MyLog.e(e);
		}
		MyFileHandler.cleanup(bis, in);
		MyFileHandler.cleanup(bos, fos);

		if (ok) {
			MyLog.d("MyFileHandler.writeSigFile() successful");
		} else {
			MyLog.d("MyFileHandler.writeSigFile() failed");
		}
		return ok;

	}

	public static void cleanup(Reader... closeables) {
		for (Reader c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static void cleanup(InputStream... closeables) {
		for (InputStream c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public static void cleanup(OutputStream... closeables) {
		for (OutputStream c : closeables) {
			if (c != null) {
				try {
					c.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Copies a private file to the given folder on the public external storage
	 * 
	 * @param context
	 * @param iFilename
	 * @param iFolder
	 * @return true on success
	 */
	public static boolean copyPrivateFileToExternalStoradeFolder(Context context, String iFilename,
			String iFolder) {
		int count;
		byte data[] = new byte[1024];
		InputStream input = null;
		FileOutputStream output = null;
		File GCFile = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		boolean returnCode = false;

		try {
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				throw new IOException("External Storage not available.");
			}
			// Setup string for external path to the given folder
			String PathToExternalStorage = Environment.getExternalStorageDirectory() + "/" + iFolder + "/";
			File path = new File(PathToExternalStorage);

			// CrossCheck to avoid exceptions
			path.mkdirs();

			// Create a File which points to path with GC filename
			GCFile = new File(path, iFilename);

			// Setup OutputStream: FileOutputStream buffered with the Filepath
			// from the File
			output = new FileOutputStream(GCFile);
			bos = new BufferedOutputStream(output);

			// Setup InputStream: the private file, buffered
			input = context.openFileInput(iFilename);
			bis = new BufferedInputStream(input);

			count = bis.read(data);
			while (count > 0) {

				bos.write(data, 0, count);
				count = bis.read(data);
			}
			bos.flush();
			returnCode = true;
		} catch (Exception e) {
			MyLog.d(e.getMessage());
		}

		MyFileHandler.cleanup(bis, input);
		MyFileHandler.cleanup(bos, output);
		return returnCode;
	}

	/**
	 * Copies a private file to another private file.
	 * 
	 * @param context
	 * @param iFilenameIn
	 * @param iFilenameOut
	 * @return total written, -1 on failure
	 */
	public static int copyPrivateFile(Context context, String iFilenameIn, String iFilenameOut) {

		int i, total = 0;
		byte b[] = new byte[1024];
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		boolean ok = false;

		try {

			fos = context.openFileOutput(iFilenameOut, Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(fos);

			fis = context.openFileInput(iFilenameIn);
			bis = new BufferedInputStream(fis);

			i = bis.read(b);
			while (i > 0) {
				bos.write(b, 0, i);
				total += i;
				i = bis.read(b);
			}
			bos.flush();
			ok = true;

		} catch (Exception e) {
			MyLog.d(e.getMessage());
		}

		MyFileHandler.cleanup(bis, fis);
		MyFileHandler.cleanup(bos, fos);

		if (!ok) {
			total = -1;
		}
		return total;

	}

	/**
	 * Copy a raw resource to a private file(resources are readonly).
	 * 
	 * @param context
	 * @param resourceId
	 * @param iFilenameOut
	 * @return true on success
	 */
	public static boolean copyRawResourceToPrivateFile(Context context, int resourceId,
			String iFilenameOut) {

		int i;
		byte b[] = new byte[1024];
		InputStream fis = null;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		boolean ok = false;

		try {

			fos = context.openFileOutput(iFilenameOut, Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(fos);

			fis = context.getResources().openRawResource(resourceId);
			bis = new BufferedInputStream(fis);

			i = bis.read(b);
			while (i > 0) {
				bos.write(b, 0, i);
				i = bis.read(b);
			}
			bos.flush();
			ok = true;

		} catch (Exception e) {
			MyLog.d(e.getMessage());
		}

		MyFileHandler.cleanup(bis, fis);
		MyFileHandler.cleanup(bos, fos);

		return ok;

	}

}
