package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Stand-in for Android Market's billing service interface (AIDL of in-app billing API version 1),
 * which no public repository serves. Nothing implements it here: the market billing service is
 * never bound (see de.melteza.mobilesecurity.inapp.BillingService).
 */
public interface IMarketBillingService {

	Bundle sendBillingRequest(Bundle request) throws RemoteException;
}
