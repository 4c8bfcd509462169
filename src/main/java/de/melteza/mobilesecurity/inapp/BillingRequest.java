package de.melteza.mobilesecurity.inapp;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import de.melteza.mobilesecurity.util.MyLog;

/**
 * A BillingRequest is the abstract base class for every message sent to android for google play store transactions
 */
abstract class BillingRequest
{
    /** Our billing service */
    protected final BillingService service;

    /** ID associated with this request */
    protected long mRequestId;

    /** The ID for the service invocation */
    private final int startId;

    public BillingRequest(BillingService requestService, int startId)
    {
        this.service = requestService;
        this.startId = startId;
    }

    public int getStartId()
    {
        return this.startId;
    }

    /**
     * Run the request, binding the service if necessary.
     * 
     * @return true if the request was executed or queued; false if the service could not be bound
     */
    public boolean runRequest()
    {
        // Runs at once when a market service connection is already held.
        if(runIfConnected())
        {
            return true;
        }

        // Without a connection, the request is queued only if binding starts. It returns true even
        // though it has not run yet.
        if(this.service.bindToMarketBilling())
        {
            BillingService.pendingRequests.add(this);
            return true;
        }

        // Binding failed. The request is neither run nor queued.
        return false;
    }

    /**
     * Try running the request directly if the service is already connected.
     * 
     * @return true if the request ran successfully; false if the service is not connected or there was an error when
     *         trying to use it
     */
    public boolean runIfConnected()
    {
        if(MyLog.isDebug())
            Log.d("BillingService", getClass().getSimpleName());

        // A null service means not connected or dropped after a remote error, so the caller must
        // bind first.
        if(BillingService.marketService != null)
        {
            try
            {
                // run it
                mRequestId = run();
                if(MyLog.isDebug())
                    Log.d("BillingService", "request id: " + mRequestId);

                // Only non-negative ids are kept in sentRequests. A request returning a negative
                // id cannot be matched to a later response.
                if(mRequestId >= 0)
                {
                    BillingService.sentRequests.put(mRequestId, this);
                }

                return true;
            }
            catch(RemoteException e)
            {
                // The exception is swallowed here and reported as false, so runRequest falls back
                // to binding.
                onRemoteException(e);
            }
        }

        return false;
    }

    /**
     * Called when the remote billing service crashed or otherwise experienced an error. The reference to the remote
     * service is dropped.
     *
     * @param e
     *            the exception
     */
    protected void onRemoteException(RemoteException e)
    {
        Log.w("BillingService", "remote billing service crashed");
        // Clearing the shared reference makes every later request rebind instead of reusing the
        // failed connection.
        BillingService.marketService = null;
    }

    /**
     * Runs the request, sending a message to Android Market.
     *
     * @return the request ID associated with this request
     *
     * @throws RemoteException
     *             if the call on the remote billing service throws a RemoteException
     */
    protected abstract long run() throws RemoteException;

    protected void responseCodeReceived(InAppConsts.ResponseCode responseCode)
    {
    }

    /**
     * Creates the Bundle containing the request, the API version and the package name.
     *
     * @param request
     *            Request
     * @return Bundle containing the request parameters
     */
    protected Bundle makeRequestBundle(String request)
    {
        Bundle bundle = new Bundle();
        bundle.putString("BILLING_REQUEST", request);
        // The API version is fixed at 1 for every request built here.
        bundle.putInt("API_VERSION", 1);
        bundle.putString("PACKAGE_NAME", this.service.getPackageName());
        return bundle;
    }

    /**
     * Logs the response code from Android Market in debug mode.
     *
     * @param request
     *            the request name
     * @param response
     *            the response bundle
     */
    protected void logResponseCode(String request, Bundle response)
    {
        // Logs only in debug builds, though it converts the code on every call.
        InAppConsts.ResponseCode responseCode = InAppConsts.ResponseCode.valueOf(response.getInt("RESPONSE_CODE"));
        if(MyLog.isDebug())
            Log.e("BillingService", request + " received " + responseCode.toString());
    }
}
