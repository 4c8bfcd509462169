package com.bd.android.shared;

/**
 * HTTP status codes shared by the SDK parts; LicenseStatus.HTTP and the scanner's ScanStatus.HTTP
 * extend it to reach the constants under their own names.
 */
public class HttpStatus {
	public static final int SC_OK = 200;
}
