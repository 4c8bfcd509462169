/*
 * Consumes each purchase in turn through IabHelper, collecting one IabResult per purchase in the
 * same order. It then clears the helper's async flag and posts the results through the handler to
 * whichever of the two listeners is set, unless the helper has been disposed meanwhile.
 */
package de.melteza.mobilesecurity.inapp.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ConsumeTask implements Runnable {
	final IabHelper helper;
	final List purchases;
	final IabHelper.OnConsumeFinishedListener listener;
	final Handler handler;
	final IabHelper.OnConsumeMultiFinishedListener multiListener;

	ConsumeTask(final IabHelper helper, final List purchases, final IabHelper.OnConsumeFinishedListener listener, final Handler handler, final IabHelper.OnConsumeMultiFinishedListener multiListener) {
		this.helper = helper;
		this.purchases = purchases;
		this.listener = listener;
		this.handler = handler;
		this.multiListener = multiListener;
	}

	@Override
	public void run() {
		final List results = new ArrayList();
		for (final Object purchase1 : purchases) {
			final Purchase purchase = (Purchase) purchase1;
			try {
				helper.consume(purchase);
				// Code 0 with a success message is recorded for each purchase that consumes
				// without error; a failure records the exception's own result instead, and the
				// loop goes on to the next purchase.
				results.add(new IabResult(0, "Successful consume of sku " + purchase.getSku()));
			} catch (final IabException ex) {
				results.add(ex.getResult());
			}
		}
		helper.flagEndAsync();
		if (!helper.disposed && listener != null) {
			handler.post(new ConsumeFinishedNotifier(this, results));
		}
		if (!helper.disposed && multiListener != null) {
			handler.post(new ConsumeMultiFinishedNotifier(this, results));
		}
	}
}
