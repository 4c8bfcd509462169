package de.melteza.mobilesecurity.inapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Stand-in for the app's service of Android Market's in-app billing (API version 1), which needs
 * Google's billing service. Google Play billing is not available here: binding to it always fails,
 * so no request is ever sent and nothing is bought.
 */
public class BillingService extends Service {

	/** the bound market service; never bound, so always null */
	static IMarketBillingService marketService;
	static final LinkedList<BillingRequest> pendingRequests = new LinkedList<BillingRequest>();
	static final HashMap<Long, BillingRequest> sentRequests = new HashMap<Long, BillingRequest>();

	/** @return false: the market billing service is not available */
	boolean bindToMarketBilling() {
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
