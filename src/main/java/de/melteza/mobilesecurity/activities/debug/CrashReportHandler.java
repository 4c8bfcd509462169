package de.melteza.mobilesecurity.activities.debug;

import android.content.Context;

import de.melteza.mobilesecurity.util.MyLog;

/**
 * Records an uncaught exception for the debug web server, then passes it to the default handler.
 */
final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    final Context context;
    
    CrashReportHandler(Context c) {
        context = c;
    }
    
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // store the exception for the web server
        try {
            WebServer.addAndStore(context, ex);
        }
        catch (Exception e2) {
            // A failure while storing must not keep the exception from reaching the default
            // handler.
            MyLog.d("Exception: " + e2);
        }

        // hand the exception on to the default handler
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, ex);
    }
}
