/*
 * Runs an inventory query through IabHelper, optionally with SKU details and extra SKUs, then
 * clears the helper's async flag and posts the outcome to the listener through the handler, unless
 * the helper was disposed or no listener is set.
 */
package de.melteza.mobilesecurity.inapp.util;

import android.os.Handler;

import java.util.List;

class InventoryQueryTask implements Runnable {
	final IabHelper helper;
	final boolean querySkuDetails;
	final List moreSkus;
	final IabHelper.QueryInventoryFinishedListener listener;
	final Handler handler;

	InventoryQueryTask(final IabHelper helper, final boolean querySkuDetails, final List moreSkus, final IabHelper.QueryInventoryFinishedListener listener, final Handler handler) {
		this.helper = helper;
		this.querySkuDetails = querySkuDetails;
		this.moreSkus = moreSkus;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void run() {
		IabResult result = new IabResult(0, "Inventory refresh successful.");
		// Stays null when the query throws, so the listener then gets the error result paired with
		// a null inventory.
		Inventory inv = null;
		try {
			inv = helper.queryInventory(querySkuDetails, moreSkus);
		} catch (final IabException ex) {
			result = ex.getResult();
		}
		helper.flagEndAsync();
		if (!helper.disposed && listener != null) {
			handler.post(new InventoryResultNotifier(this, result, inv));
		}
	}
}
