package de.melteza.mobilesecurity.inapp;

import android.os.Handler;

/**
 * Told of Android Market's answers: whether billing is supported, and changes of a purchase's
 * state, which arrive on a background thread and are handed to the observer's thread.
 */
public abstract class PurchaseObserver {

	private final Handler handler;

	protected PurchaseObserver(Handler handler) {
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(InAppConsts.PurchaseState purchaseState, String itemId, String orderId);

	void postPurchaseStateChange(InAppConsts.PurchaseState purchaseState, String itemId, String orderId) {
		handler.post(new PurchaseStateChangeRunnable(this, purchaseState, itemId, orderId));
	}
}
