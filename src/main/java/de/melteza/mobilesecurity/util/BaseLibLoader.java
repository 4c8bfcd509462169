package de.melteza.mobilesecurity.util;

/**
 * Loads the native library of the scan and web protection engines (the natives of FileScan,
 * CloudScan and SecSrv) once. Without the library those engines are off.
 */
public class BaseLibLoader {

	/**
	 * Name of the engine library, libbaselib.so on the library path.
	 */
	public static final String LIBRARY_NAME = "baselib";

	private static Boolean initialized;

	/**
	 * @return true if the engine library is loaded; the first call tries to load it
	 */
	public static synchronized boolean isInitialized() {
		if (initialized == null) {
			try {
				System.loadLibrary(LIBRARY_NAME);
				initialized = Boolean.TRUE;
			} catch (UnsatisfiedLinkError e) {
				MyLog.e("Native library " + LIBRARY_NAME + " not loaded: " + e.getMessage());
				initialized = Boolean.FALSE;
			}
		}
		return initialized.booleanValue();
	}
}
