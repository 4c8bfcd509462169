/*
 * Handles the dialog choice to open a flagged page anyway. It takes the URL from the origin
 * string, records a time-limited exception for it, reopens it in the browser named by the origin
 * prefix, and then closes the warning activity.
 */
package de.melteza.mobilesecurity.activities.antiphishing;

import android.content.DialogInterface;

import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

class PhishingExceptionClickListener implements android.content.DialogInterface.OnClickListener {

    final ProtectBrowser protectBrowser;

    PhishingExceptionClickListener(ProtectBrowser protectBrowser) {
        this.protectBrowser = protectBrowser;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(protectBrowser.getApplicationContext());

        // origin has the form "<Browser>::<url>"
        String domain = protectBrowser.phishingPageOrigin.substring(protectBrowser.phishingPageOrigin.indexOf("::") + 2);
        // The domain is everything after the first "::", so "Chrome::example.com" gives indexOf 6,
        // plus 2 is 8, which leaves "example.com". If there is no "::", indexOf returns -1 and
        // only the first character is dropped.
        WatcherService.addPhishingException(domain, prefs.getPhishingTimeout());
        if (protectBrowser.phishingPageOrigin.startsWith("System::")) {
            MyUtil.startAndroidBrowser(protectBrowser.getApplicationContext(), domain);
        }

        // "NewChrome::" does not start with "Chrome::", so at most one of these prefix checks
        // matches. With an unknown prefix no browser is started, but the exception is still added.
        if (protectBrowser.phishingPageOrigin.startsWith("Chrome::")) {
            MyUtil.startChromeBrowser(protectBrowser.getApplicationContext(), domain);
        }
        if (protectBrowser.phishingPageOrigin.startsWith("NewChrome::")) {
            MyUtil.startChromeBrowser(protectBrowser.getApplicationContext(), domain);
        }

        if (protectBrowser.phishingPageOrigin.startsWith("Samsung::")) {
            MyUtil.startSamsungBrowser(protectBrowser.getApplicationContext(), domain);
        }

        if (protectBrowser.phishingPageOrigin.startsWith("HTC::")) {
            MyUtil.startHtcBrowser(protectBrowser.getApplicationContext(), domain);
        }
        // The static flag is cleared after finish() so that other code reading
        // ProtectBrowser.isActive sees the warning screen as gone.
        protectBrowser.finish();
        ProtectBrowser.isActive = false;
    }
}
