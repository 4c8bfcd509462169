/*
 * Handles the end of a subscription purchase flow. Failed or unverified purchases are dropped
 * silently. An accepted purchase has its JSON and signature handed to the fragment's buy task,
 * sets a login limit 14 days ahead (1209600000 ms = 14 × 24 × 3600 × 1000) and disables the
 * purchase button.
 */
package de.melteza.mobilesecurity.fragments;

import de.melteza.mobilesecurity.inapp.util.IabHelper;
import de.melteza.mobilesecurity.inapp.util.IabResult;
import de.melteza.mobilesecurity.inapp.util.Purchase;
import de.melteza.mobilesecurity.util.MyLog;

import java.util.Date;

class AccountPurchaseListener implements IabHelper.OnIabPurchaseFinishedListener
{
    final AccountManagementInAppFragment fragment;

    AccountPurchaseListener(AccountManagementInAppFragment paramAccountManagementInAppFragment)
    {
        this.fragment = paramAccountManagementInAppFragment;
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
    {
        MyLog.d("Purchase finished: " + result + ", purchase: " + purchase);

        // Is it a failure?
        if(result.isFailure())
            return;
        // Verification runs only after the result reports success, so verifyPurchase is never
        // reached for a failed flow.
        if(!fragment.verifyPurchase(purchase))
            return;

        MyLog.d("Purchase successful.");

        // The SKU branches only log; a verified purchase of any other SKU still falls through to
        // the buy task below.
        if(purchase.getSku().equals("ms2oneyear_sub"))
        {
            // bought the one year subscription
            MyLog.d("MS2ONEYEAR_SUB subscription purchased.");

        }
        else
            if(purchase.getSku().equals("ms2onemonth_sub"))
            {
                // bought the one month subscription
                MyLog.d("MS2ONEMONTH_SUB subscription purchased.");
            }

        // orderId actually holds the purchase's original JSON and userId its signature; both are
        // passed to startTaskBuy in that order.
        String orderId = purchase.getOriginalJson();
        String userId = purchase.getSignature();

        // Hand the purchase data and its signature to the buy task
        fragment.startTaskBuy(orderId, userId);

        // Login limit 14 days from now
        fragment.preferences.setLoginLimit(fragment.getActivity(), new Date(System.currentTimeMillis() + 1209600000L));
        fragment.purchaseButton.setEnabled(false);
    }
}
