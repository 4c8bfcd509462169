package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult constants (play-services-base is not on this
 * build's class path).
 */
public class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
