/*
 * When in-app billing setup succeeds, it starts an asynchronous inventory query for the month and
 * year subscriptions and routes the answer to the fragment's inventory listener. A failed setup is
 * only logged, so no query runs and the fragment's flags stay unchanged.
 */
package de.melteza.mobilesecurity.fragments;

import de.melteza.mobilesecurity.inapp.util.IabHelper;
import de.melteza.mobilesecurity.inapp.util.IabResult;
import de.melteza.mobilesecurity.util.MyLog;

import java.util.Arrays;

/**
 * Listener that's called when the in-app billing setup finished; on success it
 * queries the inventory
 */
class AccountSetupFinishedListener implements IabHelper.OnIabSetupFinishedListener
{
    final AccountManagementInAppFragment fragment;

    AccountSetupFinishedListener(AccountManagementInAppFragment paramAccountManagementInAppFragment)
    {
        this.fragment = paramAccountManagementInAppFragment;
    }

    @Override
    public void onIabSetupFinished(IabResult result)
    {
        MyLog.d("Setup finished.");

        if(result.isSuccess())
        {
            MyLog.d("Setup successful. Querying inventory.");
            String[] skuList = {"ms2onemonth_sub", "ms2oneyear_sub" };
            // Clears the helper's in-progress async flag so that queryInventoryAsync is not
            // rejected because an earlier operation is still marked as running.
            fragment.iabHelper.flagEndAsync();
            // Passing true also fetches SKU details, which the inventory listener needs in order
            // to read the prices.
            fragment.iabHelper.queryInventoryAsync(true, Arrays.asList(skuList), this.fragment.inventoryListener);
        }
    }
}
