package com.lantavia.scanner;

/**
 * ScanStatus keeps codes that are needed to report the result of a scan
 */
public final class ScanStatus {

	/**
	 * -1000 lies outside the -300 to -312 range of ScanStatus$SCAN_ERROR.
	 */
	public static final int E_UNKNOWN = -1000;

}
