package de.melteza.mobilesecurity.scan;

/**
 * Names the intent extra that tells a scan screen which scan to run (a ScannerFactory type).
 */
public final class Scanner {
	public static final String SCANNER_TYPE_EXTRA = "SCANNER_TYPE";

	private Scanner() {
	}
}
