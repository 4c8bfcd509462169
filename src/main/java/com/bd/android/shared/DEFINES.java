/*
 * Constants shared across the SDK: a day in milliseconds, preference file names, device type
 * strings, report keys and codes, log file names and tags, and module IDs.
 */
package com.bd.android.shared;

public final class DEFINES {
	
	public static final int WEBGEN_MOBILE_SDKS = 2473; 
	
	/**
	 * 24*60*60*1000 ms. BDUtils uses it as the license-check repeat interval and divides it by 24
	 * for the one-hour file-logging window.
	 */
	public static final long TIMESTAMP_1_DAY = 86400000;
	
	public static final String AT_PREFERENCES_FILE = "BDAntitheftSDK_PREFERENCES";
	
	/**
	 * Holds the same string as AT_PREFERENCES_FILE, so settings opened under either name read the
	 * same file.
	 */
	public static final String AL_PREFERENCES_FILE = "BDAntitheftSDK_PREFERENCES";
	
	public static final class DEVICE_TYPE {
		/**
		 * BDUtils.getDeviceType returns one of these two values, depending on isTablet.
		 */
		public static final String PHONE = "phone";
		public static final String TABLET = "tablet";
	}
	
	/* Reports */
	public static final class REPORTS {
		public static final String RESULT = "RESULT";
		public static final String PRIVACY = "PRIVACY";
		public static final String PACKAGE = "PACKAGE";
		public static final String NAME = "NAME";
		public static final String URL = "URL";
		public static final String THREAT = "THREAT";
		public static final int AV_ON_INSTALL_RESULT = 1;
		public static final int CLUEFUL_RESULT = 2;
		public static final int URL_STATUS = 3;
		public static final int UNSECURE_WIFI_CONNECTED = 4;
		public static final int APP_UNINSTALLED = 5;
		public static final int APP_LOCKED = 6;
		public static final int LAST_WEEK_REPORT = 7;
	}
	
	public static final class LOG {
		public static final String BD_LOG_ERROR = "bdlog.txt";
		/**
		 * BDUtils.logToFile writes to this name in the external storage root.
		 */
		public static final String BD_LOG_HTTP = "bdhttp.txt";
		public static final String APP_NAME = "BDMAIN";
		public static final long MAX_ERROR_LOG_SIZE = 8192; 
		/**
		 * logDebugError uses this tag when called with a null tag.
		 */
		public static final String LANTAVIA_TAG = "Vendor";
	}
	
	public static final class MODULE_ID {
		public static final int SCAN_SDK = 101;
		public static final int ANTI_THEFT_SDK = 102;
		public static final int WEBSECURITY_SDK = 103;
		/**
		 * These two are written in hex, 137 and 144, unlike the decimal 101 to 103 above.
		 */
		public static final int CLUEFUL_SDK = 0x89;
		public static final int APP_LOCK_SDK = 0x90;
	}
}
