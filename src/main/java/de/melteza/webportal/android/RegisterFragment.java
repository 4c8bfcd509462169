/*
 * Fragment with a form that registers this device with the web portal using a token, username,
 * password and device name. The token comes from saved state, from an add-device URI in the
 * arguments, or from a scanned QR code returned through onActivityResult. updateFormState enables
 * the register button only when every field is valid and no registration is running.
 * startRegistration stores the form values and runs RegisterTask on a background thread.
 * registerDevice calls the portal client and hands the result to a RegisterResultRunnable on the
 * UI thread; onRegistrationResult then saves the access key and starts syncing, or shows an error.
 */
package de.melteza.webportal.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import de.melteza.mobilesecurity.receiver.TaskIcon;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;

public class RegisterFragment extends Fragment {

	private EditText tokenField;
	private EditText userNameField;
	private EditText passwordField;
	private EditText deviceNameField;
	private TextView errorMessage;
    private TextView deviceNameHint;
	private Button registerButton;
	private ImageButton cameraButton;
	/**
	 * Bundle key for the running flag, so that a registration in progress survives recreation of
	 * the fragment.
	 */
	public static final String IS_RUNNING = "is_running";
	/**
	 * True from startRegistration until onRegistrationResult; while it is set, updateFormState
	 * keeps the register button disabled.
	 */
	private boolean running = false;
	public static final String TOKEN = "token";
	public static final String ADD_DEVICE_URI = "add_device_uri";
	private Preferences preferences;
    private MobileSecurityPreferences mobileSecurityPreferences;
	/**
	 * Created when the fragment is constructed, so it posts to that thread's looper;
	 * registerDevice falls back to it when the fragment has no activity.
	 */
	Handler handler = new RegisterHandler(this);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = getActivity().getApplicationContext();
        View v = inflater.inflate(R.layout.fragment_action_manager_register, container, false);
        // Retrieve all the Views
        tokenField = (EditText) v.findViewById(R.id.action_portal_add_token);
        userNameField = (EditText) v.findViewById(R.id.action_portal_user_name);
        passwordField = (EditText) v.findViewById(R.id.action_portal_password);
        errorMessage = (TextView) v.findViewById(R.id.action_portal_error_message);
        registerButton = (Button) v.findViewById(R.id.register_button);
        deviceNameField = (EditText) v.findViewById(R.id.action_device_name);
        cameraButton =(ImageButton)v.findViewById(R.id.useCamera);
        deviceNameHint = (TextView) v.findViewById(R.id.action_device_name_hint);

        // Restoring the running flag means a registration still in flight before recreation keeps
        // the button disabled and the progress indicator shown.
        if (savedInstanceState != null && savedInstanceState.containsKey(IS_RUNNING)) {
            setInProgress(savedInstanceState.getBoolean(IS_RUNNING));
        } else {
            setInProgress(false);
        }

        String token = "";

        // Was the token restored?
        if (savedInstanceState != null && savedInstanceState.containsKey(TOKEN)) {
            token = savedInstanceState.getString(TOKEN);
        }

        // get arguments & restore preferences.
        Bundle arguments = getArguments();
        preferences = new Preferences(getActivity());
        mobileSecurityPreferences = new MobileSecurityPreferences(getActivity());


        // did we get a intent (QR code read, etc.)
        if (arguments.containsKey(ADD_DEVICE_URI)) {
            // A token from the arguments replaces any token restored from saved state. replace
            // drops every slash, so a path of /abc123 yields abc123.
            Uri addDeviceUri = (Uri) arguments.get(ADD_DEVICE_URI);
                    String generatedToken = addDeviceUri.getPath().replace("/", "");
            token = generatedToken;
        }

        ArrayList<BarcodeFormat> formatList = new ArrayList<BarcodeFormat>(1);
        formatList.add(BarcodeFormat.QR_CODE);

        tokenField.setText(token);

        // A stored device name wins; otherwise the manufacturer and model are joined with a space.
        String deviceName = mobileSecurityPreferences.getMMSName();
        // Fallback device name
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        }

        deviceNameField.setText(deviceName);
        passwordField.setText(mobileSecurityPreferences.getDecryptedPassword());
        userNameField.setText(mobileSecurityPreferences.getDecryptedUsername());

        // handle changes for the given fields
        tokenField.addTextChangedListener(new FormTextWatcher(RegisterFragment.this));
        passwordField.addTextChangedListener(new FormTextWatcher(RegisterFragment.this));
        userNameField.addTextChangedListener(new FormTextWatcher(RegisterFragment.this));
        deviceNameField.addTextChangedListener(new FormTextWatcher(RegisterFragment.this));
		cameraButton.setOnClickListener(new CameraButtonClickListener(RegisterFragment.this));
        // The listeners are attached only after the fields are prefilled. The updateFormState call
        // that follows then sets the button from the filled values, overriding
        // setInProgress(false), which enables it unconditionally.
        registerButton.setOnClickListener(new RegisterButtonClickListener(RegisterFragment.this));

        // update the button state
        updateFormState();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (TextUtils.equals(uri.getScheme(), "gdata") && TextUtils.equals(uri.getHost(), "addDevice")) {
                String generatedToken = uri.getPath().replace("/", "");
                tokenField.setText(generatedToken);
                updateFormState();
            }
        }
    }

	/**
	 * Toggle button state.
	 */
	final void updateFormState() {
        // The name needs at least four characters: abc shows the hint and blocks registration,
        // while Pixel passes. The button also needs a non-empty token, username and password, and
        // no registration running.
        boolean deviceNameOk = !TextUtils.isEmpty(deviceNameField.getText()) && deviceNameField.getText().length() > 3;
        deviceNameHint.setVisibility(deviceNameOk ? View.GONE : View.VISIBLE);
		registerButton.setEnabled(!running && !TextUtils.isEmpty(tokenField.getText())
		        && !TextUtils.isEmpty(userNameField.getText()) && !TextUtils.isEmpty(passwordField.getText()) && deviceNameOk);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		final String token = tokenField.getText().toString();
		MyLog.d("save instance");
		// Logs only whether the token is empty, never its value.
		MyLog.d("TOKEN: " + (TextUtils.isEmpty(token) ? "<empty>" : "<hidden>"));
		outState.putBoolean(IS_RUNNING, running);

		// An empty token is not saved, so onCreateView finds no TOKEN key and starts with an empty
		// field unless the arguments supply a token.
		if (!TextUtils.isEmpty(token)) {
			MyLog.d("token is NOT empty");
			outState.putString(TOKEN, token);
		} else {
			MyLog.d("token is empty");
		}
	}

	/**
	 * Start the registration process.
	 */
    final void startRegistration() {
        // Marks the form as running first, so the button is disabled before any work starts.
        setInProgress(true);

        // remove common settings on first try
        mobileSecurityPreferences.setMMSCommonSettingsHash("");
        mobileSecurityPreferences.setMMSCommonSettingsETag("");

        // store updated portal password & username

        preferences.setWebPortalPassword(passwordField.getText().toString());
        preferences.setWebPortalUsername(userNameField.getText().toString());
        mobileSecurityPreferences.setMMSName(deviceNameField.getText().toString());
        // The application context is taken here because the background work may outlive this
        // fragment's activity.
        final Context context = getActivity().getApplicationContext();
        new Thread(new RegisterTask(RegisterFragment.this, context)).start();
    }

    /**
	 * Set the indeterminate progressbar and toggle the button state.
	 *
	 * @param inProgress
	 *            In progress
	 */
	private void setInProgress(boolean inProgress) {
        running = inProgress;
		// The progress bar is toggled only while attached to an activity; the button state is set
		// either way.
		if (getActivity() != null)
			((ActionBarActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(inProgress);

		// Clearing the flag re-enables the button without checking the fields.
		if (inProgress) {
			registerButton.setEnabled(false);
		} else {
			registerButton.setEnabled(true);
		}
	}

	/**
	 * Handle the result of the registration process.
	 * @param context the context
	 * @param registrationInfo the registration info
	 */
	final void onRegistrationResult(final Context context, final WebPortalClient.RegistrationInfo registrationInfo) {
		// Ends the in-progress state first, on success and on failure alike.
		setInProgress(false);
		if (registrationInfo != null && !registrationInfo.isError()) {		
			// store access key
			preferences.setWebPortalAccesskey(registrationInfo.getAccessKey());
			// enable web portal
			preferences.setWebPortalEnabled(true);

            // The activity is closed before syncing. The remaining steps use the passed context
            // and the preferences, so they do not need the activity.
            if(getActivity() != null)
                getActivity().finish();

			// force next sync
			preferences.setWebPortalLastSync(0);
			// start service and sync with portal
			WebPortalSyncService.startSync(context);

            // Send identification
            WebPortalSyncService.updateStatus(context, mobileSecurityPreferences.getDeviceInfected() != TaskIcon.DEVICE_INFECTED_STATE_NONE);

		} else {
			// A null result also lands here and shows the generic server error. Only the
			// MACHINE_NAME_IS_NOT_UNIQUE message, compared ignoring case, gets the
			// already-registered text.
			if (registrationInfo != null && registrationInfo.getErrorMessage().equalsIgnoreCase("MACHINE_NAME_IS_NOT_UNIQUE")) {
				errorMessage.setText(context.getText(R.string.ac_device_already_registered));
			} else {
				errorMessage.setText(context.getText(R.string.ac_server_error));
			}
		}
	}

	final void registerDevice(final Context context) {


		final WebPortalClient client = new WebPortalClient(context);
		
		// Registration is attempted only when the client reports no existing registration;
		// otherwise an empty message 0 goes to the handler, and RegisterHandler decides the
		// response.
		if (!client.isAlreadyRegistered()) {
			// client.register runs on the calling thread, so its result is wrapped in a runnable
			// instead of being applied here.
			final WebPortalClient.RegistrationInfo registrationInfo = client.register(tokenField.getText().toString());
            Runnable handlerRunnable = new RegisterResultRunnable(this, context, registrationInfo);

            // With an activity the runnable goes to that activity's UI thread; once the fragment
            // is detached, it is posted through the fragment's handler instead.
            if(getActivity() != null)
                getActivity().runOnUiThread(handlerRunnable);
            else
                handler.post(handlerRunnable);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

}
