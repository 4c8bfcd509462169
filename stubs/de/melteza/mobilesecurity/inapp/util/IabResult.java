package de.melteza.mobilesecurity.inapp.util;

/**
 * Stand-in for the result of an operation of Google Play in-app billing (version 3), part of the
 * IabHelper stand-in: a response code (0 = success) and its message.
 */
public class IabResult {

	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
