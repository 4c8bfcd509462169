/*
 * Forwards one purchase state change to ResponseHandler's current purchase observer, if one is
 * registered when it runs; otherwise the change is dropped.
 */
package de.melteza.mobilesecurity.inapp;

final class ResponseHandlerRunnable implements Runnable
{
    final InAppConsts.PurchaseState state;
    final String itemId;
    final String orderId;

    ResponseHandlerRunnable(InAppConsts.PurchaseState purchaseState, String itemId, String orderId)
    {
        this.state = purchaseState;
        this.itemId = itemId;
        this.orderId = orderId;
    }

    @Override
    public void run()
    {
        // Doing the null check and the call under one lock keeps code that swaps the observer
        // under the same lock from changing it between the two.
        synchronized(ResponseHandler.class)
        {
            if(ResponseHandler.purchaseObserver != null)
            {
                ResponseHandler.purchaseObserver.postPurchaseStateChange(state, itemId, orderId);
            }
        }

    }

}
