package de.melteza.mobilesecurity.activities.permissions;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Tells a loader whether the configuration changed in a way that matters for texts read from
 * resources: locale, UI mode, screen layout or density.
 */
public class InterestingConfigChanges {

    final Configuration lastConfiguration = new Configuration();
    int lastDensity;

    /**
     * Stores the current configuration; true when it differs in one of those parts from the one
     * stored before (so always true on the first call).
     */
    public boolean applyNewConfig(Resources res) {
        int configChanges = lastConfiguration.updateFrom(res.getConfiguration());
        boolean densityChanged = lastDensity != res.getDisplayMetrics().densityDpi;
        if (densityChanged || (configChanges & (ActivityInfo.CONFIG_LOCALE
                | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0) {
            lastDensity = res.getDisplayMetrics().densityDpi;
            return true;
        }
        return false;
    }
}
