package de.melteza.mobilesecurity.activities.applock;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Support for the list loaders of the app lock and of the other lists built the same way.
 */
public class LoaderAppListSupport
{
    /**
     * Remembers the configuration a loader last loaded with. A change of locale, UI mode, screen
     * layout or density means the loaded labels may be stale, so the loader loads again.
     */
    public static class InterestingConfigChanges
    {
        final Configuration lastConfiguration = new Configuration();
        int lastDensity;

        /**
         * Takes over the current configuration of the resources.
         *
         * @return true on the first call and whenever an interesting part has changed since the
         * last call
         */
        public boolean applyNewConfig(Resources res)
        {
            int configChanges = lastConfiguration.updateFrom(res.getConfiguration());
            boolean densityChanged = lastDensity != res.getDisplayMetrics().densityDpi;
            if (densityChanged || (configChanges & (ActivityInfo.CONFIG_LOCALE
                    | ActivityInfo.CONFIG_UI_MODE | ActivityInfo.CONFIG_SCREEN_LAYOUT)) != 0)
            {
                lastDensity = res.getDisplayMetrics().densityDpi;
                return true;
            }
            return false;
        }
    }
}
