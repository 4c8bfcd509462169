/*
 * Watches one browser's history provider and hands each change to a HistoryQueryTask, which reads
 * the stored source, uri and projection.
 */
package de.melteza.mobilesecurity.services;

import android.database.ContentObserver;
import android.net.Uri;

public class HistoryObserver extends ContentObserver {
    String source = null;
    Uri uri = null;
    String[] projection = null;
    final WatcherService service;

    public HistoryObserver(final WatcherService service, final String source, final Uri uri, final String[] projection) {
        super(null);
        this.service = service;
        this.source = source;
        this.uri = uri;
        this.projection = projection;
    }

    @Override
    public void onChange(final boolean asSelf) {
        super.onChange(asSelf);

        // Each change posts a fresh task after 250 ms, so a burst of changes triggers one query
        // per change.
        WatcherService.looperThread.postDelayed(new HistoryQueryTask(HistoryObserver.this), 250);
    }
}
