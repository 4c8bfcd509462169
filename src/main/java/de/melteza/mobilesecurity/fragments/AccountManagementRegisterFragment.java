/*
 * Runs the account registration form: it builds and brands the form, validates what the user typed
 * and starts a TaskRegister background task. onCreate captures the activity, its application
 * context and the preferences that the later methods read, and notes whether a wizard launched it.
 * createGui adapts texts and fields to the OEM variant and the trial state, OCL_register assembles
 * the request, and onServerStatus restarts the app, returns a result to the wizard, or shows a
 * dialog. getLandingPageUrl picks the purchase page for the device locale or OEM variant.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.updateserver.TaskRegister;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.OemOrange;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.Locale;

public class AccountManagementRegisterFragment extends Fragment implements ServerStatusListener {

    /**
     * Purchase page that getLandingPageUrl returns when the preferences report
     * isGlobalWiseVersion; it overrides the locale choice.
     */
    public static final String URL_GLOBALWISE = "http://shop.partner.example/btoc/order/phone.php";
    /**
     * Host activity and its application context, captured once in onCreate and used by the field
     * lookups and tasks in later methods.
     */
    FragmentActivity activity;
    Context appContext;
    private MobileSecurityPreferences preferences;
    /**
     * Set in onCreate from the STARTED_FROM_WIZARD argument. It decides whether createGui may hide
     * the regnum field and how a successful registration ends in onServerStatus.
     */
    private boolean startedFromWizard = false;
    int retryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        appContext = activity.getApplicationContext();
        preferences = new MobileSecurityPreferences(activity);
        // "Up" navigation is hidden when started from the wizard
        if (((ActionBarActivity) activity).getSupportActionBar() != null) {
            Bundle args = getArguments();
            if (args != null && args.containsKey("STARTED_FROM_WIZARD") && args.getBoolean("STARTED_FROM_WIZARD")) {
                startedFromWizard = true;
                ((ActionBarActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            } else {
                ((ActionBarActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createGui(inflater, container, savedInstanceState);
    }

    public View createGui(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.accman_register, container, false);
        BasePreferences basePrefs = new BasePreferences(getActivity());
        Typeface font = TypeFaces.getTypeFace(getActivity().getApplicationContext(), basePrefs.getApplicationFont());
        MyUtil.setAppFont(rootView, font);

        // The default subtitle is set first and is replaced when isOrangeOemVersion is true.
        TextView subText = ((TextView) rootView.findViewById(R.id.accman_register_txt_subtitle));
        subText.setText(MyUtil.getStringAppNameReplaced(appContext, R.string.trial_registration_dlg_mess));
        if (preferences.isOrangeOemVersion()) {
            subText.setText(R.string.orange_wizard_subtitle);
        }

        String firstPart = getResources().getString(R.string.accman_register_purchase_link_text);
        String secondPart = getResources().getString(R.string.accman_register_purchase_proceed_link_text);
        if (preferences.isOrangeOemVersion()) {
            firstPart = "";
            secondPart = getString(R.string.orange_wizard_purchase_link);
        }
        // The highlight covers only secondPart and starts after the joining space. Example:
        // firstPart "Buy" and secondPart "here" give "Buy here", with red, italic and underline
        // over indices 4 to 8. With an empty firstPart, the text starts with a space and the span
        // runs from 1 to 1 plus the second part's length.
        SpannableStringBuilder str = new SpannableStringBuilder(firstPart + " " + secondPart);
        str.setSpan(new ForegroundColorSpan(Color.RED), firstPart.length() + 1, firstPart.length() + 1 + secondPart.length(),
                0);
        str.setSpan(new StyleSpan(Typeface.ITALIC), firstPart.length() + 1, firstPart.length() + 1 + secondPart.length(),
                0);
        str.setSpan(new UnderlineSpan(), firstPart.length() + 1, firstPart.length() + 1 + secondPart.length(), 0);

        TextView linkPurchase = (TextView) rootView.findViewById(R.id.accman_register_txt_link);
        // Variants reporting isCompassOemVersion get no purchase link at all; all others get the
        // styled text and a LandingPageClickListener.
        if (!preferences.isCompassOemVersion()) {
            linkPurchase.setText(str);
            linkPurchase.setOnClickListener(new LandingPageClickListener(AccountManagementRegisterFragment.this));
        } else {
            linkPurchase.setVisibility(View.GONE);
        }

        // Outside the wizard, an unregistered trial or the isOrangeOemVersion variant is not asked
        // for a key. The field is hidden and filled with ".", which passes the non-blank key check
        // in OCL_register and lets the key be taken from the trial data there.
        if (!startedFromWizard && (Trial.getI(appContext).isUnregisteredTrial() || preferences.isOrangeOemVersion())) {
            EditText field = ((EditText) rootView.findViewById(R.id.accman_register_field_regnum));
            field.setVisibility(View.GONE);
            field.setText(".");
            BasePreferences prefs = new BasePreferences(appContext);
            CheckBox checkbox = ((CheckBox) rootView.findViewById(R.id.accman_register_checkbox_agb));
            if (preferences.isOrangeOemVersion()) {
                checkbox.setText(R.string.orange_wizard_explaination);
            }
            // Only in this branch, the isHutchinsonOemVersion variant shows the mobile field
            // prefilled with the normalized device number. It also puts the OEM display name in
            // place of the oem_partner_company placeholder in the checkbox text.
            if (prefs.isHutchinsonOemVersion()) {
                EditText mobile = ((EditText) rootView.findViewById(R.id.accman_register_field_mobile));
                mobile.setVisibility(View.VISIBLE);
                mobile.setText(MyUtil.getNormalizedPhoneNumber(appContext));
                String text = getString(R.string.accman_register_checkbox_agb_oempartner);
                text = text.replace("oem_partner_company", prefs.getOemDisplayName());
                checkbox.setText(text);
            }
        }

        Button registerButton = (Button) rootView.findViewById(R.id.accman_register_bt_register);
        registerButton.setOnClickListener(new RegisterClickListener(this));

        // The watcher is attached even when the field is hidden and holds ".".
        EditText field = ((EditText) rootView.findViewById(R.id.accman_register_field_regnum));
        field.addTextChangedListener(new KeyFormatWatcher(this, field));

        if ("download".equals("google") || "ms2UpdateFromMS1".equals("google")) {
            EditText merchant = ((EditText) rootView.findViewById(R.id.accman_register_field_merchant));
            merchant.setVisibility(View.VISIBLE);
        }

        if (MyUtil.restrictButtonWidth(activity)) {
            MyUtil.setButtonWidth(activity, R.id.accman_register_bt_register, R.dimen.maxButtonWidth);
        }

        return rootView;
    }

    /**
     * Accepts up to four groups of five uppercase letters or digits, each followed by a hyphen,
     * then up to five more such characters; lowercase always fails. Partial input matches too: "",
     * "AB3", "ABCDE-" and "ABCDE-12345-XYZ" all pass, while "ABCDEF" and "abcde" fail. The longest
     * match is 29 characters.
     */
    boolean isValidKeyFormat(String value) {

        String pattern = "(?:(?:\\d|[A-Z]){5}\\-){0,4}(?:(?:\\d|[A-Z])){0,5}";

        return value.matches(pattern);
    }

    /**
     * Exactly six or seven digits, for example "123456" or "1234567"; "12345" and "12345a" fail.
     */
    boolean isValidMerchantNumber(String value) {
        String pattern = "^\\d{6,7}$";

        return value.matches(pattern);
    }

    /**
     * Returns an empty string when the form is acceptable, otherwise one error message. Later
     * checks overwrite earlier ones, so priority runs merchant, first name, last name, email: a
     * blank first name with an invalid email yields the first-name message. Only empty fields
     * count here; whitespace-only names pass and are caught by the trimmed checks in OCL_register.
     * The merchant number is optional and is checked only when not empty.
     */
    private String validateForm() {

        String firstname = MyUtil.getStringFromField(activity, R.id.accman_register_field_forename);
        String lastname = MyUtil.getStringFromField(activity, R.id.accman_register_field_surename);
        String email = MyUtil.getStringFromField(activity, R.id.accman_register_field_email);

        String merchant = MyUtil.getStringFromField(activity, R.id.accman_register_field_merchant);

        String returnValue = "";

        if (TextUtils.isEmpty(email)) {
            returnValue = getString(R.string.form_error_invalid_missing_email);
        } else if (!MyUtil.isEmailValid(email)) {
            returnValue = getString(R.string.form_error_invalid_missing_email);
        }
        if (TextUtils.isEmpty(lastname)) {
            returnValue = getString(R.string.form_error_invalid_missing_lastname);
        }
        if (TextUtils.isEmpty(firstname)) {
            returnValue = getString(R.string.form_error_invalid_missing_firstname);
        }

        if(!TextUtils.isEmpty(merchant)) {
            if (! isValidMerchantNumber(merchant)) {
                returnValue = getString(R.string.form_error_invalid_merchant_number);
            }
        }

        return returnValue;
    }

    /**
     * Reads the form through MyUtil by view id on the activity, so the form must be showing.
     * validateForm is the first gate, with its message shown as a toast. The second gate catches
     * input that is blank after trimming, or an address rejected by the platform email pattern,
     * and reports status -4.
     */
    public void OCL_register() {

        String registrationkey = MyUtil.getStringFromField(activity, R.id.accman_register_field_regnum);
        String firstname = MyUtil.getStringFromField(activity, R.id.accman_register_field_forename);
        String lastname = MyUtil.getStringFromField(activity, R.id.accman_register_field_surename);
        String email = MyUtil.getStringFromField(activity, R.id.accman_register_field_email);
        boolean agb = MyUtil.getBoolFromCBox(activity, R.id.accman_register_checkbox_agb);
        String mobile = MyUtil.getStringFromField(activity, R.id.accman_register_field_mobile);
        String merchant = MyUtil.getStringFromField(activity, R.id.accman_register_field_merchant);

        if (!TextUtils.isEmpty(validateForm())) {
            Toast.makeText(getActivity(), validateForm(), Toast.LENGTH_LONG).show();
        } else if (registrationkey.trim().equals("") || firstname.trim().equals("") || lastname.trim().equals("") ||
                email.trim().equals("") || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            onServerStatus(-4, null);
        } else {

            // Stays empty unless the trial or variant branches below fill it with the generation
            // and device id. For example, generation 2 gives "G=2;C=" followed by the id.
            String encodedMs1CustomerInfo = "";
            // For an unregistered trial, a blank key or the "." that createGui puts in the hidden
            // field is replaced by the trial's stored registration number, decoded and decrypted
            // by MyUtil.
            if (Trial.getI(appContext).isUnregisteredTrial()) {
                if (registrationkey.trim().equals("") || registrationkey.trim().equals(".")) {
                    Trial trial = Trial.getI(appContext);
                    registrationkey = MyUtil.decodeAndDecrypt(trial.getRegNoEnc());

                    encodedMs1CustomerInfo = "G=" + new Integer(trial.getGeneration()).toString()
                            + ";" + "C=" + trial.getDeviceId(appContext, true);
                }
            }


            // The isOrangeOemVersion variant always uses the trial's key and customer info,
            // whatever was typed, and also sends the stored username and password in a
            // nine-element array with no merchant. The other path sends ten elements, with empty
            // credentials and the merchant last.
            if (preferences.isOrangeOemVersion()) {
                Trial trial = Trial.getI(appContext);
                registrationkey = MyUtil.decodeAndDecrypt(trial.getRegNoEnc());
                encodedMs1CustomerInfo = "G=" + new Integer(trial.getGeneration()).toString() +
                        ";" + "C=" + trial.getDeviceId(appContext, true);
                    new TaskRegister(getActivity(), this).execute(new String[]{registrationkey, firstname, lastname, email, agb + "", encodedMs1CustomerInfo,preferences.getDecryptedUsername(), preferences.getDecryptedPassword(), MyUtil.normalizePhoneNumber(mobile, false)});
            } else {
                new TaskRegister(activity, this).execute(new String[]{registrationkey, firstname, lastname, email, agb + "", encodedMs1CustomerInfo, "", "", MyUtil.normalizePhoneNumber(mobile, false), merchant});
            }
        }
    }

    @Override
    public void onServerStatus(int aServerStatus, Bundle aResponseData) {
        // 0 is success; 99999 means the trial is already registered and shows
        // showOkWithFinishDialog; every other code, including the local -4, goes to the error
        // dialog.
        switch (aServerStatus) {
            case 0:
                // Outside the wizard, the app's own launch intent is started with CLEAR_TOP,
                // NEW_TASK and the AUTO_START_UPDATE extra. Inside the wizard, RESULT_OK is
                // returned to the calling activity and this one finishes.
                if (!startedFromWizard) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getApplication().getApplicationInfo().packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("AUTO_START_UPDATE", true);
                    startActivity(intent);
                } else {
                    Intent returnIntent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
                break;
            case 99999:
                ServerDialog.showOkWithFinishDialog(activity, R.string.trial_err_already_registered);
                break;
            default:
                ServerDialog.showErrorDialog(activity, AccountManagementRegisterFragment.this, aServerStatus);
        }
    }

    /**
     * Chooses a purchase page by the three-letter country code of the default locale, covering
     * eleven countries with an international page as fallback. Example: a de_CH locale gives "CHE"
     * and the Swiss page. The OEM checks run afterwards, so isOrangeOemVersion (URL from
     * OemOrange) and then isGlobalWiseVersion override any locale choice.
     */
    public static String getLandingPageUrl(Context context) {

        String threeLetterIsoCode = Locale.getDefault().getISO3Country();
        String url;
        if ("AUT".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-at-isa";
        } else if ("DEU".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-de-isa";
        } else if ("CHE".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-ch-isa";
        } else if ("FRA".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-fr-isa";
        } else if ("GBR".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-uk-isa";
        } else if ("USA".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-us-isa";
        } else if ("ESP".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-es-isa";
        } else if ("POL".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-pl-isa";
        } else if ("BEL".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-be-isa";
        } else if ("NLD".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-nl-isa";
        } else if ("ITA".equals(threeLetterIsoCode)) {
            url = "http://www.vendor.example/rdk/wk-it-isa";
        } else {
            url = "http://www.vendor.example/rdk/wk-int-isa";
        }

        MobileSecurityPreferences prefs = new MobileSecurityPreferences(context);
        if (prefs.isOrangeOemVersion()) {
            url = OemOrange.GetBuyUrl(context, false);
        } else if (prefs.isGlobalWiseVersion()) {
            url = URL_GLOBALWISE;
        }

        return url;
    }
}
