package com.bd.android.shared;

/**
 * Thrown when an SDK part is used before its initialize call.
 */
public class BDNotInitializedException extends Exception {
	private static final long serialVersionUID = 1L;

	public BDNotInitializedException(String message) {
		super(message);
	}
}
