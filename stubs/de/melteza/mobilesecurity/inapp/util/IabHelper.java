package de.melteza.mobilesecurity.inapp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the helper of Google Play in-app billing (version 3), which needs Google Play's
 * billing service. Google Play billing is not available here: every query and consume fails with
 * "billing unavailable" (response 3), so nothing counts as paid.
 */
public class IabHelper {

	/** response code: billing is not available on this device */
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/** set once the helper is released; its listeners then get nothing */
	boolean disposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List purchases, List results);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** Google Play's billing service cannot be bound here: setup fails with "billing unavailable" */
	public void startSetup(OnIabSetupFinishedListener listener) {
		if (listener != null) {
			listener.onIabSetupFinished(unavailable().getResult());
		}
	}

	/** no purchase flow starts: the listener is told that billing is unavailable */
	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
		flagEndAsync();
		if (listener != null) {
			listener.onIabPurchaseFinished(unavailable().getResult(), null);
		}
	}

	/** releases the helper; listeners of queries still running get nothing */
	public void dispose() {
		disposed = true;
	}

	private static IabException unavailable() {
		return new IabException(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
	}

	/** ends an asynchronous operation; nothing runs long here */
	public void flagEndAsync() {
	}

	public Inventory queryInventory(boolean querySkuDetails, List moreSkus) throws IabException {
		throw unavailable();
	}

	/** queries on a background thread and tells the listener on the main thread */
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
		new Thread(new InventoryQueryTask(this, querySkuDetails, moreSkus, listener, new Handler(Looper.getMainLooper()))).start();
	}

	public void consume(Purchase purchase) throws IabException {
		throw unavailable();
	}
}
