package de.melteza.mobilesecurity.mms;

import android.content.Context;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;

/**
 * Queues requests for the management server in mdmrequests (status 0, pending) and asks for a
 * run against the server, which sends them.
 */
public class QueueManager {

    private final Context context;

    public QueueManager(final Context context) {
        this.context = context;
    }

    public void push(final RequestItem item) {
        DatabaseHelper.getDatabase(context, "QueueManager.push").execSQL(
                "INSERT INTO mdmrequests (type, profile, identifier, action) VALUES (?, ?, ?, ?)",
                new Object[] { item.type, item.configuration, item.identifier, item.action });
        DatabaseHelper.close("QueueManager.push");
        ManagementServerService.scheduleUpdate(context);
    }
}
