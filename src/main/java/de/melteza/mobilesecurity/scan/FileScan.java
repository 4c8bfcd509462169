/*
 * Native helpers for hashing and checking files. The two public hash wrappers call their private
 * native methods only after BaseLibLoader reports that it is initialized; otherwise they return a
 * two-element array of zeros. The public native checks have no such guard.
 */
package de.melteza.mobilesecurity.scan;

import de.melteza.mobilesecurity.util.BaseLibLoader;

public class FileScan
    {
    private static native long[] calcHash(byte[] content, int contentlen, int numInitBytes);

    /**
     * These public natives are called straight away. A Java native method whose library has not
     * been loaded throws UnsatisfiedLinkError.
     */
    public static native boolean isReadable(final String filename);

    public static native boolean isWriteable(final String filename);

    public native static int isLink(final String path);

    private static native long[] calcFullMD5(String filename);

    public static long[] calcFullMD5Native(String filename)
        {
        if (BaseLibLoader.isInitialized())
            {
            return calcFullMD5(filename);
            }
        else
            {
            // This fallback has the form of a result, so a caller cannot tell it apart from a real
            // hash of two zeros.
            return new long[] { 0, 0 };
            }
        }

    public static long[] calcHashNative(byte[] content, int contentlen, int numInitBytes)
        {
        if (BaseLibLoader.isInitialized())
            {
            return calcHash(content, contentlen, numInitBytes);
            }
        else
            {
            return new long[] { 0, 0 };
            }
        }
    }
