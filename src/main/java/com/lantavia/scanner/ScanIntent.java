package com.lantavia.scanner;

/**
 * Has no members of its own; the broadcast constants are in its nested classes.
 */
public final class ScanIntent {

/**
 * Actions of the broadcasts sent by the scan services. Receivers match these exact strings, so
 * changing one cuts off its listeners.
 */
public static final class INTENT_ACTION {
    public static final String ON_INSTALL_SCAN_PROGRESS = "com.lantavia.scanner.ON_INSTALL_SCAN_PROGRESS";
    public static final String ON_INSTALL_SCAN_RESULT = "com.lantavia.scanner.ON_INSTALL_SCAN_RESULT";
    public static final String ON_MOUNT_SCAN_PROGRESS = "com.lantavia.scanner.ON_MOUNT_SCAN_PROGRESS";
    public static final String ON_MOUNT_SCAN_RESULT = "com.lantavia.scanner.ON_MOUNT_SCAN_RESULT";
    public static final String KATASTIF_RESULT = "com.lantavia.scanner.KATASTIF_RESULT";
}

/**
 * Keys used in Intent extras of the scan broadcasts.
 */
public static final class INTENT_XTRAS {
    /**
     * PROGRESS_TYPE holds a ScanIntent.PROGRESS_TYPE value. RESULT_LIST holds an
     * ArrayList<ResultInfo> as a Serializable extra.
     */
    public static final String PROGRESS_TYPE = "PROGRESS_TYPE";
    public static final String PACKAGE_ANALYZED = "PACKAGE_ANALYZED";
    public static final String PROGRESS = "PROGRESS";
    public static final String RESULT_LIST = "RESULT_LIST";
    public static final String TOTAL_UPLOADED = "TOTAL_UPLOADED";
    public static final String TOTAL_FAILED = "TOTAL_FAILED";
    public static final String TOTAL_EXISTS = "TOTAL_EXISTS";
}

// possible types of progress messages
public static final class PROGRESS_TYPE {
    /**
     * Sent in the PROGRESS_TYPE extra of the progress broadcasts.
     */
    public static final int BUILDING_PKG_LIST = 1;
    public static final int ANALYZING = 2;
    public static final int ASKING_CLOUD = 3;
}
}
