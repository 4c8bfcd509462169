package de.melteza.mobilesecurity.activities.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The debug web server. It answers every HTTP request on its port (on the device's loopback
 * address; "adb forward tcp:8888 tcp:8888" reaches it from a computer) with one page: the app's
 * log lines and the stored uncaught exceptions, newest first. Only one server runs per port; a
 * server started while the port is taken ends at once.
 */
public class WebServer extends Thread {

    /**
     * The page body, HTML-encoded lines each ending in "<br>"; kept in the preferences "LOG_STORAGE"
     * under "LOGS".
     */
    static StringBuilder logBuffer = new StringBuilder();
    final Context context;
    private final int port;

    public WebServer(Context context, int port) {
        super("WebServer");
        this.context = context;
        this.port = port;
        setDaemon(true);
    }

    @Override
    public void run() {
        ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            MyLog.d("Web server not started on port " + port + ": " + e);
            return;
        }
        new LogcatReader(this).start();
        while (true) {
            try {
                answer(serverSocket.accept());
            } catch (IOException e) {
                MyLog.d("Web server request failed: " + e);
            }
        }
    }

    private void answer(Socket socket) throws IOException {
        try {
            socket.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            // Every request gets the same page, so the request head is only read up to its end.
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
                continue;
            }
            String page;
            synchronized (WebServer.class) {
                page = "<html><body>" + logBuffer + "</body></html>";
            }
            byte[] body = page.getBytes("UTF-8");
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
            out.write(body);
            out.flush();
        } finally {
            socket.close();
        }
    }

    /**
     * Puts the exception's stack trace in front of the log and saves the log at once, as the
     * process may be about to end.
     */
    public static void addAndStore(Context context, Throwable ex) {
        SharedPreferences logStore = context.getSharedPreferences("LOG_STORAGE", Context.MODE_PRIVATE);
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        String logs;
        synchronized (WebServer.class) {
            if (logBuffer.length() == 0) {
                logBuffer.append(logStore.getString("LOGS", ""));
            }
            logBuffer.insert(0, TextUtils.htmlEncode(trace.toString()).replace("\n", "<br>") + "<br>");
            logs = logBuffer.toString();
        }
        logStore.edit().putString("LOGS", logs).commit();
    }

    /**
     * Where the web server is enabled, uncaught exceptions of the calling thread are stored for it
     * before they go on to the default handler.
     */
    public static void setUncaughtExceptionHandler(Context context) {
        if (MyUtil.isWebServerEnabled(context)) {
            Thread.currentThread().setUncaughtExceptionHandler(new CrashReportHandler(context));
        }
    }
}
