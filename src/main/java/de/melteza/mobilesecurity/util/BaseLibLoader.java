package de.melteza.mobilesecurity.util;

/**
 * Loads the native library behind the native methods of SecSrv, FileScan and CloudScan, once.
 * Callers skip the native work when it could not be loaded.
 */
public class BaseLibLoader {
	/** Name of the native library (lib<name>.so on java.library.path). */
	static final String LIBRARY = "securitybase";

	private static Boolean initialized;

	public static synchronized boolean isInitialized() {
		if (initialized == null) {
			try {
				System.loadLibrary(LIBRARY);
				initialized = true;
			} catch (UnsatisfiedLinkError e) {
				MyLog.e("Native library " + LIBRARY + " not loaded: " + e.getMessage());
				initialized = false;
			}
		}
		return initialized;
	}
}
