/*
 * Asks the market billing service, in one synchronous call, whether in-app billing is supported,
 * and passes a yes/no answer to ResponseHandler from inside run. A result of true means the
 * returned response code matched RESULT_OK.
 */
package de.melteza.mobilesecurity.inapp;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import de.melteza.mobilesecurity.util.MyLog;

/**
 * The request object to check whether in-app billing is supported
 */
class CheckBillingSupportedRequest extends BillingRequest
{
    /** The BillingService of this request */
    final BillingService service2;

    public CheckBillingSupportedRequest(BillingService billingService)
    {
        // The start id is fixed at -1 because this request is not tied to a particular service
        // start.
        super(billingService, -1);
        this.service2 = billingService;
    }

    @Override
    protected long run() throws RemoteException
    {
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        Bundle response = BillingService.marketService.sendBillingRequest(request);
        int responseCode = response.getInt("RESPONSE_CODE");
        if(MyLog.isDebug())
            Log.i("BillingService", "CheckBillingSupported response code: " + InAppConsts.ResponseCode.valueOf(responseCode));
        // The comparison treats the ordinal of RESULT_OK as the numeric response code, so the enum
        // order must match the service's codes.
        boolean responseCode2 = InAppConsts.ResponseCode.RESULT_OK.ordinal() == responseCode;
        ResponseHandler.checkBillingSupportedResponse(responseCode2);
        // The answer has already been delivered above, so the returned id matters only to
        // runIfConnected, which adds the request to sentRequests only when the id is zero or
        // greater.
        return InAppConsts.BILLING_RESPONSE_INVALID_REQUEST_ID;
    }

}
