package com.lantavia.scanner;

import com.bd.android.shared.LicenseStatus;

/**
 * Adds nothing; makes the shared license status constants reachable under the scanner package.
 */
public final class ScanStatus$LICENSE_STATUS extends LicenseStatus.LICENSE_STATUS {
}
