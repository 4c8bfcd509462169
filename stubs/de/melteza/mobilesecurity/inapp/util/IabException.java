package de.melteza.mobilesecurity.inapp.util;

/**
 * Stand-in for the failure of an operation of Google Play in-app billing, part of the IabHelper
 * stand-in.
 */
public class IabException extends Exception {

	private final IabResult result;

	public IabException(IabResult result) {
		super(result.toString());
		this.result = result;
	}

	public IabResult getResult() {
		return result;
	}
}
