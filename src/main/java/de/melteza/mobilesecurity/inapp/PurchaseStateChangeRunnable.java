package de.melteza.mobilesecurity.inapp;

/**
 * Necessary elements for a purchase state change
 */
class PurchaseStateChangeRunnable implements Runnable
{
    /** Observer for I-A purchases */
    final PurchaseObserver observer;
    /** Current purchase state */
    final InAppConsts.PurchaseState state;
    /** Item id passed to the observer */
    final String itemId;
    /** Order id passed to the observer */
    final String orderId;

    PurchaseStateChangeRunnable(PurchaseObserver observer, InAppConsts.PurchaseState purchaseState, String itemId, String orderId)
    {
        this.observer = observer;
        this.state = purchaseState;
        this.itemId = itemId;
        this.orderId = orderId;
    }

    @Override
    public void run()
    {
        // Holding the arguments lets the observer call happen later, on whichever thread runs this
        // Runnable.
        observer.onPurchaseStateChange(state, itemId, orderId);
    }
}
