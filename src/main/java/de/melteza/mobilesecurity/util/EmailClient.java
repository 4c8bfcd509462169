package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends a plain text e-mail over SMTP through the vendor's mail relay, without a mail app.
 * The relay is "host:port" from the system property {@link #SERVER_PROPERTY}, by default
 * {@link #DEFAULT_SERVER}.
 */
public class EmailClient {

	public static final String SERVER_PROPERTY = "de.melteza.mobilesecurity.smtp";
	public static final String DEFAULT_SERVER = "smtp.vendor.example:25";
	static final String SENDER = "noreply@vendor.example";
	static final int TIMEOUT_MS = 30000;

	/**
	 * Sends in a new thread; the result is only logged.
	 */
	public static void sendInThread(Context context, String to, String subject, String body) {
		new Thread(new SendRunnable(context, to, subject, body)).start();
	}

	/**
	 * Sends the mail; blocks until the relay has accepted or refused it.
	 *
	 * @return true if the relay accepted the mail
	 */
	public static boolean send(Context context, String to, String subject, String body) {
		if (to == null || to.trim().length() == 0) {
			return false;
		}
		String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
		int colon = server.lastIndexOf(':');
		String host = colon < 0 ? server : server.substring(0, colon);
		int port = colon < 0 ? 25 : Integer.parseInt(server.substring(colon + 1));

		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
			socket.setSoTimeout(TIMEOUT_MS);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
			OutputStream out = socket.getOutputStream();

			boolean sent = reply(in) == 220
					&& command(out, in, "HELO " + context.getPackageName()) == 250
					&& command(out, in, "MAIL FROM:<" + SENDER + ">") == 250
					&& command(out, in, "RCPT TO:<" + to.trim() + ">") / 100 == 2
					&& command(out, in, "DATA") == 354
					&& command(out, in, message(to.trim(), subject, body) + ".") == 250;
			command(out, in, "QUIT");
			MyLog.d("EmailClient: mail to " + to + (sent ? " sent" : " refused"));
			return sent;
		} catch (IOException e) {
			MyLog.e("EmailClient: " + e.toString());
			return false;
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Header and body of the mail, ending with a line break; the text goes as UTF-8 in Base64,
	 * lines of 76 characters (so no line starts with the end-of-data dot).
	 */
	static String message(String to, String subject, String body) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("From: ").append(SENDER).append("\r\n");
		sb.append("To: ").append(to).append("\r\n");
		sb.append("Subject: =?UTF-8?B?")
				.append(Base64.encodeToString((subject == null ? "" : subject).getBytes("UTF-8"), Base64.NO_WRAP))
				.append("?=\r\n");
		sb.append("Date: ").append(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date()))
				.append("\r\n");
		sb.append("MIME-Version: 1.0\r\n");
		sb.append("Content-Type: text/plain; charset=UTF-8\r\n");
		sb.append("Content-Transfer-Encoding: base64\r\n");
		sb.append("\r\n");
		String encoded = Base64.encodeToString((body == null ? "" : body).getBytes("UTF-8"), Base64.NO_WRAP);
		for (int i = 0; i < encoded.length(); i += 76) {
			sb.append(encoded, i, Math.min(encoded.length(), i + 76)).append("\r\n");
		}
		return sb.toString();
	}

	private static int command(OutputStream out, BufferedReader in, String line) throws IOException {
		out.write((line + "\r\n").getBytes("UTF-8"));
		out.flush();
		return reply(in);
	}

	/**
	 * Reads a (possibly multi-line) reply and returns its code.
	 */
	private static int reply(BufferedReader in) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null || line.length() < 3) {
				throw new IOException("SMTP connection closed");
			}
		} while (line.length() > 3 && line.charAt(3) == '-');
		return Integer.parseInt(line.substring(0, 3));
	}

	static final class SendRunnable implements Runnable {
		final Context context;
		final String to;
		final String subject;
		final String body;

		SendRunnable(Context context, String to, String subject, String body) {
			this.context = context;
			this.to = to;
			this.subject = subject;
			this.body = body;
		}

		@Override
		public void run() {
			send(context, to, subject, body);
		}
	}
}
