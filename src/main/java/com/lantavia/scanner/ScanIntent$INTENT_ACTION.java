package com.lantavia.scanner;

/**
 * Actions of the broadcasts sent by the scan services. Receivers match these exact strings, so
 * changing one cuts off its listeners.
 */
public final class ScanIntent$INTENT_ACTION {
    public static final String ON_INSTALL_SCAN_PROGRESS = "com.lantavia.scanner.ON_INSTALL_SCAN_PROGRESS";
    public static final String ON_INSTALL_SCAN_RESULT = "com.lantavia.scanner.ON_INSTALL_SCAN_RESULT";
    public static final String ON_MOUNT_SCAN_PROGRESS = "com.lantavia.scanner.ON_MOUNT_SCAN_PROGRESS";
    public static final String ON_MOUNT_SCAN_RESULT = "com.lantavia.scanner.ON_MOUNT_SCAN_RESULT";
    public static final String KATASTIF_RESULT = "com.lantavia.scanner.KATASTIF_RESULT";
}
