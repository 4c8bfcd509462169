/*
 * Receives the result of the in-app billing inventory query and copies into the fragment whether
 * each of the two subscriptions is owned and verified, along with their prices, then asks the
 * fragment to refresh its UI. It runs after the setup listener has started the query. It writes
 * the fragment's fields directly, so those fields are state shared between this listener and the
 * fragment. On a failed query it returns without touching anything, so earlier flags and prices
 * stay as they were.
 */
package de.melteza.mobilesecurity.fragments;

import de.melteza.mobilesecurity.inapp.util.IabHelper;
import de.melteza.mobilesecurity.inapp.util.IabResult;
import de.melteza.mobilesecurity.inapp.util.Inventory;
import de.melteza.mobilesecurity.inapp.util.Purchase;
import de.melteza.mobilesecurity.util.MyLog;

class AccountInventoryListener implements IabHelper.QueryInventoryFinishedListener
{
    /**
     * The fragment whose subscription flags and price fields this listener fills in.
     */
    final AccountManagementInAppFragment fragment;

    AccountInventoryListener(AccountManagementInAppFragment paramAccountManagementInAppFragment)
    {
        this.fragment = paramAccountManagementInAppFragment;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory)
    {
        MyLog.d("Query inventory finished.");

        // Is it a failure?
        if(result.isFailure())
            return;

        MyLog.d("Query inventory was successful.");

        /*
         * Check for items we own. Each purchase must also pass
         * verifyPurchase().
         */

        // Do we have the year subscription?
        Purchase oneYearPurchase = inventory.getPurchase("ms2oneyear_sub");
        // A subscription counts as owned only when a purchase exists and verifyPurchase accepts
        // it; the short-circuit keeps verifyPurchase from ever being called with null.
        fragment.hasYearSubscription = oneYearPurchase != null && fragment.verifyPurchase(oneYearPurchase);
        MyLog.d("User does have " + (fragment.hasYearSubscription ? "MS2ONEYEAR_SUB" : "NOT MS2ONEYEAR_SUB"));
        fragment.yearPrice = inventory.getSkuDetails("ms2oneyear_sub").getPrice();


        // Do we have the month subscription?
        Purchase oneMonthPurchase = inventory.getPurchase("ms2onemonth_sub");
        fragment.hasMonthSubscription = oneMonthPurchase != null && fragment.verifyPurchase(oneMonthPurchase);
        MyLog.d("User does have " + (fragment.hasMonthSubscription ? "MS2ONEMONTH_SUB" : "NOT MS2ONEMONTH_SUB"));
        // The price strings are only stored here; they reach the screen through the updateUi call
        // that follows.
        fragment.monthPrice = inventory.getSkuDetails("ms2onemonth_sub").getPrice();

        // Update the UI
        fragment.updateUi();

        MyLog.d("Initial inventory query finished; enabling main UI.");
    }
}
