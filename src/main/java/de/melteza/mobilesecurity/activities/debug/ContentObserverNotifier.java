/*
 * Background thread that waits one minute and then fires a change on the given observer, passing a
 * fixed URI on API 16 and later, where that overload exists, and the older self-change form before
 * that. An interrupted sleep only makes it fire early; a failing dispatch is logged.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;

import de.melteza.mobilesecurity.util.MyLog;

class ContentObserverNotifier extends Thread {
    final WebServer webServer;
    final ContentObserver observer;

    ContentObserverNotifier(WebServer acra, ContentObserver o) {
        super();
        this.webServer = acra;
        observer = o;

    }

    @Override
    public void run() {
        try {
            Thread.sleep(60000);
        }
        catch (InterruptedException e) {
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                observer.dispatchChange(false, Uri.parse("http://www.amtso.org/check-android-phishing-page"));
            }
            else {
                observer.dispatchChange(true);
            }
        }
        catch (Exception e) {
            MyLog.d("Dispatching change failed: " + e);
        }

    }
}
