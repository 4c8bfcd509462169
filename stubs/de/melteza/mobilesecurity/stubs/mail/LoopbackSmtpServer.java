package de.melteza.mobilesecurity.stubs.mail;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the vendor's SMTP mail relay that util.EmailClient sends to. It listens on the
 * loopback address only, speaks the SMTP commands a plain client needs (HELO/EHLO, MAIL, RCPT,
 * DATA, RSET, NOOP, QUIT) and keeps every mail it receives. Point the client at it with the
 * system property EmailClient.SERVER_PROPERTY = "127.0.0.1:" + getPort().
 */
public class LoopbackSmtpServer implements Closeable {

    /** One received mail: envelope and the DATA part (headers and body, dots unstuffed). */
    public static final class Mail {
        public final String from;
        public final List<String> recipients;
        public final String data;

        Mail(String from, List<String> recipients, String data) {
            this.from = from;
            this.recipients = recipients;
            this.data = data;
        }
    }

    private final ServerSocket serverSocket;
    private final LinkedBlockingQueue<Mail> mails = new LinkedBlockingQueue<Mail>();
    private volatile boolean refuseRecipients;

    public LoopbackSmtpServer() throws IOException {
        serverSocket = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "LoopbackSmtpServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** When set, every RCPT TO is answered 550, as a relay does for an address it refuses. */
    public void setRefuseRecipients(boolean refuse) {
        refuseRecipients = refuse;
    }

    /** The next received mail, or null if none arrives within the timeout. */
    public Mail awaitMail(long timeoutMillis) throws InterruptedException {
        return mails.poll(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                try {
                    session(socket);
                } finally {
                    socket.close();
                }
            } catch (IOException e) {
                // closed, or the client went away: take the next connection
            }
        }
    }

    private void session(Socket socket) throws IOException {
        socket.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        OutputStream out = socket.getOutputStream();
        String from = null;
        List<String> recipients = new ArrayList<String>();
        reply(out, "220 localhost SMTP stand-in");
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.length() >= 4 ? line.substring(0, 4).toUpperCase() : line.toUpperCase();
            if (command.equals("HELO") || command.equals("EHLO")) {
                reply(out, "250 localhost");
            } else if (line.toUpperCase().startsWith("MAIL FROM:")) {
                from = address(line);
                recipients = new ArrayList<String>();
                reply(out, "250 OK");
            } else if (line.toUpperCase().startsWith("RCPT TO:")) {
                if (from == null) {
                    reply(out, "503 MAIL first");
                } else if (refuseRecipients) {
                    reply(out, "550 Recipient refused");
                } else {
                    recipients.add(address(line));
                    reply(out, "250 OK");
                }
            } else if (command.equals("DATA")) {
                if (recipients.isEmpty()) {
                    reply(out, "503 RCPT first");
                    continue;
                }
                reply(out, "354 End data with <CR><LF>.<CR><LF>");
                StringBuilder data = new StringBuilder();
                while ((line = in.readLine()) != null && !line.equals(".")) {
                    data.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                }
                mails.add(new Mail(from, recipients, data.toString()));
                from = null;
                reply(out, "250 OK queued");
            } else if (command.equals("RSET")) {
                from = null;
                recipients = new ArrayList<String>();
                reply(out, "250 OK");
            } else if (command.equals("NOOP")) {
                reply(out, "250 OK");
            } else if (command.equals("QUIT")) {
                reply(out, "221 Bye");
                return;
            } else {
                reply(out, "500 Unknown command");
            }
        }
    }

    private static String address(String line) {
        String value = line.substring(line.indexOf(':') + 1).trim();
        if (value.startsWith("<") && value.indexOf('>') > 0) {
            value = value.substring(1, value.indexOf('>'));
        }
        return value;
    }

    private static void reply(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes("UTF-8"));
        out.flush();
    }
}
