/*
 * Background thread that fills the shared WebServer.logBuffer from logcat. It first restores the
 * buffer from the LOG_STORAGE preferences, then reads lines filtered to the GDATA tag,
 * HTML-encodes each one and prepends it with a <br>, so the newest line comes first. Every access
 * to the buffer is synchronized on WebServer.class.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

class LogcatReader extends Thread {
    final WebServer server;

    LogcatReader(WebServer acra) {
        server = acra;
    }

    @Override
    public void run() {
        SharedPreferences logStore = server.context.getSharedPreferences("LOG_STORAGE",
                Context.MODE_PRIVATE);

        synchronized (WebServer.class) {
            WebServer.logBuffer = new StringBuilder(logStore.getString("LOGS", ""));
        }
        try {

            java.lang.Process process = Runtime.getRuntime().exec("logcat -v time GDATA:* *:S");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            // prevent duplicates for now
            boolean stop = false;
            String line;
            while (((line = bufferedReader.readLine()) != null)) {
                String preparedLine = TextUtils.htmlEncode(line);
                synchronized (WebServer.class) {
                    // Until the first line not already in the restored buffer arrives, known lines
                    // are skipped, since logcat replays its backlog; after that every line is
                    // kept, even repeats.
                    if (!stop && WebServer.logBuffer.indexOf(preparedLine) >= 0) {
                        continue;
                    }
                    stop = true;
                    WebServer.logBuffer.insert(0, preparedLine + "<br>");
                    // Past 256,000 characters the buffer drops its oldest 80,000 characters (at its end),
                    // and is saved only then. Between trims the log lives only in memory.
                    if (WebServer.logBuffer.length() > 256000) {
                        // E.g. a buffer of 256,010 characters keeps its first 176,010, which are
                        // the newest lines.
                        WebServer.logBuffer = new StringBuilder(WebServer.logBuffer.substring(0, WebServer.logBuffer.length() - 80000));
                        logStore.edit().putString("LOGS", WebServer.logBuffer.toString()).apply();
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
