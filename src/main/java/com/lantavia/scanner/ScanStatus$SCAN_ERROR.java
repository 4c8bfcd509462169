package com.lantavia.scanner;

/**
 * Codes run from -300 to -312; -311 is not defined here. Both scan services report
 * E_SCAN_NOT_INITIALIZED_CORRECTLY when the scanner throws BDNotInitializedException.
 */
public final class ScanStatus$SCAN_ERROR {// may appear in onInstallScan and onMountScan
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
