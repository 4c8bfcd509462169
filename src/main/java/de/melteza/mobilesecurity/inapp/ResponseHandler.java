package de.melteza.mobilesecurity.inapp;

/**
 * Hands Android Market's answers to the purchase observer of the screen that shows them, if one
 * is registered.
 */
public class ResponseHandler {

	/** written and read under the lock of this class */
	static PurchaseObserver purchaseObserver;

	static void checkBillingSupportedResponse(boolean supported) {
		synchronized (ResponseHandler.class) {
			if (purchaseObserver != null) {
				purchaseObserver.onBillingSupported(supported);
			}
		}
	}
}
