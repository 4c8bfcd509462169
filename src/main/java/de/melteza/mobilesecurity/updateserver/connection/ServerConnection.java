package de.melteza.mobilesecurity.updateserver.connection;

import android.content.Context;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import de.melteza.mobilesecurity.util.MyCrypto;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Connection to the update server. A request is a protobuf message POSTed (or a GET) over HTTPS
 * to the server's base URL plus the request's path; a {@link Response} parses the answer.
 * <p>
 * The base URL is the system property {@link #UPDATE_SERVER} (e.g. "https://127.0.0.1:8443" for a
 * test server); without it the vendor's update server is used.
 * A request that requires authorization carries the login as X-App-Token: Base64 of
 * "user:password" (this project's choice, like the field numbers in the protobuf classes).
 */
public class ServerConnection {

	/** system property with the update server's base URL: https, host and optional port */
	public static final String UPDATE_SERVER = "de.melteza.mobilesecurity.updateserver";
	static final String DEFAULT_UPDATE_SERVER = "https://update.vendor.example";

	private final Login login;

	public ServerConnection(Context context, Login login) {
		this.login = login;
	}

	/**
	 * Sends the request and returns the server's answer, or a result with a negative error code
	 * if none came.
	 */
	public ServerRequest.Result executeRequest(RequestParameter parameter) {
		String server = System.getProperty(UPDATE_SERVER, DEFAULT_UPDATE_SERVER);
		URL url;
		try {
			url = new URL(server + parameter.getPath());
		} catch (MalformedURLException e) {
			return new ServerRequest.Result(ServerRequest.Result.SEND_ERROR, e.getMessage());
		}
		String appToken = parameter.requiresAuthorization() ? login.getAppToken() : null;
		return new ServerRequest(url, appToken).sendRequest(parameter.getParameter().toByteArray(), parameter.getMethod());
	}

	/**
	 * Downloads a file the server named (e.g. UpUpdate.UpdateFile.path) with GET and the login's
	 * token; the result tells the file's SHA-256 and size.
	 */
	public ServerRequest.Result download(String path, String file) {
		String server = System.getProperty(UPDATE_SERVER, DEFAULT_UPDATE_SERVER);
		try {
			return new ServerRequest(new URL(server + path), login.getAppToken()).saveFile(file);
		} catch (MalformedURLException e) {
			return new ServerRequest.Result(ServerRequest.Result.SEND_ERROR, e.getMessage());
		}
	}

	/** An answer of the server: 0 for done, else a server code. */
	public interface Answer {
		int getError();
	}

	public static class Login {
		private final String user;
		private final String password;

		public Login(String user, String password) {
			this.user = user;
			this.password = password;
		}

		String getAppToken() {
			return MyCrypto.encodeToBase64((user + ":" + password).getBytes(Charset.forName("UTF-8")));
		}
	}

	/**
	 * The parsed answer of a request. Only a 2xx answer whose body parses (with all required
	 * fields) is a valid response; otherwise getCode() tells the HTTP status or the error code.
	 */
	public static class Response<T> {
		private int code;
		private T result;

		public Response(ServerRequest.Result result, Parser<T> parser) {
			code = result.getCode();
			if (ServerRequest.Result.isValidResponse(code)) {
				try {
					this.result = parser.parseFrom(result.getBody());
				} catch (InvalidProtocolBufferException e) {
					code = ServerRequest.Result.RECEIVE_ERROR;
				}
			}
		}

		public int getCode() {
			return code;
		}

		public boolean isValidResponse() {
			return result != null;
		}

		public T getResult() {
			return result;
		}

		/** the server's error of a valid answer, else getCode() */
		public int getCombinedCode() {
			return result instanceof Answer ? ((Answer) result).getError() : code;
		}
	}

	/**
	 * One kind of request: its path on the server, its method and its protobuf message.
	 */
	public abstract static class RequestParameter {

		public abstract boolean requiresAuthorization();

		public abstract String getPath();

		public abstract GeneratedMessageLite getParameter();

		public abstract String getMethod();

		/* optional values of a request are set only when given */
		protected static boolean applicable(Integer value) {
			return value != null;
		}

		protected static boolean applicable(String value) {
			return value != null && value.length() > 0;
		}

		protected static boolean applicable(HashMap<String, String> map) {
			return map != null && !map.isEmpty();
		}
	}
}
