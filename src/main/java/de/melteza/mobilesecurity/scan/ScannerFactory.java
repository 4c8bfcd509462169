package de.melteza.mobilesecurity.scan;

/**
 * The kinds of on-demand scan a scan screen can be asked for.
 */
public final class ScannerFactory {
	/** all installed apps */
	public static final int SCANNER_TYPE_ON_DEMAND_QUICK_ALL = 1;

	private ScannerFactory() {
	}
}
