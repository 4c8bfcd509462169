/*
 * Shows the account login screen, prefills it from stored decrypted credentials, and on submit
 * sends the typed username and password to TaskTestAuthData, whose outcome comes back through
 * onServerStatus. onCreate must run before the view is built, because it sets activity, appContext
 * and preferences, which the view setup and the click handlers rely on. The fragment arguments
 * choose the wizard mode. In wizard mode the Up arrow is hidden, and a successful check finishes
 * the host with a result instead of relaunching the app. The button listeners receive this
 * fragment and call back into its public OCL_ and subscription methods.
 */
package de.melteza.mobilesecurity.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.melteza.mobilesecurity.updateserver.TaskSubscriptionData;
import de.melteza.mobilesecurity.updateserver.TaskTestAuthData;
import de.melteza.mobilesecurity.updateserver.dialog.ServerDialog;
import de.melteza.mobilesecurity.updateserver.response.ServerStatusListener;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

public class AccountManagementActivateFragment extends Fragment implements ServerStatusListener{

	/**
	 * Argument key for enterOnly; when there are no arguments or the key is absent, enterOnly
	 * defaults to false.
	 */
	public static final String BUNDLE_ENTER_ONLY = "enter_only";
	private boolean enterOnly;
	private DialogFragment errorDialog = null;
	private FragmentActivity activity;
	private MobileSecurityPreferences preferences;
	/**
	 * Set only in onCreate, and only when the host has a support action bar, so a true
	 * STARTED_FROM_WIZARD argument is ignored without one.
	 */
	private boolean startedFromWizard = false;
	
	private Context appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		appContext = activity.getApplicationContext();
		preferences = new MobileSecurityPreferences(appContext);
		final Bundle args = getArguments();
		if (args != null && args.containsKey(BUNDLE_ENTER_ONLY)) {
			enterOnly = args.getBoolean(BUNDLE_ENTER_ONLY);
		} else {
			enterOnly = false;
		}
		// The cast assumes the host is an ActionBarActivity; any other host type throws
		// ClassCastException here.
		if(((ActionBarActivity) activity).getSupportActionBar() != null){
			
			// Wizard mode needs the key to be present and true; a missing key or false leaves Up
			// navigation enabled.
			if(args != null && args.containsKey("STARTED_FROM_WIZARD") && args.getBoolean("STARTED_FROM_WIZARD")){
				startedFromWizard  = true;
				((ActionBarActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			}else{
				((ActionBarActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    return createGui(inflater, container, savedInstanceState);
	}
	
	
	/**
	 * Inflates the login layout and applies the stored app font to the whole tree. It then wires
	 * the three buttons, and the password field's editor action, to listener objects that hold
	 * this fragment.
	 */
	public View createGui(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = null;
	    view = inflater.inflate(R.layout.accman, container, false);
	    
	    Typeface tf = TypeFaces.getTypeFace( getActivity().getApplicationContext(), new BasePreferences(getActivity()).getApplicationFont());
	    MyUtil.setAppFont(view, tf);
	    
	    TextView textHeading = (TextView) view.findViewById(R.id.accman_txt_title);
	    TextView textSubHeading = (TextView) view.findViewById(R.id.accman_txt_subtitle);
	    // The OEM variant replaces both heading texts; the null checks let layouts without these
	    // views skip the swap.
	    if(textHeading!=null && textSubHeading!=null && preferences.isCompassOemVersion()){	    	
	    	textHeading.setText(getString(R.string.accman_txt_title_alt_ja));
	    	textSubHeading.setText(getString(R.string.accman_txt_subtitle_alt_ja));	    	
	    }
	    
	    Button activateAtServerBtn = (Button) view.findViewById(R.id.accman_bt_connectToServer);
	    activateAtServerBtn.setOnClickListener(new ConnectClickListener(this));
	    
	    Button forgottenDataBtn = (Button) view.findViewById(R.id.accman_bt_forgottenData);
	    forgottenDataBtn.setOnClickListener(new ForgottenDataListener(this));
	    
	    Button registerAtServerBtn = (Button) view.findViewById(R.id.accman_bt_cancelSubscription);
	    registerAtServerBtn.setOnClickListener(new CancelSubscriptionListener(this));
	    
	    // When widths are restricted, all three buttons are capped to the same maxButtonWidth
	    // dimension.
	    if (MyUtil.restrictButtonWidth(activity)) {
    		MyUtil.setButtonWidth(activity, R.id.accman_bt_connectToServer, R.dimen.maxButtonWidth);
    		MyUtil.setButtonWidth(activity, R.id.accman_bt_forgottenData, R.dimen.maxButtonWidth);
    		MyUtil.setButtonWidth(activity, R.id.accman_bt_cancelSubscription, R.dimen.maxButtonWidth);
    	}
	    
	    ((EditText) view.findViewById(R.id.accman_field_password)).setOnEditorActionListener(new ConnectEditorActionListener(this));
	    
	    fillSavedCredentials(view);
	    
	    // The cancel-subscription button is forced visible only while a subscription is active;
	    // otherwise it keeps the visibility set in the layout.
	    if(preferences.isIpxSubscriptionActive()){
	    	registerAtServerBtn.setVisibility(View.VISIBLE);
	    }
	    
	    return view;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		fillSavedCredentials(null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a still-open error dialog so it does not outlive the fragment; the field is
		// cleared afterwards either way.
		if (null != errorDialog) {
			errorDialog.dismiss();
		}
		errorDialog = null;
	}

	/**
	 * Does nothing unless both stored values are non-empty. A username starting with "#g" is shown
	 * as a fixed label with a blank password, and in the free antivirus build both fields are
	 * blanked. With a null view the values are worked out but written nowhere.
	 */
	private void fillSavedCredentials(View view) {
		BasePreferences app = new BasePreferences(appContext);
		String usernameStr = app.getDecryptedUsername();
		String passwordStr = app.getDecryptedPassword();
		if (!TextUtils.isEmpty(usernameStr) && !TextUtils.isEmpty(passwordStr)) {
			if (usernameStr.startsWith("#g")) {
				usernameStr = "managed by Google Market";
				passwordStr = "";
			}else if(MyUtil.isAntiVirusFree(appContext)){
				usernameStr = "";
				passwordStr = "";
			}
			if(view != null){
				((EditText) view.findViewById(R.id.accman_field_username)).setText(usernameStr.trim());
				((EditText) view.findViewById(R.id.accman_field_password)).setText(passwordStr.trim());				
			}
		}
	}

	/**
	 * Every '#' is stripped from the typed username, so "#gabc" is sent as "gabc". An empty
	 * username or password is routed to onServerStatus(-4), which reaches the default branch and
	 * shows an error dialog.
	 */
	public void OCL_connectToServer() {
		String usernameStr = MyUtil.getStringFromField(activity, R.id.accman_field_username).replace("#", "");
		String passwordStr = MyUtil.getStringFromField(activity, R.id.accman_field_password);

		if (MyUtil.oneIsNullOrEmpty(usernameStr, passwordStr)) {
			onServerStatus(-4, null);
		} else{
			BasePreferences app = new BasePreferences(appContext);
			String stdUser = app.getDecryptedUsername();
			String stdPw = app.getDecryptedPassword();
			// Comparison ignores case, so stored "Alice"/"pw" and typed "alice"/"PW" count as
			// unchanged and pass "0"; any difference passes "1".
			boolean infoChanged =  !(usernameStr.compareToIgnoreCase(stdUser) == 0 && passwordStr.compareToIgnoreCase(stdPw) == 0);
			// Wizard mode adds a fourth "1" argument; the first three arguments are the same in
			// both calls.
			if(!startedFromWizard)
				new TaskTestAuthData(activity, this).execute(usernameStr, passwordStr, infoChanged ? "1" : "0");
			else
				new TaskTestAuthData(activity, this).execute(usernameStr, passwordStr, infoChanged ? "1" : "0", "1");
		}
	}
	
	public void OCL_forgottonData() {
		MyUtil.startBrowser(activity, "http://m.vendor.example/rd/lost-login-data/");
	}

	/**
	 * Switches the action bar to its first tab, which assumes the host uses tab navigation with at
	 * least one tab.
	 */
	public void OCL_registerAtServer() {
		ActionBar bar = ((ActionBarActivity) activity).getSupportActionBar();
		ActionBar.Tab tab = bar.getTabAt(0);
		bar.selectTab(tab);
	}
	
	/**
	 * Sends the stored credentials to TaskSubscriptionData with mode "1". It then starts the Main
	 * activity at once, with NEW_TASK and CLEAR_TOP, without waiting for the task to finish.
	 * Preferences are read through the passed context, while navigation uses getActivity().
	 */
	public void cancelSubscription(Context context){
		BasePreferences app = new BasePreferences(context);
		String usernameStr = app.getDecryptedUsername();
		String passwordStr = app.getDecryptedPassword();
		
		new TaskSubscriptionData(context).execute(usernameStr, passwordStr, String.valueOf(1));
		Intent startIntent = new Intent();
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.setClassName(getActivity(), "de.melteza.mobilesecurity.intents.Main");
        getActivity().startActivity(startIntent);
	}
	
	/**
	 * Static, so it can run without a fragment instance: it sends the same stored credentials with
	 * mode "0" and does not navigate.
	 */
	public static void checkSubscriptionState(Context context){
		BasePreferences app = new BasePreferences(context);
		String usernameStr = app.getDecryptedUsername();
		String passwordStr = app.getDecryptedPassword();
		
		new TaskSubscriptionData(context).execute(usernameStr, passwordStr, String.valueOf(0));
	}

	@Override
	public void onServerStatus(int resultMessage, Bundle lics) {
		switch (resultMessage) {
		//success
		case 4:
		case 99995:		{
			if(!startedFromWizard){
				final PackageManager pm = activity.getPackageManager();
				// Relaunches the app's own launcher entry, with CLEAR_TOP dropping the activities
				// above it. The AUTO_START_UPDATE extra is added for the started activity.
				Intent intent = pm.getLaunchIntentForPackage(activity.getApplication().getApplicationInfo().packageName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("AUTO_START_UPDATE", true);
				startActivity(intent);
			}
			else{
				Intent result = new Intent();
				getActivity().setResult(Activity.RESULT_OK, result);
				getActivity().finish();
			}
		} break;
		case 5712:
		{
			if(startedFromWizard){
				Intent result = new Intent();
				// In the wizard, 5712 itself is used as the activity result code, so the caller
				// sees it instead of RESULT_OK.
				getActivity().setResult(resultMessage, result);
				getActivity().finish();
			}else{
				// Outside the wizard, 5712 also clears the login-allowed-to-update-licence flag
				// before the error dialog appears.
				preferences.setLoginAllowedToUpdateLicence(false);
				errorDialog = ServerDialog.showErrorDialog(activity, this, resultMessage);
			}
			break;
		}
		//error
		default:
			errorDialog = ServerDialog.showErrorDialog(activity, this, resultMessage);
			break;
		}
	}

}
