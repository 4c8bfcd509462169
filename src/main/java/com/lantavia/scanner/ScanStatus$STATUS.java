package com.lantavia.scanner;

/**
 * The codes are 0 and distinct powers of two.
 */
public final class ScanStatus$STATUS {
    /** The file was not infected */
    public static final int S_CLEAN = 0;
    /** The file was infected */
    public static final int S_INFECTED = 1;
    /** The file was infected with aggressive adware */
    public static final int S_AGGRESSIVE_ADWARE = 2;
    /** The file was infected with adware */
    public static final int S_ADWARE = 4;
    /** The file was infected with PUA (potentially unwanted application) */
    public static final int S_PUA = 8;
}
