package com.lantavia.scanner;

/**
 * Keys used in Intent extras of the scan broadcasts.
 */
public final class ScanIntent$INTENT_XTRAS {
    /**
     * PROGRESS_TYPE holds a ScanIntent$PROGRESS_TYPE value. RESULT_LIST holds an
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
