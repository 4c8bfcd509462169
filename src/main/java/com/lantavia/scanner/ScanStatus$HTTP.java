package com.lantavia.scanner;

import com.bd.android.shared.HttpStatus;

/**
 * Adds nothing; makes the HttpStatus constants reachable under the scanner package.
 */
public final class ScanStatus$HTTP extends HttpStatus {
}
