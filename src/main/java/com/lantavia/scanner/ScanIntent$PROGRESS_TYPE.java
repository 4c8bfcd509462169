package com.lantavia.scanner;

// possible types of progress messages
public final class ScanIntent$PROGRESS_TYPE {
    /**
     * Sent in the PROGRESS_TYPE extra of the progress broadcasts.
     */
    public static final int BUILDING_PKG_LIST = 1;
    public static final int ANALYZING = 2;
    public static final int ASKING_CLOUD = 3;
}
