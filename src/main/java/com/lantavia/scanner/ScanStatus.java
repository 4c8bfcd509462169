package com.lantavia.scanner;

import com.bd.android.shared.HttpStatus;
import com.bd.android.shared.LicenseStatus;

/**
 * ScanStatus keeps codes that are needed to report the result of a scan
 */
public final class ScanStatus {

	/**
	 * -1000 lies outside the -300 to -312 range of ScanStatus.SCAN_ERROR.
	 */
	public static final int E_UNKNOWN = -1000;

/**
 * Codes run from -300 to -312; -311 is not defined here. Both scan services report
 * E_SCAN_NOT_INITIALIZED_CORRECTLY when the scanner throws BDNotInitializedException.
 */
public static final class SCAN_ERROR {// may appear in onInstallScan and onMountScan
    public static final int E_INVALID_INPUT_PARAMETER = -300;
    public static final int E_CAN_NOT_PARSE_PACKAGE = -302;
    public static final int E_CANNOT_PARSE_DIR = -306;
    public static final int E_INVALID_PATH = -305;
    public static final int E_INVALID_SERVER_ANSWER_FORMAT = -307;
    public static final int E_SCAN_STOPPED = -308;
    /** A scan operation can not be performed because the scan module was not started properly */
    public static final int E_SCAN_NOT_INITIALIZED_CORRECTLY = -309;
    public static final int E_NOT_A_FILE = -304;
    public static final int E_MEDIA_STORAGE_UNAVAILABLE = -310;
    public static final int E_INTERNAL_PARSING_ERROR = -303;
    public static final int E_CACHE_WRITE_ERROR = -312;
    public static final int E_NO_SUCH_PACKAGE_INSTALLED = -301;
}

/**
 * The codes are 0 and distinct powers of two.
 */
public static final class STATUS {
    /** The file was not infected */
    public static final int S_CLEAN = 0;
    /** The file was infected */
    public static final int S_INFECTED = 1;
    /** The file was infected with aggressive adware */
    public static final int S_AGGRESSIVE_ADWARE = 2;
    /** The file was infected with adware */
    public static final int S_ADWARE = 4;
    /** The file was infected with PUA (potentially unwanted application) */
    public static final int S_PUA = 8;
}

/**
 * Adds nothing; makes the HttpStatus constants reachable under the scanner package.
 */
public static final class HTTP extends HttpStatus {
}

/**
 * Adds nothing; makes the shared license status constants reachable under the scanner package.
 */
public static final class LICENSE_STATUS extends LicenseStatus.LICENSE_STATUS {
}
}
