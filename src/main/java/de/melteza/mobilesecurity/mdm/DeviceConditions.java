package de.melteza.mobilesecurity.mdm;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * The state of the device that the management server's policies ask about.
 */
public class DeviceConditions {

    private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/su", "/system/bin/.ext/.su", "/data/local/xbin/su", "/data/local/bin/su" };

    public DeviceConditions(final Context context) {
    }

    /**
     * @return true if the system is built with test keys or an su binary is installed
     */
    public boolean isDeviceRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (final String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
