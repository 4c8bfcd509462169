/*
 * Holds the numeric codes that license checks return and the strings used in account broadcasts.
 * LICENSE_VALID_KEY equals HTTP 200, so a successful HTTP reply and a valid license share one
 * value. Outcome codes run from 201 to 205, and the other codes run from -200 to -206, plus
 * E_UNKNOWN at -1000. HTTP re-exposes the HttpStatus constants under this class.
 */
package com.bd.android.shared;

public class LicenseStatus {
	
	public static final class HTTP extends HttpStatus {
		
	}
	
	public static class LICENSE_STATUS {

		// License found
		public static final int LICENSE_VALID_KEY = HttpStatus.SC_OK;
		
		// Invalid license
		public static final int LICENSE_INVALID_KEY = 201;
		
		public static final int E_DIFF_KEY_LENGTH_REQUIRED = -200;
		// License expired
		public static final int LICENSE_EXPIRED = 202;
		// Response could not be parsed
		public static final int E_LICENSE_BAD_RESPONSE = -202;
		
		public static final int E_INIT_NOT_COMPLETED = -203;
		
		public static final int E_CREATE_REQUEST_LICENSE_STATUS = -201;
		
		public static final int LICENSE_TSMD_UNLINKED = 203;
		
		public static final int E_TSMD_KEY_ENTERED = -206;
		
		public static final int LICENSE_TSMD_INACTIVE = -205;
		
		public static final int LICENSE_NEED_CHECK = 205;
		
		public static final int LICENSE_NEED_LINK = 204;
		
		public static final int THIRD_PARTY_LICENSE_CHANGED = -204;
	}
	
	public static final int E_UNKNOWN = -1000;
	
	public static class BROADCAST_INTENT {
		public static final String USERNAME = "username";
		public static final String PENDING = "pending";
	}
	
	public static class BROADCAST_ACTION {
		public static final String PENDING_ACCOUNT = "com.bd.android.shared.PENDING_ACCOUNT";
		public static final String WRONG_LOGIN = "com.bd.android.shared.WRONG_LOGIN";
	}
}
