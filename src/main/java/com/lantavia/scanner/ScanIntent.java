package com.lantavia.scanner;

/**
 * Has no members; the broadcast constants are in the ScanIntent$ classes.
 */
public final class ScanIntent {
}
