package de.melteza.mobilesecurity.inapp.util;

/**
 * Stand-in for the purchases and product details Google Play in-app billing reports, part of the
 * IabHelper stand-in: Google Play billing is not available here, so it holds no purchase (unpaid)
 * and no details.
 */
public class Inventory {

	/** @return null: nothing was bought */
	public Purchase getPurchase(String sku) {
		return null;
	}

	/** @return null: no product details */
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}
}
