/*
 * Runs one page of a setup wizard. Every page inflates the same layout, which holds a malware
 * registration form, an anti-theft SMS password form and a protection summary, and the page number
 * stored by create decides which parts are shown. onCreate reads that number and the preferences,
 * and keeps the current SMS password. onCreateView binds views into fields that the listener
 * classes in this package read back through the fragment they are given. Registration goes through
 * OCL_register, which starts a TaskRegister that reports to onServerStatus; that method and
 * onActivityResult record a successful wizard login and call the host WizardActivity's pressNext
 * once the EULA box is checked. saveAntitheftSettings checks the SMS password and writes the
 * remote-command permissions, which depend on whether device admin is available.
 */
package de.melteza.mobilesecurity.activities.wizard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.activities.antitheft.IntroFragment;
import de.melteza.mobilesecurity.activities.antitheft.SettingsFragment;
import de.melteza.mobilesecurity.activities.antitheft.WarnSmsReceiver;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.updateserver.TaskRegister;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.EulaListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.Trial;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

/**
 * Acts as the ServerStatusListener for TaskRegister and ServerDialog, and as the EulaListener
 * whose onAccepted ticks the EULA checkbox.
 */
public class WizardFragment extends Fragment implements ServerStatusListener, EulaListener {

    /* page 0 = Malware Protection
     * page 1 = Anti-Theft Protection
     * page 2 = Protection Overview
     */
    public static final String PAGE_POSITION = "PAGE_POSITION";
    /**
     * These values are stored by create, read back in onCreate and matched by the switch in
     * onCreateView; any other value shows the layout with no page-specific setup.
     */
    public static final int PAGE_MALWARE = 0;
    public static final int PAGE_ANTITHEFT = 1;
    public static final int PAGE_AUDIT = 2;
    /**
     * page 0 = Malware Protection
     * page 1 = Anti-Theft Protection
     * page 2 = Protection Overview
     */
    int page;

    /**
     * Each instance holds the views from its own onCreateView. The audit page binds them and
     * writes to them in the same onCreateView call, so its own views get the text.
     */
    private TextView malwareAuditTitle = null;
    private TextView malwareAuditSubtitle = null;
    private TextView antitheftAuditTitle = null;
    private TextView antitheftAuditSubtitle = null;
    private ImageView malwareAuditImage = null;
    private ImageView antitheftAuditImage = null;
    private ImageView exitIcon = null;
    private Button configureButton = null;
    private Button registerButton = null;

    /**
     * Registration inputs bound by bindRegistrationViews and read by validateRegistrationForm and
     * OCL_register; eulaCheckBox also decides whether a successful login moves the wizard forward.
     */
    private EditText forenameField = null;
    private EditText surnameField = null;
    EditText emailField = null;
    private CheckBox agbCheckBox = null;
    CheckBox eulaCheckBox = null;

    /**
     * Anti-theft inputs bound by bindAntitheftViews; passwordField is the value that
     * validateSmsPassword cleans and that saveAntitheftSettings stores as both the SMS command
     * password and the app protection password.
     */
    private EditText passwordField = null;
    private EditText repeatPasswordField = null;
    private EditText phoneField = null;
    CheckBox uninstallCheckBox = null;
    
    /**
     * Keeps the dialog returned by ServerDialog.showErrorDialog; each new error replaces the
     * previous reference.
     */
    private GDDialogFragment errorDialog = null;
    EulaListener eulaListener = null;
    MobileSecurityPreferences preferences = null;
    // the SMS password as it was when this page opened
    private String previousPassword = null;

    // rootView
    ViewGroup rootView = null;

    /**
     * Built during field initialisation with this fragment, before onCreate runs, and attached to
     * configureButton at the end of onCreateView for every page.
     */
    View.OnClickListener configureClickListener = new WizardNavigationClickListener(this);    
    private View.OnClickListener nextClickListener = new WizardEulaNextClickListener(this);

    /**
     * Puts the page number in the arguments bundle, which the framework keeps when it recreates
     * the fragment, so onCreate can read it back.
     */
    public static WizardFragment create(int pageNumber) {
        WizardFragment fragment = new WizardFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE_POSITION, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by create; a fragment built any other way has a null bundle here and
        // throws.
        page = getArguments().getInt(PAGE_POSITION);
        eulaListener = this;
        preferences = new MobileSecurityPreferences(getActivity());
        // This snapshot lets saveAntitheftSettings tell a first-time password setup (empty
        // snapshot) from a later save.
        previousPassword = preferences.getSMSCommandPassword();
        setHasOptionsMenu(true);
}

    @SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All three pages share this layout and only toggle visibility, so every findViewById
        // below finds its view whichever page is shown.
        rootView = (ViewGroup) inflater.inflate(
                R.layout.wizard_antitheft, container, false);
        
        TextView header = (TextView)rootView.findViewById(R.id.textViewHeader);
        
        // The user's chosen app font is resolved once and applied to the whole tree, then again to
        // the password fields after their input settings change.
        Typeface face = TypeFaces.getTypeFace(getActivity().getApplicationContext(), new BasePreferences(getActivity()).getApplicationFont());
        
        MyUtil.setAppFont(rootView, face);
        
        // Must run before the EULA checkbox is used further down, since eulaCheckBox is null until
        // it is bound here.
        bindRegistrationViews(rootView);

        // Build malware protection registration form

        // 1. already registered

        String alreadyRegisteredString = getResources().getString(R.string.wizard_malware_already_registered_text);
        String alreadyRegisteredClickableString = getResources().getString(R.string.wizard_malware_proceed_text);

        // Only the clickable part after the prefix and one space is styled; with a prefix of 10
        // chars and a link of 7, each span covers index 11 up to 18 (end exclusive), leaving the
        // space at index 10 plain.
        SpannableStringBuilder alreadyRegisteredText = new SpannableStringBuilder(alreadyRegisteredString + " " + alreadyRegisteredClickableString);
        alreadyRegisteredText.setSpan(new ForegroundColorSpan(Color.RED),
                                        alreadyRegisteredString.length() + 1,
                                        alreadyRegisteredString.length() + 1 + alreadyRegisteredClickableString.length(),
                                        0);
        alreadyRegisteredText.setSpan(new StyleSpan(Typeface.ITALIC),
                                        alreadyRegisteredString.length() + 1,
                                        alreadyRegisteredString.length() + 1 + alreadyRegisteredClickableString.length(),
                                        0);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        alreadyRegisteredText.setSpan(underlineSpan,
                                        alreadyRegisteredString.length() + 1,
                                        alreadyRegisteredString.length() + 1 + alreadyRegisteredClickableString.length(),
                                        0);

        TextView txtAlreadyRegisteredLogin = (TextView) rootView.findViewById(R.id.wizard_accman_txt_link);
        txtAlreadyRegisteredLogin.setText(alreadyRegisteredText);
        // The listener gets the fragment so the login it starts can report back through
        // onActivityResult.
        txtAlreadyRegisteredLogin.setOnClickListener(new WizardAccountLoginClickListener(this));

        // 2. register

        String registerString = "";
        String registerClickableString = "";
        // On the Orange variant the prefix stays empty, so the text starts with a space and the
        // span runs from index 1 over the whole link text.
        if (!preferences.isOrangeOemVersion()) {
            registerString = getResources().getString(R.string.accman_register_purchase_link_text);
            registerClickableString = getResources().getString(R.string.accman_register_purchase_proceed_link_text);
        } else
            registerClickableString = getString(R.string.orange_wizard_purchase_link);
        SpannableStringBuilder registerText = new SpannableStringBuilder(registerString + " " + registerClickableString);
        registerText.setSpan(new ForegroundColorSpan(Color.RED),
                registerString.length() + 1,
                registerString.length() + 1 + registerClickableString.length(),
                0);
        registerText.setSpan(new StyleSpan(Typeface.ITALIC),
                registerString.length() + 1,
                registerString.length() + 1 + registerClickableString.length(),
                0);
        underlineSpan = new UnderlineSpan();
        registerText.setSpan(underlineSpan,
                registerString.length() + 1,
                registerString.length() + 1 + registerClickableString.length(),
                0);

        TextView txtRegister = (TextView) rootView.findViewById(R.id.accman_register_txt_link);
        txtRegister.setText(registerText);
        txtRegister.setOnClickListener(new WizardBrowserClickListener(this));

        // 3. eula

        String eulaString = getResources().getString(R.string.wizard_eula);

        // The EULA link has no prefix, so the spans cover the entire string from index 0.
        SpannableStringBuilder eulaText = new SpannableStringBuilder(eulaString);
        eulaText.setSpan(new ForegroundColorSpan(Color.RED), 0, eulaString.length(), 0);
        eulaText.setSpan(new StyleSpan(Typeface.ITALIC), 0, eulaString.length(), 0);
        underlineSpan = new UnderlineSpan();
        eulaText.setSpan(underlineSpan, 0, eulaString.length(), 0);

        TextView txtEula = (TextView) rootView.findViewById(R.id.wizard_accman_txt_eula);
        txtEula.setText(eulaText);
        txtEula.setOnClickListener(new WizardEulaClickListener(this));

        // The stored acceptance is shown first and the listener is attached afterwards, so
        // restoring the state does not trigger it.
        eulaCheckBox.setChecked(preferences.isEulaAccepted());
        eulaCheckBox.setOnCheckedChangeListener(new WizardEulaCheckedListener(this));

        // Build antitheft protection registration form

        bindAntitheftViews(rootView);

        // Both password fields use the phone keypad class and are masked, which matches
        // validateSmsPassword keeping digits only.
        passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        passwordField.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        repeatPasswordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        repeatPasswordField.setInputType(InputType.TYPE_CLASS_PHONE);
        repeatPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Shows the saved uninstall protection state before its click listener is attached.
        uninstallCheckBox.setChecked(preferences.isUninstallProtectionEnabled());

		// Both fields get a watcher built with this fragment, so typing in either one can be
		// checked against the other.
		repeatPasswordField.addTextChangedListener(new SettingsTextWatcher(this));
		passwordField.addTextChangedListener(new SettingsTextWatcher(this));

        uninstallCheckBox.setOnClickListener(new WizardUninstallProtectionClickListener(this));
        
        MyUtil.setAppFont(passwordField, face);
        MyUtil.setAppFont(repeatPasswordField, face);

        // Must run before the audit case below, which writes into these views without a null
        // check.
        bindAuditViews(rootView);

        exitIcon = (ImageView) rootView.findViewById(R.id.wizard_top_right_exit_icon);
        exitIcon.setVisibility(View.VISIBLE);

        configureButton = (Button) rootView.findViewById(R.id.wizard_bt_configure);

        registerButton = (Button) rootView.findViewById(R.id.wizard_accman_bt_registerAtServer);
        // One LayoutParams object, with its width set to the maxButtonWidth dimension rounded to
        // whole pixels, is given to both buttons so they share the same width.
        ViewGroup.LayoutParams params = configureButton.getLayoutParams();
        params.width = Math.round(getActivity().getResources().getDimension(R.dimen.maxButtonWidth));
        configureButton.setLayoutParams(params);
        registerButton.setLayoutParams(params);

        View malwareLayout = rootView.findViewById(R.id.wizard_ll_malware);

        switch(page)
        {
            // The configure button starts disabled; the two checkbox listeners receive the views
            // they need to show, hide or enable when the user picks trial or unlock.
            case PAGE_MALWARE:
            {

                // disable the forward step
                configureButton.setEnabled(false);
                configureButton.setText(getResources().getString(R.string.wizard_bt_malware_text));
                malwareLayout = rootView.findViewById(R.id.wizard_ll_malware);
                LinearLayout layoutMalwareTrial = (LinearLayout) rootView.findViewById(R.id.wizard_ll_malware_trial);
                LinearLayout checkboxLayout = (LinearLayout) rootView.findViewById(R.id.wizard_ll_malware_checkboxes);
                LinearLayout eulaCheckboxLayout = (LinearLayout) rootView.findViewById(R.id.wizard_ll_malware_eula_checkboxes);
                LinearLayout bottomNavi = (LinearLayout) rootView.findViewById(R.id.wizard_ll_bottom_navigation);
                Button confButton = (Button) rootView.findViewById(R.id.wizard_bt_configure);
                LinearLayout parentLayout = (LinearLayout) rootView.findViewById(R.id.wizard_ll_malware_unlock);

                TextView unlockWizardHeader = (TextView) rootView.findViewById(R.id.wizard_checkboxes_header);
                // Both header variables below look up the same view id, so they refer to one
                // TextView.
                unlockWizardHeader.setText(MyUtil.getStringAppNameReplaced(getActivity(), R.string.wizard_intro));
                TextView unlockingHeader = (TextView) rootView.findViewById(R.id.wizard_checkboxes_header);
                header.setText(getString(R.string.unlock_wizard));
                malwareLayout.setVisibility(View.VISIBLE);
                checkboxLayout.setVisibility(View.VISIBLE);
                CheckBox checkBoxTrial = ((CheckBox)checkboxLayout.findViewById(R.id.checkbox_trial));
                CheckBox checkBoxUnlock = ((CheckBox)checkboxLayout.findViewById(R.id.checkbox_unlock));
                unlockingHeader.setVisibility(View.VISIBLE);
                // Both choices start unchecked on every view creation, whatever was picked before.
                checkBoxTrial.setChecked(false);
                checkBoxUnlock.setChecked(false);

                checkBoxTrial.setOnClickListener(new WizardMalwareCheckClickListener(this,
                            checkBoxTrial,
                            confButton,
                            layoutMalwareTrial,
                            eulaCheckboxLayout,
                            parentLayout,
                            checkBoxUnlock,
                            bottomNavi
                            ));

                checkBoxUnlock.setOnClickListener(new WizardWelcomeCheckClickListener(this,
                        checkBoxUnlock,
                        parentLayout,
                        layoutMalwareTrial,
                        eulaCheckboxLayout,
                        checkBoxTrial,
                        confButton,
                        bottomNavi
                    ));

                // Google Market builds and users who already passed the wizard login skip the
                // choice: both boxes are hidden and a click on the trial box runs its listener as
                // if the user had chosen trial.
                if(MyUtil.isGoogleMarketPackage(getActivity()) || preferences.wasWizardAuthSuccessful()) {
                    checkBoxUnlock.setVisibility(View.GONE);
                    checkBoxTrial.setEnabled(true);
                    checkBoxTrial.setVisibility(View.GONE);
                    // For a CheckBox this click toggles it to checked and calls its listener; it
                    // happens before hideRegistrationViews disables both boxes a few lines further
                    // on.
                    checkBoxTrial.performClick();
                    txtRegister.setVisibility(View.GONE);
                    TextView checkboxesHeader = (TextView) rootView.findViewById(R.id.wizard_checkboxes_header);
                    checkboxesHeader.setText(MyUtil.getStringAppNameReplaced(getActivity(), R.string.wizard_intro));
                    TextView headerText = (TextView) rootView.findViewById(R.id.textViewHeader);
                    headerText.setText(getString(R.string.app_name));
                    rootView.findViewById(R.id.wizard_top_right_exit_icon).setVisibility(View.INVISIBLE);
                    hideRegistrationViews(rootView);
                    configureButton.setText(getResources().getString(R.string.wizard_bt_welcomen_skip_text));
                }
                
                // The Microstation variant hides the subtitle, the name and email fields and the
                // register link, and relabels the button as skip.
                if(preferences.isMicrostationOemVersion())
                {
                	TextView integrityCheckSubtitleText = (TextView) rootView.findViewById(R.id.wizard_accman_txt_subtitle);
                    integrityCheckSubtitleText.setVisibility(View.GONE);
                    forenameField.setVisibility(View.GONE);
                    surnameField.setVisibility(View.GONE);
                    emailField.setVisibility(View.GONE);
                    txtRegister.setVisibility(View.GONE);
                    configureButton.setText(getResources().getString(R.string.wizard_bt_welcomen_skip_text));
                }
                
                // This block runs after the two above, so on the Orange variant it wins: for
                // example it shows the register link again even if the Market branch hid it.
                if (preferences.isOrangeOemVersion())
                {
                    // Hide the login link, adjust the sub title, the check boxes and register link content
                    txtAlreadyRegisteredLogin.setVisibility(View.GONE);
                    TextView integrityCheckSubtitleText = (TextView) rootView.findViewById(R.id.wizard_accman_txt_subtitle);
                    integrityCheckSubtitleText.setText(R.string.orange_wizard_subtitle);

                    agbCheckBox.setText(R.string.orange_wizard_explaination);

                    // Hide the checkboxes
                    checkBoxTrial.setVisibility(View.GONE);
                    checkBoxUnlock.setVisibility(View.GONE);
                    eulaCheckboxLayout.setVisibility(View.VISIBLE);
                    layoutMalwareTrial.setVisibility(View.VISIBLE);
                    eulaCheckboxLayout.setVisibility(View.VISIBLE);
                    parentLayout.setVisibility(View.VISIBLE);
                    unlockingHeader.setVisibility(View.GONE);
                    // Clearing the unlock box together with hiding both boxes leaves the trial
                    // form as the only path.
                    checkBoxUnlock.setChecked(false);

                    // Enable elements
                    txtRegister.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.wizard_ll_bottom_navigation).setVisibility(View.VISIBLE);
                    // confButton uses the same id as configureButton, so this relabels and
                    // re-enables the button disabled at the top of this case.
                    if (confButton != null) {
                        confButton.setText(getResources().getString(R.string.wizard_bt_malware_text));
                        bottomNavi.setVisibility(View.VISIBLE);
                        confButton.setEnabled(true);
                    }
                }
            }
            break; 

            // Hides the malware and audit sections and shows the anti-theft form, with its own
            // exit icon wired to the same dismiss listener as the shared one.
            case PAGE_ANTITHEFT:
            {
                
                rootView.findViewById(R.id.wizard_ll_malware_checkboxes).setVisibility(View.GONE);
                rootView.findViewById(R.id.wizard_ll_audit_malware).setVisibility(View.GONE);
                rootView.findViewById(R.id.wizard_ll_audit).setVisibility(View.GONE);
                rootView.findViewById(R.id.wizard_ll_malware).setVisibility(View.GONE);
                ImageView antitheftExitIcon = (ImageView) rootView.findViewById(R.id.wizard_top_right_exit_icon_antitheft);
                antitheftExitIcon.setVisibility(View.VISIBLE);
                antitheftExitIcon.setOnClickListener(new WizardDismissClickListener(this));
                configureButton.setText(getResources().getString(R.string.wizard_bt_antitheft_text));
                rootView.findViewById(R.id.wizard_ll_antitheft).setVisibility(View.VISIBLE);
                TextView antitheftHeader = (TextView)rootView.findViewById(R.id.textViewHeaderAntitheft);
                antitheftHeader.setText(getString(R.string.antitheft_intro_title));
            }
            break;
         
           
            // Hides both forms and fills the summary, with one status row for malware protection
            // and one for anti-theft.
            case PAGE_AUDIT:
            {

                rootView.findViewById(R.id.wizard_ll_malware_checkboxes).setVisibility(View.GONE);
                rootView.findViewById(R.id.wizard_ll_antitheft).setVisibility(View.GONE);
                rootView.findViewById(R.id.wizard_ll_audit_malware).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.wizard_ll_audit).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.wizard_ll_malware).setVisibility(View.GONE);
                configureButton.setText(getResources().getString(R.string.wizard_bt_audit_skip_text));
                TextView auditScreenInfoSubtitle = (TextView) rootView.findViewById(R.id.wizard_audit_infoscreen_subtitle);
                auditScreenInfoSubtitle.setText(MyUtil.getStringAppNameReplaced(getActivity(), R.string.wizard_audit));

                int auditMalwareImageID = R.drawable.warning;
                // the Google Market version counts as protected even without wizard auth
                if ((preferences.wasWizardAuthSuccessful() && !preferences.getLoginVerifiedButExpired())
                        || MyUtil.isGoogleMarketPackage(getActivity())) {
                    // The ok icon needs a successful wizard login not marked as expired, or a
                    // Market build; handleAlreadyRegisteredTrial sets the expired flag, so that
                    // path ends on the warning icon.
                    auditMalwareImageID = R.drawable.ok;
                    malwareAuditSubtitle.setText(R.string.wizard_audit_subtitle_succ_text);
                } else {
                    malwareAuditSubtitle.setText(getString(R.string.wizard_audit_subtitle_fail_text));
                }
                malwareAuditTitle.setText(R.string.wizard_lbl_malware_headline_text);
                malwareAuditTitle.setVisibility(View.VISIBLE);
                malwareAuditImage.setImageResource(auditMalwareImageID);

                int auditAslImageID;
                // Anti-theft counts as active only when device admin exists, is active and the SMS
                // password is not the empty string; "".equals also avoids an exception if the
                // stored value is null.
                if (DeviceAdmin.EXISTS && DeviceAdmin.isActive(getActivity()) && !"".equals(preferences.getSMSCommandPassword()))
                {
                    auditAslImageID = R.drawable.ok;
                    antitheftAuditSubtitle.setText(R.string.wizard_audit_subtitle_succ_text);
                } else
                {
                    auditAslImageID = R.drawable.warning;
                    antitheftAuditSubtitle.setText(R.string.wizard_audit_subtitle_fail_text);
                }
                antitheftAuditTitle.setText(R.string.wizard_lbl_antitheft_headline_text);
                antitheftAuditTitle.setVisibility(View.VISIBLE);
                antitheftAuditImage.setImageResource(auditAslImageID);

                rootView.findViewById(R.id.wizard_ll_audit).setVisibility(View.VISIBLE);

            }
            break;
		default:
			break;

        }
        // The top-right exit icon gets the dismiss listener on every page; it was made visible
        // above and is hidden again only on the Market/authenticated malware page.
        exitIcon.setOnClickListener(new WizardDismissClickListener(this));

        // One shared listener handles the forward button on all pages, including labels changed to
        // skip or exit.
        configureButton.setOnClickListener(configureClickListener);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        
    }

    /**
     * Stops with a toast if the password is rejected; otherwise saves it, sets the remote-command
     * permissions, then the phone sender and app protection settings.
     */
    final void saveAntitheftSettings() {

        String result = validateSmsPassword();
        if (!"".equals(result)){
            Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();        	
        }else {
	        preferences.setSMSCommandPassword(getActivity(),
	                passwordField.getText().toString());
	        
	        // When admin support exists but is not active, only the admin request is made here;
	        // the permissions stay as they were, while the phone and app protection steps below
	        // still run.
	        if(DeviceAdmin.EXISTS)
	        {
	            if (!DeviceAdmin.isActive(getActivity()))
	            {
	        	
		            DeviceAdmin.requestToAdd(getActivity());
	            	
	            }
	            else
	            {
	        	
		    		// when password had been set before this page (or the commands are on now) we are done though...
		        	if ("".equals(previousPassword)) {
		        		// Updating the snapshot turns the next save into the pressNext branch: the
		        		// first save with admin active grants all six permissions, and a second
		        		// save just moves on.
		        		previousPassword = passwordField.getText().toString();
	            		preferences.setAllowRemoteLocate(true);
	            		preferences.setAllowRemoteRing(true);
	            		preferences.setAllowRemoteMute(true);
	
	            		preferences.setAllowRemoteLock(true);
	            		preferences.setAllowRemoteWipe(true);
	            		preferences.setAllowDevicePasswordSet(true);
	
				        // The warning screen is shown at most once: it needs at least one receiver
				        // listed by getSmsReceivers and the flag still unset, and the flag is
				        // stored right after.
				        if (SettingsFragment.getSmsReceivers(getActivity(), true).size() != 0) {
				            if (!preferences.checkedForSMSReceivers()) {
				                MyUtil.startActivity(getActivity(), WarnSmsReceiver.class);
				                preferences.setCheckedForSMSReceivers(true);
			            	}
				        }
	       		}
		   		else {
		   			((WizardActivity)getActivity()).pressNext();
		   		}
	   
	            }
	        }
	        else {
	       
	            	
				// Without device admin support only locate, ring and mute are allowed; lock, wipe
				// and device password setting are turned off.
				preferences.setAllowRemoteLocate(true);
				preferences.setAllowRemoteRing(true);
				preferences.setAllowRemoteMute(true);
	
				preferences.setAllowRemoteLock(false);
				preferences.setAllowRemoteWipe(false);
				preferences.setAllowDevicePasswordSet(false);
			
	        }
	        
	        // Runs on every path past validation, whether or not admin was requested or active.
	        preferences.setRemotePasswordResetSender(phoneField.getText().toString());
            
			// The SMS password also becomes the app protection password.
			preferences.setAppProtectionPassword(getActivity(), passwordField.getText().toString());
			
			// Check if there is a valid email address for app protection
			// and activate.
			if(Patterns.EMAIL_ADDRESS.matcher(
					preferences.getAppProtectionEmail()).matches()){
				// Activation is only switched on here, when the stored app protection email
				// matches Patterns.EMAIL_ADDRESS; a non-matching email leaves the flag as it was.
				preferences.setAppProtectionActivated(true);
			}
        }

	}


    /**
     * Returns "" when the password is usable, otherwise one message. It first strips non-digits in
     * place and moves the cursor to the end; for example "12a4" becomes "124".
     */
    final String validateSmsPassword() {
        String errStr = "";
        if(passwordField.getText().toString().matches(".*\\D+.*")){
            //contains non-digit-characters.
            passwordField.setText(passwordField.getText()
                    .toString().replaceAll("\\D", ""));
            passwordField.setSelection(passwordField.getText().length());
        }
        // Checked on the cleaned digits, not on what the user typed.
        boolean pwValid = IntroFragment.isPasswordSafe(passwordField.getText().toString());

        // Each later check overwrites the earlier message, so "too simple" beats an empty repeat
        // field, which beats a mismatch; an empty password gives only the "enter password"
        // message.
        if (((!TextUtils.isEmpty(passwordField.getText().toString())))) {
            if (!MyUtil.isEqual(passwordField.getText().toString(), repeatPasswordField.getText().toString())) {
            	errStr = getResources().getString(R.string.antitheft_error_repeat_wrongly);
            }
            if ((TextUtils.isEmpty(repeatPasswordField.getText().toString()))){
                errStr = getResources().getString(R.string.antitheft_error_repeat_password);
            }
            if (!pwValid) {
                errStr = getResources().getString(R.string.antitheft_error_password_too_simple);
            }
        } else{
            errStr = getResources().getString(R.string.antitheft_error_enter_password);
        }
        return errStr;
    }


    /**
     * Called before any of these fields are used in onCreateView; each call rebinds them to the
     * newly inflated tree.
     */
    private void bindRegistrationViews(View rootView) {
        forenameField = (EditText) rootView.findViewById(R.id.wizard_accman_register_field_forename);
        surnameField = (EditText) rootView.findViewById(R.id.wizard_accman_register_field_surename);
        emailField = (EditText) rootView.findViewById(R.id.wizard_accman_register_field_email);
        agbCheckBox = (CheckBox) rootView.findViewById(R.id.wizard_accman_register_checkbox_agb);
        eulaCheckBox = (CheckBox) rootView.findViewById(R.id.wizard_accman_register_checkbox_eula);
    }



    private void bindAntitheftViews(View rootView) {

        passwordField =
                (EditText) rootView.findViewById(R.id.wizard_password);

        repeatPasswordField =
                (EditText) rootView.findViewById(R.id.wizard_repeat_password);
        
        phoneField =
                (EditText) rootView.findViewById(R.id.wizard_phone);

        uninstallCheckBox = 
                (CheckBox) rootView.findViewById(R.id.wizard_uninstall_checkbox);
    }

    /**
     * Fills the audit fields that the PAGE_AUDIT case writes to straight after binding.
     */
    private void bindAuditViews(View rootView) {
        malwareAuditTitle = (TextView) rootView.findViewById(R.id.wizard_malware_audit_title);
        malwareAuditSubtitle = (TextView) rootView.findViewById(R.id.wizard_malware_audit_subtitle);
        malwareAuditImage = (ImageView) rootView.findViewById(R.id.wizard_malware_audit_img);

        antitheftAuditTitle = (TextView) rootView.findViewById(R.id.wizard_antitheft_audit_title);
        antitheftAuditSubtitle = (TextView) rootView.findViewById(R.id.wizard_antitheft_audit_subtitle);
        antitheftAuditImage = (ImageView) rootView.findViewById(R.id.wizard_antitheft_audit_img);
    }

    /**
     * Both RESULT_OK and 5712 record a successful wizard login. On Orange, RESULT_OK only relabels
     * the button to exit and 5712 does nothing more; elsewhere both continue through
     * proceedAfterEula, and 5712 also turns off licence updates from the login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            preferences.setWizardAuthSuccessful(getActivity(), true);
            if (preferences.isOrangeOemVersion()) {
                configureButton.setText(R.string.wizard_exit);
            } else {
                proceedAfterEula();
            }
        } else if (5712 == resultCode) {
            preferences.setWizardAuthSuccessful(getActivity(), true);
            if(!preferences.isOrangeOemVersion()) {
                proceedAfterEula();
                preferences.setLoginAllowedToUpdateLicence(false);
            }
        }

    }

    /**
     * With the EULA ticked the host activity moves to the next page, so the host must be a
     * WizardActivity. Without it the login link, divider and registration inputs are hidden, so
     * the EULA box remains the step left.
     */
    private void proceedAfterEula() {
        if (eulaCheckBox.isChecked()) {
            ((WizardActivity)getActivity()).pressNext();
        } else {
            // rootView is null until onCreateView has run, so nothing is hidden before then.
            if (rootView != null) {
                rootView.findViewById(R.id.wizard_accman_malware_divider).setVisibility(View.GONE);
                ((TextView)rootView.findViewById(R.id.wizard_accman_txt_link)).setVisibility(View.GONE);
                hideRegistrationViews(rootView);
            }
        }
    }

    /**
     * page is read by code outside this class; it starts as the argument passed to create.
     */
    public int getPage() {
        return page;
    }

    /**
     * Changes only the field; the arguments bundle keeps the old value, so a recreated fragment
     * goes back to it in onCreate.
     */
    public void setPage(int page) {
        this.page = page;
    }
    
/**
 * Hides the subtitle and the three name and email inputs, and disables both choice checkboxes
 * instead of hiding them.
 */
private void hideRegistrationViews(View rootView)
    {
        rootView.findViewById(R.id.wizard_accman_txt_subtitle).setVisibility(View.GONE);

        rootView.findViewById(R.id.wizard_accman_register_field_forename).setVisibility(View.GONE);
        rootView.findViewById(R.id.wizard_accman_register_field_surename).setVisibility(View.GONE);
        rootView.findViewById(R.id.wizard_accman_register_field_email).setVisibility(View.GONE);

        rootView.findViewById(R.id.checkbox_trial).setEnabled(false);
        rootView.findViewById(R.id.checkbox_unlock).setEnabled(false);
    }
    
    
/**
 * Later checks overwrite earlier ones, so the first-name message wins over last name, which wins
 * over email; with all three empty the result is the first-name message. Null fields are skipped
 * and "" means valid.
 */
private String validateRegistrationForm() {
        
        String errMsg = "";
        
        if ((emailField != null) && (TextUtils.isEmpty(emailField.getText().toString()))) {
            errMsg = getString(R.string.form_error_invalid_missing_email);
        } else if ((emailField != null) && (!MyUtil.isEmailValid(emailField.getText() + ""))) {
            errMsg = getString(R.string.form_error_invalid_missing_email);
        }
        
        if ((surnameField != null) && (TextUtils.isEmpty(surnameField.getText().toString()))) {
            errMsg = getString(R.string.form_error_invalid_missing_lastname);
        }

        if ((forenameField != null) && (TextUtils.isEmpty(forenameField.getText().toString()))) {
            errMsg = getString(R.string.form_error_invalid_missing_firstname);
        }

        return errMsg;
    }

    
    /**
     * The validation runs twice when it fails, once to test and once for the toast. Names made
     * only of spaces pass TextUtils.isEmpty but fail the trimmed check, and go to onServerStatus
     * with -4, which shows the default error dialog.
     */
    public void OCL_register() {

        String forename = forenameField.getText().toString();
        String surname = surnameField.getText().toString();
        String email = emailField.getText().toString().trim();

        boolean checkAgb = agbCheckBox.isChecked();

        if (!validateRegistrationForm().equals("")) {
            Toast.makeText(getActivity(), validateRegistrationForm(), Toast.LENGTH_LONG).show();
        } else if(forename.trim().equals("") || surname.trim().equals("") || email.trim().equals("")) {
            onServerStatus(-4, null);
        } else {
            String add_info = "";

            // The registration number is stored encoded and is decoded just before sending;
            // generation must be non-null because its toString is called when add_info is built.
            Trial trial = Trial.getI(getActivity());
            String obscured_registrationNo = trial.getRegNoEnc();
            String registrationNo = MyUtil.decodeAndDecrypt(obscured_registrationNo);

            Integer generation = trial.getGeneration();

            // add_info carries "G=<generation>;C=<device id>" for an unregistered trial, the same
            // plus the M= marker for a Google freemium whose trial is invalid, and stays empty
            // otherwise.
            if (trial.isUnregisteredTrial()) {
                add_info = "G=" + generation.toString() + ";" + "C=" + trial.getDeviceId(getActivity(), true);
            }
            else {
                // For a Google freemium with an invalid trial pass the add_info as well
                if (preferences.isGoogleFreemium() && Trial.getI(getActivity()).isInvalidTrial()) {
                    add_info = "G=" + generation.toString() + ";" + "C=" + trial.getDeviceId(getActivity(), true) + ";" + "M=CreateExpiredLoginOnTrialAlreadyUsed";
                }
            }

            // The trimmed email is stored before the server answers, so it is kept even if
            // registration then fails.
            preferences.setRegisteredEmail(email);
            // Only the Orange variant sends the stored decrypted credentials; the other path sends
            // empty strings in those two positions. Both pass a phone number normalised from an
            // empty string.
            if(preferences.isOrangeOemVersion()) {
                TaskRegister task = new TaskRegister(getActivity(), this);
                task.execute(registrationNo,
                        forename,
                        surname,
                        email,
                        "" + checkAgb,
                        add_info,
                        preferences.getDecryptedUsername(),
                        preferences.getDecryptedPassword(),
                        MyUtil.normalizePhoneNumber("", false));

            } else {
                TaskRegister task = new TaskRegister(getActivity(), this);
                task.execute(registrationNo,
                        forename,
                        surname,
                        email,
                        "" + checkAgb,
                        add_info,
                        "",
                        "",
                        MyUtil.normalizePhoneNumber("", false));
            }

        }
    }

    /**
     * Codes 0, 4 and 99995 count as success; 5728 is handled only for Google freemium and ignored
     * otherwise; 99999 either retries or is treated as an already used trial; any other code,
     * including -4 from OCL_register, shows an error dialog.
     */
    @Override
    public void onServerStatus(int code, Bundle data) {
        switch (code) {
            case 0:
            case 4:
            case 99995:
                preferences.setWizardAuthSuccessful(getActivity(), true);
                if (preferences.isOrangeOemVersion())
                    configureButton.setText(R.string.wizard_exit);
                else if (eulaCheckBox.isChecked()) {
                    ((WizardActivity)getActivity()).pressNext();
                    }
                break;
            // For non-freemium builds this code is silently ignored.
            case 5728:
                if (preferences.isGoogleFreemium()) {
                    handleAlreadyRegisteredTrial(code);
                }
                break;
            // The freemium retry runs OCL_register again with the current field values, which
            // starts a new TaskRegister reporting back here.
            case 99999:
                if (preferences.isGoogleFreemium())
                    OCL_register();
                else
                    handleAlreadyRegisteredTrial(code);
                break;
            default:
                errorDialog = (GDDialogFragment) ServerDialog.showErrorDialog(getActivity(), this, code);
                break;
        }
    }

    /**
     * Shows the error for the code, then marks the login as successful but expired, which makes
     * the audit page show the warning icon. The neutral button is attached through a static setter
     * after the dialog is shown.
     */
    public void handleAlreadyRegisteredTrial(int code) {
        errorDialog = (GDDialogFragment) ServerDialog.showErrorDialog(getActivity(), this, code);
        preferences.setWizardAuthSuccessful(getActivity(), true);
        preferences.setLoginVerifiedButExpired(true);
        GDDialogFragment.setNeutralButton(getString(R.string.dialog_ok), new WizardFinishDialogClickListener(this));
    }

	/**
	 * Ticking the box also fires WizardEulaCheckedListener, since it was attached in onCreateView,
	 * when the state changes.
	 */
	@Override
	public void onAccepted() {
        eulaCheckBox.setChecked(true);
	}

	/**
	 * A rejection leaves the checkbox and stored acceptance unchanged.
	 */
	@Override
	public void onRejected() {
	}
}
