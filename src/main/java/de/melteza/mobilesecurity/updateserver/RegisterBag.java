package de.melteza.mobilesecurity.updateserver;

/**
 * Outcome of a registration with the update server.
 */
class RegisterBag {

	private final int combinedCode;

	RegisterBag(int combinedCode) {
		this.combinedCode = combinedCode;
	}

	/**
	 * @return 0 registered, else the server's code, or the HTTP status or a negative network code
	 *         when no answer came
	 */
	int getCombinedCode() {
		return combinedCode;
	}
}
