/*
 * Reads the newest non-bookmark history row for one observed browser. If that row holds a new http
 * or https URL that is not on the exception list, it queues the URL as "source::url" for
 * UrlCheckThread and wakes the service's watcher thread.
 */
package de.melteza.mobilesecurity.services;

import android.database.Cursor;

import de.melteza.mobilesecurity.util.MyLog;

class HistoryQueryTask implements Runnable {
    final HistoryObserver observer;

    HistoryQueryTask(final HistoryObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        // Only rows dated before now are selected, newest first, so moveToFirst lands on the
        // latest visit.
        final Cursor cursor = observer.service.getApplicationContext().getContentResolver().query(observer.uri,
                observer.projection, "bookmark=0 and date<" + System.currentTimeMillis(), null, "date DESC ");
        if(cursor != null) {
            if(cursor.moveToFirst()) {
                final String url = cursor.getString(cursor.getColumnIndex("url"));

                if(!url.equals(WatcherService.recentlyChecked) && (url.contains("http://")||url.contains("https://"))) {
                    // Once the expiry time has passed, the whole exception set is dropped, so
                    // earlier exceptions stop suppressing checks.
                    if(WatcherService.phishingExceptionExpiry < System.currentTimeMillis())
                        WatcherService.phishingExceptions.clear();

                    if(!WatcherService.phishingExceptions.contains(url)) {
                        MyLog.d(observer.source + " observer: adding " + cursor.getString(cursor.getColumnIndex("url")));
                        observer.service.pendingPackages.add(observer.source+"::"+url);
                        observer.service.usageWatcher.interrupt();
                    }
                }
            }
            cursor.close();
        }
    }
}
