package de.melteza.mobilesecurity.secsrv;

/**
 * Verdict of the URL reputation check (SecSrv.RequestUrl): a set of flags as returned by the
 * native RequestUrlEx.
 */
public class ServerResponse {
	private static final int FLAG_MALICIOUS = 1;
	private static final int FLAG_CHILDSAFE = 2;
	private static final int FLAG_WHITELISTED = 4;
	private static final int FLAG_NORESPONSE = 8;
	private static final int FLAG_NOCONNECTION = 16;
	private static final int FLAG_ERROR = 32;

	public static final ServerResponse WHITELISTED = new ServerResponse(FLAG_WHITELISTED);
	public static final ServerResponse NORESPONSE = new ServerResponse(FLAG_NORESPONSE);
	public static final ServerResponse NOCONNECTION = new ServerResponse(FLAG_NOCONNECTION);
	public static final ServerResponse ERROR = new ServerResponse(FLAG_ERROR);

	private final int flags;

	public ServerResponse(int flags) {
		this.flags = flags;
	}

	/** True if this response has any of the flags of the given one. */
	public boolean isSet(ServerResponse response) {
		return (flags & response.flags) != 0;
	}

	public boolean isMalicious() {
		return (flags & FLAG_MALICIOUS) != 0;
	}

	public boolean isChildsafe() {
		return (flags & FLAG_CHILDSAFE) != 0;
	}
}
