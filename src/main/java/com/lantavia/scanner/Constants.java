package com.lantavia.scanner;

/**
 * Has no members of its own; the progress constants are in PROGRESS_VALUE.
 */
class Constants {

public static final class PROGRESS_VALUE {
    public static final int DEFAULT_COUNT_ON_PROGRESS = 5;
    /**
     * Not the same value as ScanIntent.PROGRESS_TYPE.ASKING_CLOUD, which is 3.
     */
    public static final int ASKING_CLOUD = 90;
    public static final int UNKNOWN_PROGRESS = -1;
}
}
