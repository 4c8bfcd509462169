package de.melteza.mobilesecurity.updateserver.connection;

/**
 * Outcome of a {@link ServerRequest}: the HTTP status code with its message and body, or one of
 * the negative error codes below when no answer came. The error codes are all below -99, so
 * ServerDialog shows them as a network error.
 */
public class ServerRequest$Result {

	public static final int UNKNOWN_HOST = -100;
	public static final int SEND_ERROR = -101;
	public static final int FINALIZE_ERROR = -102;
	public static final int DOWNLOAD_ERROR = -103;
	public static final int RECEIVE_ERROR = -104;

	private final int code;
	private final String message;
	private final byte[] body;
	/* a download saved by ServerRequest.saveFile */
	private final String file;
	private final String sha256;
	private final int size;

	public ServerRequest$Result(int code, String message) {
		this(code, message, null, null, null, 0);
	}

	public ServerRequest$Result(int code, String message, byte[] body) {
		this(code, message, body, null, null, 0);
	}

	public ServerRequest$Result(int code, String message, String file, String sha256, int size) {
		this(code, message, null, file, sha256, size);
	}

	private ServerRequest$Result(int code, String message, byte[] body, String file, String sha256, int size) {
		this.code = code;
		this.message = message;
		this.body = body;
		this.file = file;
		this.sha256 = sha256;
		this.size = size;
	}

	/**
	 * Only a 2xx status carries a server answer; others are read from the error stream.
	 */
	public static boolean isValidResponse(int httpCode) {
		return httpCode >= 200 && httpCode < 300;
	}

	public int getCode() {
		return code;
	}

	public byte[] getBody() {
		return body;
	}

	/** SHA-256 (hex) of a downloaded file */
	public String getSha256() {
		return sha256;
	}

	/** bytes of a downloaded file */
	public int getSize() {
		return size;
	}
}
