package de.melteza.mobilesecurity.inapp.plasma;

import java.util.Date;

/**
 * Stand-in for a bought item reported by Samsung's in-app purchase library (see Plasma). The
 * library is not available here, so no purchase is ever reported.
 */
public class PurchasedItemInformation extends ItemInformation {

	public PurchasedItemInformation(Object nativeItem) {
		super(nativeItem);
	}

	public Date getPurchaseDate() {
		return new Date(0);
	}

	public String getPaymentId() {
		return "";
	}
}
