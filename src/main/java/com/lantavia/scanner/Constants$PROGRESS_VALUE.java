package com.lantavia.scanner;

public final class Constants$PROGRESS_VALUE {
    public static final int DEFAULT_COUNT_ON_PROGRESS = 5;
    /**
     * Not the same value as ScanIntent$PROGRESS_TYPE.ASKING_CLOUD, which is 3.
     */
    public static final int ASKING_CLOUD = 90;
    public static final int UNKNOWN_PROGRESS = -1;
}
