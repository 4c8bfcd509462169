/*
 * Runs an in-app license purchase through a Plasma store client and reports the result to the
 * update server. When the view is created, it gets the buyer data from the "RED" argument or by
 * starting TaskUpdateService, resends any purchase data left in preferences, and asks Plasma for
 * the purchased-item list. The PlasmaListener callbacks then take one of two paths: they send the
 * newest still-valid purchase via TaskBuy, or they fetch the item list, pick an item and enable
 * the buy button, whose click starts a purchase. Server results reach onServerStatus, whose
 * receiver is registered only between onResume and onPause, and end in dialogs, a credential reset
 * with app restart, or updated purchase text.
 */
package de.melteza.mobilesecurity.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.melteza.mobilesecurity.inapp.plasma.ItemInformation;
import de.melteza.mobilesecurity.inapp.plasma.Plasma;
import de.melteza.mobilesecurity.inapp.plasma.PlasmaListener;
import de.melteza.mobilesecurity.inapp.plasma.PurchaseTicket;
import de.melteza.mobilesecurity.inapp.plasma.PurchasedItemInformation;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.updateserver.TaskBuy;
import de.melteza.mobilesecurity.updateserver.TaskUpdateService;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.updateserver.util.LanguageCode;
import de.melteza.mobilesecurity.updateserver.util.RequestExtensionData;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class AccountManagementPlasmaFragment extends Fragment implements
        View.OnClickListener, PlasmaListener, ServerStatusListener {
    private BasePreferences preferences;

    private FragmentActivity activity;

    /**
     * Plasma result codes for which onPurchasedItemInformationListReceived clears the stored
     * credentials through onServerStatus(2, null), then finishes the host unless it is Main.
     */
    private static final ArrayList<Integer> finishingErrorCodes = new ArrayList<Integer>(
            Arrays.asList(9200));

    /**
     * Plasma result codes that onPurchasedItemInformationListReceived reports through
     * showPlasmaStatusDialog. Result 100, and codes in neither list, cause no reaction there.
     */
    private static final ArrayList<Integer> dialogErrorCodes = new ArrayList<Integer>(
            Arrays.asList(9211,
                    9205, 9201, 9207,
                    200, 9203,
                    9000));


    /**
     * These dialogs are tracked so onDestroy can dismiss any that is still open. serverDialog also
     * holds the last Plasma status dialog.
     */
    DialogFragment serverDialog = null;
    DialogFragment purchaseInfoDialog = null;
    ProgressDialog progressDialog = null;

    /**
     * Buyer data comes from RequestExtensionData or from the account lookup.
     * prepareAndSendPurchaseData joins it into the stored purchase string.
     */
    public String mLastName;
    public String mFirstName;
    public String mMail;

    private Button buyButton;

    /**
     * Request id passed to Plasma. It is post-incremented for each request issued from
     * onCreateView and onClick.
     */
    private int requestCounter = 0;

    /**
     * plasma is created in onCreateView. purchaseId is set only by a successful
     * onPurchaseItemInitialized. selectedItem is chosen in onItemInformationListReceived, and
     * onClick does nothing while it is null.
     */
    private Plasma plasma = null;
    private String purchaseId = null;
    private ItemInformation selectedItem = null;

    /**
     * These static settings are read when onCreateView creates the Plasma client, so the setters
     * only affect fragments whose view is created afterwards. volatile makes writes from another
     * thread visible.
     */
    private static volatile String itemGroupId = "100000029213";
    private static volatile int licensePeriodDays = 365;
    private static volatile int developerFlag = 0;

    /**
     * Returns an instance of AccountManagementPlasmaFragment.
     *
     * @param data the license data
     * @return a fragment instance
     */
    public static AccountManagementPlasmaFragment newInstance(RequestExtensionData data) {
        // The data is stored under key "RED", which onCreateView reads back. Without it, the
        // fragment requests the data from the server itself.
        AccountManagementPlasmaFragment amf = new AccountManagementPlasmaFragment();
        Bundle args = new Bundle();
        args.putParcelable("RED", data);
        amf.setArguments(args);
        return amf;
    }

    // Maps a language code to the language-specific item id
    private String getLanguageItemId(String languageCode) {
        // An unlisted code falls through to the final id. onItemInformationListReceived prefers an
        // offered item whose id equals the returned value.
        String language;
        if (MyUtil.isEqualIgnoreCase(languageCode, "GER")) {
            language = "000000054239";
        } else if (MyUtil.isEqualIgnoreCase(languageCode, "RUS")) {
            language = "000000054238";
        } else if (MyUtil.isEqualIgnoreCase(languageCode, "ESN")) {
            language = "000000054237";
        } else if (MyUtil.isEqualIgnoreCase(languageCode, "DUT")) {
            language = "000000054236";
        } else if (MyUtil.isEqualIgnoreCase(languageCode, "FRA")) {
            language = "000000054235";
        } else if (MyUtil.isEqualIgnoreCase(languageCode, "PTG")) {
            language = "000000054234";
        } else if (MyUtil.isEqualIgnoreCase(languageCode, "ITA")) {
            language = "000000054233";
        } else if (MyUtil.isEqualIgnoreCase(languageCode, "JAP")) {
            language = "000000054268";
        } else if (MyUtil.isEqualIgnoreCase(languageCode, "POL")) {
            language = "000000054269";
        } else if (MyUtil.isEqualIgnoreCase(languageCode, "CHN")) {
            language = "000000054275";
        } else {
            language = "000000054232";
        }

        return language;
    }

    public static void setItemGroupId(String id) {
        MyLog.d("Set item group to: " + id);
        itemGroupId = id;
    }

    public static void setDeveloperFlag(int flag) {
        MyLog.d("Set developer flag to: " + flag);
        developerFlag = flag;
    }

    public static void setLicenseValidityPeriod(int days) {
        MyLog.d("Set license period to: " + days);
        licensePeriodDays = days;
    }

    /**
     * Forwards TaskUpdateService status broadcasts to onServerStatus. It is registered in onResume
     * and unregistered in onPause.
     */
    private TaskUpdateService.UpdateStatusReceiver updateStatusReceiver = new TaskUpdateService.UpdateStatusReceiver(
            getClass().getName(), this);

    /**
     * Returns the name of the first account of the queried type whose name is non-empty. With no
     * such account it returns an empty string, never null.
     */
    public String getSamsungAccount() {
        AccountManager accountManager = (AccountManager) getActivity()
                .getSystemService(Context.ACCOUNT_SERVICE);

        Account[] accounts = accountManager
                .getAccountsByType("com.osp.app.signin");

        String samsungUserAccount = "";

        for (Account account : accounts) {
            if (!TextUtils.isEmpty(account.name)) {
                return account.name;
            }
        }

        return samsungUserAccount;
    }

    /**
     * Disables the buy button so a second send cannot be triggered, then prefixes the id as
     * SIAP=<id>. It stores first&last&mail&SIAP=<id> and sends the same fields. For example, names
     * A and B, mail m and id 42 give A&B&m&SIAP=42. onCreateView later splits this on & and needs
     * exactly four parts, so an & inside a name or mail makes it discard the stored string.
     */
    public void prepareAndSendPurchaseData(String siapPurchaseId) {
        Button buyButton = (Button) getActivity().findViewById(
                R.id.accman_inapp_bt_buy);
        buyButton.setEnabled(false);
        siapPurchaseId = "SIAP" + '=' + siapPurchaseId;

        String purchaseData = mFirstName + "&" + mLastName + "&" + mMail + "&"
                + siapPurchaseId;
        BasePreferences preferences = new BasePreferences(getActivity());
        preferences.setPurchaseData(purchaseData);

        MyLog.d("Send purchase data: " + siapPurchaseId);
        sendPurchaseData(mFirstName, mLastName, mMail, siapPurchaseId);
    }

    public void sendPurchaseData(String firstname, String name, String email,
                                 String completePurchaseId) {

        // Starts TaskBuy with the decrypted stored credentials, the buyer fields, four empty
        // strings, the normalized phone number, a message and the purchase id. This fragment is
        // passed as the task's second constructor argument.
        BasePreferences preferences = new BasePreferences(getActivity());
        String phoneNumber = MyUtil.getNormalizedPhoneNumber(getActivity());

        new TaskBuy(getActivity(), this).execute(preferences.getDecryptedUsername(),
                preferences.getDecryptedPassword(), firstname, name, "", "", "",
                "", email, phoneNumber, getString(R.string.billing_purchased_message),
                completePurchaseId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is cached because the Plasma callbacks and dialogs use the field directly
        // rather than getActivity().
        activity = getActivity();
        preferences = new BasePreferences(activity);
        ((ActionBarActivity) getActivity()).getSupportActionBar()
                .setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.accman_inapp, container, false);

        // With license data in the arguments, the text and buyer fields are set at once. Otherwise
        // the mail comes from the account lookup, and TaskUpdateService is started with option
        // RED. Its answer is handled in onServerStatus by the case that reads the RED extra.
        RequestExtensionData data = null;
        if (getArguments() != null && getArguments().containsKey("RED")) {
            data = getArguments().getParcelable("RED");
        }

        if (data != null) {
            setPurchaseInfo(view, data.getGoogleMarketBillingString());
            mFirstName = data.getFirstName();
            mLastName = data.getSurname();
            mMail = data.getMail();
        } else {
            String username = preferences.getDecryptedUsername();
            String password = preferences.getDecryptedPassword();
            mMail = getSamsungAccount();

            progressDialog = TaskUpdateService.showProgressDialog(getActivity(), 0);

            Intent intent = new Intent(getActivity(), TaskUpdateService.class);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            intent.putExtra("caller", getClass().getName());
            intent.putExtra("option", "RED");
            getActivity().startService(intent);
        }

        // A purchase stored by prepareAndSendPurchaseData is resent on every view creation until
        // the preference is cleared. A string that does not split into exactly four parts is
        // cleared instead.
        String purchaseData = preferences.getPurchaseData();
        if(purchaseData.length() > 0) {
            String[] elements = purchaseData.split("&");

            if (elements.length == 4) {
                sendPurchaseData(elements[0], elements[1], elements[2], elements[3]);
            } else {
                preferences.setPurchaseData("");
            }
        }

        // If the native Plasma object is missing, the fragment removes itself and Main selects
        // item 1. This cast requires the host to be Main.
        plasma = new Plasma(itemGroupId, activity);
        if (plasma.isNativePlasmaObjectNotNull()) {
            plasma.setPlasmaListener(this);
            plasma.setDeveloperFlag(developerFlag);
            // The answer decides the next step in onPurchasedItemInformationListReceived.
            plasma.requestPurchasedItemInformationList(requestCounter++, 1, 15);
        } else {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
            ((Main) getActivity()).selectItem(1, null);
        }

        if (MyUtil.restrictButtonWidth(getActivity())) {
            MyUtil.setButtonWidth(getActivity(), R.id.accman_inapp_layout, R.dimen.maxButtonWidth);
        }

        // The button stays disabled until onItemInformationListReceived gets a non-empty
        // successful item list.
        buyButton = (Button) view.findViewById(R.id.accman_inapp_bt_buy);
        buyButton.setOnClickListener(this);
        buyButton.setEnabled(false);

        // A fresh TypedValue has data 0, so obtainStyledAttributes resolves the attribute against
        // the activity theme. White is the fallback when the attribute is absent.
        TypedValue tv = new TypedValue();
        int[] textSizeAttr = new int[]{ android.R.attr.textColorSecondary };
        TypedArray a = getActivity().obtainStyledAttributes(tv.data, textSizeAttr);
        int textColor = a.getColor(0, Color.WHITE);
        a.recycle();

        TextView txtTitle = (TextView) view.findViewById(R.id.accman_inapp_txt_title);
        TextView txtSubtitle = (TextView) view.findViewById(R.id.accman_inapp_txt_subtitle);

        txtTitle.setTextColor(textColor);
        txtSubtitle.setTextColor(textColor);
        txtSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress dialog hidden in onPause is shown again only while the update task is still
        // running.
        if (TaskUpdateService.isRunning() && progressDialog != null) {
            progressDialog.show();
        }

        // Paired with unregisterReceiver in onPause, so status broadcasts reach onServerStatus
        // only while the fragment is resumed.
        getActivity().registerReceiver(updateStatusReceiver,
                TaskUpdateService.createIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.hide();
        }

        getActivity().unregisterReceiver(updateStatusReceiver);
    }

    @Override
    public void onDestroy() {
        // Dismisses every dialog still open so that none outlives the fragment. The fields are
        // then cleared.
        if (serverDialog != null) {
            serverDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (purchaseInfoDialog != null) {
            purchaseInfoDialog.dismiss();
        }

        serverDialog = null;
        progressDialog = null;
        purchaseInfoDialog = null;

        super.onDestroy();
    }

    /**
     * Splits the text at its first newline into title and subtitle. Without a newline, the title
     * is empty and the whole text becomes the subtitle. For example, "Plan\nValid 1 year" gives
     * title Plan and subtitle Valid 1 year. A null view, or a missing TextView, leaves that part
     * unchanged.
     */
    public void setPurchaseInfo(View view, String markerString) {
        String title = "";
        String subtitle = markerString;

        if (markerString.contains("\n")) {
            title = markerString.substring(0, markerString.indexOf("\n"));
            subtitle = markerString.substring(markerString.indexOf("\n") + 1);
        }

        if (view != null) {
            TextView txtTitle = (TextView) view.findViewById(R.id.accman_inapp_txt_title);
            TextView txtSubtitle = (TextView) view.findViewById(R.id.accman_inapp_txt_subtitle);
            if (txtTitle != null) {
                txtTitle.setText(title);
            }
            if (txtSubtitle != null) {
                txtSubtitle.setText(subtitle);
            }
        }
    }

    private DialogFragment showHelpDialog(int titleId, int messageId, int iconId,
                                          DialogInterface.OnClickListener clickListener) {

        // Fills %lang% and %region% from the default locale in lower case, so language de with
        // country AT gives de and at. Placeholders not present are left alone.
        String helpUrlString = getString(R.string.inapp_help_url);
        if (helpUrlString.contains("%lang%") || helpUrlString.contains("%region%")) {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage().toLowerCase();
            String country = locale.getCountry().toLowerCase();

            helpUrlString = helpUrlString.replace("%lang%", language).replace("%region%", country);
        }

        Uri helpUri = Uri.parse(helpUrlString);
        PlasmaViewUriClickListener helpClickListener = new PlasmaViewUriClickListener(this, helpUri);

        // The OK button runs clickListener and the second button opens the help URI. The title is
        // dialog_title with the app name replaced.
        DialogFragment dialog = GDDialogFragment.newInstance(activity,
                MyUtil.getStringAppNameReplaced(activity, R.string.dialog_title),
                activity.getString(messageId), activity.getString(R.string.dialog_ok),
                activity.getString(R.string.inapp_learn_more), clickListener, helpClickListener,
                iconId);
        dialog.show(activity.getSupportFragmentManager(), "DIALOG_TAG");

        return dialog;
    }

    @Override
    public void onServerStatus(int statusCode, Bundle extras) {
        // Any progress dialog is closed first and serverDialog is reset, so only the dialog chosen
        // below is shown under DIALOG_TAG.
        RequestExtensionData data = null;
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        serverDialog = null;

        switch (statusCode) {
            // Both codes show the purchased message with a help link, and OK is handled by
            // PlasmaRestartClickListener.
            case 0:
            case 4: {
                serverDialog = showHelpDialog(R.string.billing_purchase_title,
                        R.string.billing_purchased_message, android.R.drawable.stat_sys_warning,
                        new PlasmaRestartClickListener(this));
                break;
            }
            case 2: {
                // Clears the billing flag and stored credentials, then relaunches the app's
                // launcher activity on a new, cleared task with AUTO_START_UPDATE. It returns
                // before the show step because no dialog is created.
                // onPurchasedItemInformationListReceived also calls this for finishing error
                // codes.
                BasePreferences preferences = new BasePreferences(getActivity());
                preferences.setGoogleBillingSupported(false);
                preferences.setAndEncryptUsernameAndPassword("", "");

                PackageManager packageManager    = getActivity().getPackageManager();
                String packageName               = getActivity().getApplication().getApplicationInfo().packageName;
                Intent launcherIntent 	         = packageManager.getLaunchIntentForPackage(packageName);
                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launcherIntent.putExtra("AUTO_START_UPDATE", true);
                startActivity(launcherIntent);
                return;
            }
            case 5715: {
                // This is the answer to the RED request from onCreateView. Only data with a
                // non-negative status updates the purchase text and the names; mMail keeps its
                // earlier value.
                if (extras != null) {
                    data = extras.getParcelable("RED");
                }
                if (data != null && data.getStatusCode() >= 0) {
                    setPurchaseInfo(getView(), data.getGoogleMarketBillingString());
                    mFirstName = data.getFirstName();
                    mLastName = data.getSurname();
                }
                return;
            }
            // Every other code gets an error dialog from ServerDialog, which is then shown below.
            default: {
                serverDialog = ServerDialog.showErrorDialog(getActivity(), this, statusCode);
            }
        }

        if (serverDialog != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            serverDialog.show(manager, "DIALOG_TAG");
        }
    }

    @Override
    public void onClick(View arg0) {
        if(selectedItem != null) {
            plasma.requestPurchaseItem(requestCounter++, selectedItem.getItemId());
        }
    }

    @Override
    public void onItemInformationListReceived(int requestId, int resultCode,
                                              ArrayList<ItemInformation> itemInformationList) {
        // Reset first, so a failed or empty answer leaves no item for onClick to buy.
        selectedItem = null;

        if(resultCode == 0) {
            if (itemInformationList != null && itemInformationList.size() > 0) {
                buyButton.setEnabled(true);

                String languageCode = LanguageCode.get(activity);
                String languagePurchaseId = getLanguageItemId(languageCode);

                // The first item is the fallback. An item whose id equals the language item id
                // replaces it, and with several matches the last one wins. For example, language
                // code ITA selects the ITA item if it is offered, otherwise the first item.
                for (ItemInformation itemInfo : itemInformationList) {
                    MyLog.d("ItemInformation: " + itemInfo.getItemName() + ", " + itemInfo.getItemId());
                    if(selectedItem == null) {
                        selectedItem = itemInfo;
                    }

                    if(MyUtil.isEqual(languagePurchaseId, itemInfo.getItemId())) {
                        MyLog.d("Language dependend purchase id found");
                        selectedItem = itemInfo;
                    }
                }
            } else {
                MyLog.d("Renewal not possible, 'cause there's no item offered.");
            }
        }
    }

    @Override
    public void onPurchasedItemInformationListReceived(int requestId, int resultCode,
                                                       ArrayList<PurchasedItemInformation> purchasedItemsInformationList) {

        // On success with purchases, the newest purchase by date decides the path: if it is at
        // least licensePeriodDays old, the item list is requested for renewal; otherwise its
        // payment id is sent to the server. With no purchases, the button is disabled and the item
        // list is requested.
        if(resultCode == 0) {
            if(purchasedItemsInformationList != null && purchasedItemsInformationList.size() != 0) {
                PurchasedItemInformation newestPurchasedItem = null;

                for(PurchasedItemInformation purchasedItem : purchasedItemsInformationList) {
                    MyLog.d("Purchased item: " + purchasedItem.getItemName() + " on " + purchasedItem.getPurchaseDate());

                    if(newestPurchasedItem == null
                            || purchasedItem.getPurchaseDate().getTime() > newestPurchasedItem.getPurchaseDate().getTime()) {
                        newestPurchasedItem = purchasedItem;
                    }
                }

                MyLog.d("Latest purchase: " + newestPurchasedItem.getPurchaseDate());

                Date now = new Date();
                Date nowMinusLicensePeriod = newestPurchasedItem.getPurchaseDate();

                // Whole days since the newest purchase, truncated by integer division. For
                // example, 400 days 5 hours gives 400, which meets the default 365 and triggers
                // renewal. 364 days 23 hours gives 364, so the purchase is sent again.
                long deltaTime = now.getTime() - nowMinusLicensePeriod.getTime();
                deltaTime /=  1000l * 60l * 60l * 24l;

                // latest purchase is older than the license period: offer items for renewal
                if(deltaTime >= licensePeriodDays) {
                    plasma.requestItemInformationList(requestId++, 1, 15);
                } else {
                    prepareAndSendPurchaseData(newestPurchasedItem.getPaymentId());
                }
            } else {
                buyButton.setEnabled(false);
                plasma.requestItemInformationList(requestId++, 1, 15);
            }
        } else if(resultCode != 100) {
            // Restarts through the status-2 path of onServerStatus. Only a host that is not Main
            // is finished here. A code in both lists would also get a dialog.
            if (finishingErrorCodes.contains(resultCode)) {
                onServerStatus(2, null);
                if (getActivity() instanceof Main) {
                    // leave as Main will get closed using the onServerStatus() handler above
                } else {
                    getActivity().finish();
                }
            }
            if (dialogErrorCodes.contains(resultCode)) {
                showPlasmaStatusDialog(resultCode);
            }
        }
    }

    @Override
    public void onPurchaseItemInitialized(int requestId, int resultCode,
                                          PurchaseTicket purchaseTicket) {

        // Only a successful initialization records the purchase id.
        if(resultCode == 0) {
            purchaseId = purchaseTicket.getPurchaseId();
        }
    }

    @Override
    public void onPurchaseItemFinished(int requestId, int resultCode,
                                       PurchasedItemInformation purchasedItemInformation) {

        DialogInterface.OnClickListener clickListener;
        // The payment id is read before the result is checked, so purchasedItemInformation must be
        // non-null for every result code.
        String purchaseIdAsString = purchasedItemInformation.getPaymentId();

        switch (resultCode) {
            case 0: {
                // On success, the dialog lists name, item id, payment id, date and price. Its OK
                // goes to PurchaseDataClickListener with the payment id, and the dialog is kept so
                // onDestroy can dismiss it.
                String message = activity.getResources().getString(R.string.purchase_article) + ": " + purchasedItemInformation.getItemName() + '\n' +
                                 activity.getResources().getString(R.string.purchase_article_number) + ": " + purchasedItemInformation.getItemId() + '\n' +
                                 activity.getResources().getString(R.string.purchase_number) + ": " + purchasedItemInformation.getPaymentId() + '\n' +
                                 activity.getResources().getString(R.string.purchase_date) + ": " + purchasedItemInformation.getPurchaseDate() + '\n' +
                                 activity.getResources().getString(R.string.purchase_price) + ": " + formatItemPrice(purchasedItemInformation);

                clickListener = new PurchaseDataClickListener(this, purchaseIdAsString);

                DialogFragment dialog = GDDialogFragment.newInstance(activity,
                        activity.getString(R.string.purchase_information),
                        message, activity.getString(R.string.dialog_ok), clickListener);
                dialog.show(activity.getSupportFragmentManager(), "DIALOG_TAG");
                purchaseInfoDialog = dialog;
                break;
                }
            // Result 100 ends quietly, and every other code gets a status dialog.
            case 100: {
                break;
            }
            default: {
                showPlasmaStatusDialog(resultCode);
            }
        }
    }

    /**
     * Maps a result code to its message. An unlisted code leaves the message empty, so only "
     * [code]." and the try-later text appear. For example, 200 shows the network message, then "
     * [200]." and the try-later text.
     */
    private void showPlasmaStatusDialog(int resultCode) {
        String message = "";

        switch(resultCode) {
            case 9211: {
                message = activity.getResources().getString(R.string.plasma_status_code_invalidaccount);
                break;
            }

            case 9205: {
                message = activity.getResources().getString(R.string.plasma_status_code_invalidcreditcard);
                break;
            }

            case 9201: {
                message = activity.getResources().getString(R.string.plasma_status_code_itemgroupidnotfound);
                break;
            }

            case 9207: {
                message = activity.getResources().getString(R.string.plasma_status_code_itemidnotfound);
                break;
            }

            case 200: {
                message = activity.getResources().getString(R.string.plasma_status_code_networkerror);
                break;
            }

            case 9203: {
                message = activity.getResources().getString(R.string.plasma_status_code_paymentidnotfound);
                break;
            }

            case 9000: {
                message = activity.getResources().getString(R.string.plasma_status_code_processerror);
                break;
            }

            case 9200: {
                message = activity.getResources().getString(R.string.plasma_status_code_serviceunavailable);
                break;
            }

            case 100: {
                message = activity.getResources().getString(R.string.plasma_status_code_cancel);
                break;
            }

            case 0: {
                message = activity.getResources().getString(R.string.plasma_status_code_success);
                break;
            }
        }

        // OK runs FragmentDismissListener. Storing the dialog in serverDialog lets onDestroy
        // dismiss it.
        DialogInterface.OnClickListener ok = new FragmentDismissListener(this);
        DialogFragment dialog = GDDialogFragment.newInstance(activity,
                MyUtil.getStringAppNameReplaced(activity, R.string.plasma_error), message +
                " [" + resultCode + "]." + activity.getResources().getString(R.string.plasma_try_later),
                activity.getString(R.string.dialog_ok), ok);
        dialog.show(activity.getSupportFragmentManager(), "DIALOG_TAG");
        serverDialog = dialog;
    }

    /**
     * Prints no decimals unless the currency has a smaller unit, in which case it prints two. The
     * unit goes before or after the number. For example, 4.99 with two decimals and unit EUR after
     * gives 4.99EUR. String.format uses the default locale, so the separator can be a comma.
     */
    private String formatItemPrice(ItemInformation itemInfo) {
        String format = "%.0f";
        if(itemInfo.getCurrencyUnitHasPenny()) {
            format = "%.2f";
        }

        String price = String.format(format, Double.valueOf(itemInfo.getItemPrice()));
        StringBuffer buffer = new StringBuffer();
        if(itemInfo.getCurrencyUnitPrecedes()) {
            buffer.append(itemInfo.getCurrencyUnit());
            buffer.append(price);
        } else {
            buffer.append(price);
            buffer.append(itemInfo.getCurrencyUnit());
        }

        return buffer.toString();
    }
}
