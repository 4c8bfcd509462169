package de.melteza.mobilesecurity.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.melteza.mobilesecurity.inapp.util.IabHelper;
import de.melteza.mobilesecurity.inapp.util.Purchase;
import de.melteza.mobilesecurity.updateserver.TaskBuy;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

/**
 * Licence renewal by a Google Play subscription (one year or one month). Setup, the inventory
 * query and the purchase run through the IabHelper and its listeners; a verified purchase goes
 * to the update server with TaskBuy.
 */
public class AccountManagementInAppFragment extends Fragment implements View.OnClickListener,
        DialogInterface.OnClickListener, ServerStatusListener {

    /**
     * Google Play's public key of the app, which signs its purchases. It is not part of this
     * source, so no purchase verifies.
     */
    private static final String BASE64_PUBLIC_KEY = "GOOGLE_PLAY_PUBLIC_KEY_PLACEHOLDER";

    private static final int PURCHASE_REQUEST_CODE = 10001;

    boolean hasYearSubscription = false;
    boolean hasMonthSubscription = false;
    String yearPrice = null;
    String monthPrice = null;

    MobileSecurityPreferences preferences;
    Button purchaseButton;
    IabHelper iabHelper;
    IabHelper.QueryInventoryFinishedListener inventoryListener = new AccountInventoryListener(this);
    private final IabHelper.OnIabPurchaseFinishedListener purchaseListener = new AccountPurchaseListener(this);

    /** renewal data of the update server, when the host passed it as "RED" */
    private RequestExtensionData requestData = null;
    private DialogFragment serverDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new MobileSecurityPreferences(getActivity());
        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getArguments() != null && getArguments().containsKey("RED")) {
            requestData = getArguments().getParcelable("RED");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.accman_inapp, container, false);

        // The offer text of the update server replaces the default texts: its first line is the
        // title, the rest the subtitle.
        if (requestData != null && requestData.getStatusCode() >= 0 && requestData.getGoogleMarketBillingString() != null) {
            String offer = requestData.getGoogleMarketBillingString();
            int newline = offer.indexOf('\n');
            if (newline >= 0) {
                ((TextView) view.findViewById(R.id.accman_inapp_txt_title)).setText(offer.substring(0, newline));
                offer = offer.substring(newline + 1);
            }
            ((TextView) view.findViewById(R.id.accman_inapp_txt_subtitle)).setText(offer);
        }

        purchaseButton = (Button) view.findViewById(R.id.accman_inapp_bt_buy);
        purchaseButton.setOnClickListener(this);
        // enabled once the inventory shows what can be bought
        purchaseButton.setEnabled(false);

        if (MyUtil.restrictButtonWidth(getActivity())) {
            MyUtil.setButtonWidth(view, R.id.accman_inapp_layout, R.dimen.maxButtonWidth);
        }

        iabHelper = new IabHelper(getActivity(), BASE64_PUBLIC_KEY);
        iabHelper.startSetup(new AccountSetupFinishedListener(this));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        if (serverDialog != null) {
            serverDialog.dismiss();
            serverDialog = null;
        }
    }

    /**
     * Shows the state the inventory gave: an owned subscription disables buying, otherwise the
     * button offers the subscriptions with a price.
     */
    void updateUi() {
        if (getView() == null) {
            return;
        }
        TextView subtitle = (TextView) getView().findViewById(R.id.accman_inapp_txt_subtitle);
        if (hasYearSubscription || hasMonthSubscription) {
            subtitle.setText(R.string.accman_inapp_subscribed);
            purchaseButton.setEnabled(false);
        } else {
            purchaseButton.setEnabled(yearPrice != null || monthPrice != null);
        }
    }

    /**
     * A purchase counts only when Google Play's signature over its data verifies with the app's
     * public key.
     */
    boolean verifyPurchase(Purchase purchase) {
        if (purchase == null || purchase.getOriginalJson() == null || purchase.getSignature() == null) {
            return false;
        }
        try {
            byte[] key = Base64.decode(BASE64_PUBLIC_KEY, Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(publicKey);
            signature.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            MyLog.d("Purchase not verified: " + e);
            return false;
        }
    }

    /**
     * Sends the purchase to the update server: the purchase data as purchase id, its signature
     * in place of the offer's success token, the names and mail of the renewal data if given.
     */
    void startTaskBuy(String orderId, String userId) {
        String firstName = "";
        String surname = "";
        String mail = "";
        if (requestData != null && requestData.getStatusCode() >= 0) {
            firstName = requestData.getFirstName();
            surname = requestData.getSurname();
            mail = requestData.getMail();
        }
        new TaskBuy(getActivity(), this).execute(preferences.getDecryptedUsername(),
                preferences.getDecryptedPassword(), firstName, surname, "", "", "", "", mail,
                MyUtil.getNormalizedPhoneNumber(getActivity()), userId, orderId);
    }

    /** the buy button: choose between the year (positive) and the month (negative) subscription */
    @Override
    public void onClick(View view) {
        String title = MyUtil.getStringAppNameReplaced(getActivity(), R.string.billing_purchase_title);
        String year = yearPrice == null ? null : getString(R.string.accman_inapp_buy_year, yearPrice);
        String month = monthPrice == null ? null : getString(R.string.accman_inapp_buy_month, monthPrice);
        DialogFragment dialog = GDDialogFragment.newInstance(getActivity(), title, null,
                year != null ? year : month, year != null ? month : null,
                this, year != null && month != null ? this : null);
        dialog.show(getActivity().getSupportFragmentManager(), "DIALOG_TAG");
    }

    /** the subscription chosen in the buy dialog */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String sku = which == DialogInterface.BUTTON_POSITIVE && yearPrice != null ? "ms2oneyear_sub" : "ms2onemonth_sub";
        iabHelper.flagEndAsync();
        iabHelper.launchSubscriptionPurchaseFlow(getActivity(), sku, PURCHASE_REQUEST_CODE, purchaseListener);
    }

    /**
     * 0 and 4: the server took the purchase; the dialog restarts the app with an update or opens
     * the help page. Anything else shows the server's error.
     */
    @Override
    public void onServerStatus(int statusCode, Bundle extras) {
        if (getActivity() == null) {
            return;
        }
        if (statusCode == 0 || statusCode == 4) {
            String helpUrl = getString(R.string.inapp_help_url)
                    .replace("%lang%", Locale.getDefault().getLanguage().toLowerCase())
                    .replace("%region%", Locale.getDefault().getCountry().toLowerCase());
            serverDialog = GDDialogFragment.newInstance(getActivity(),
                    MyUtil.getStringAppNameReplaced(getActivity(), R.string.dialog_title),
                    MyUtil.getStringAppNameReplaced(getActivity(), R.string.billing_purchased_message),
                    getString(R.string.dialog_ok), getString(R.string.inapp_learn_more),
                    new FragmentRestartClickListener(this),
                    new FragmentViewUriClickListener(this, Uri.parse(helpUrl)));
            serverDialog.show(getActivity().getSupportFragmentManager(), "DIALOG_TAG");
        } else {
            serverDialog = ServerDialog.showErrorDialog(getActivity(), this, statusCode);
        }
    }
}
