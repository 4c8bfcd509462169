package de.melteza.mobilesecurity.inapp;

/**
 * Constants of Android Market's in-app billing (API version 1).
 */
public class InAppConsts {

	/** the state of a purchase as Android Market reports it */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}

	/** response codes of Android Market; a code's number is its ordinal */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE, RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR, RESULT_ERROR;

		/** RESULT_ERROR for a number Android Market does not define */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = values();
			return index >= 0 && index < values.length ? values[index] : RESULT_ERROR;
		}
	}

	/** the request id of a request that expects no response */
	public static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1L;
}
