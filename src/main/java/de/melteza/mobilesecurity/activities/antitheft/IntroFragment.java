package de.melteza.mobilesecurity.activities.antitheft;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import de.melteza.mobilesecurity.activities.help.Help;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;
import de.melteza.webportal.android.Preferences;

/**
 * The anti-theft setup: the SMS command password, the trusted phone number that gets the alerts,
 * the e-mail address for locations, uninstall protection and the action center. While the form
 * differs from the stored settings, the action bar offers save and cancel.
 */
public class IntroFragment extends Fragment {

	public static final int ACTION_MODE_ID_CLICK = 1200;
	public static final int ACTION_MODE_ID_CANCEL = 1201;
	private static final int TEST_EMAIL_ID = 1202;
	private static final int RESET_ID = 1203;
	private static final int HELP_ID = 1204;

	private static DialogFragment dialog;

	MobileSecurityPreferences protection;
	ProgressDialog progressDialog;
	CheckBox uninstallProtectionBox;
	private EditText passwordField;
	private EditText repeatPasswordField;
	private EditText phoneField;
	private EditText emailField;
	private boolean inActionMode = false;
	private String errorMessage = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		protection = new MobileSecurityPreferences(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.antitheft_intro_fragment, container, false);
		passwordField = (EditText) view.findViewById(R.id.antitheft_password);
		repeatPasswordField = (EditText) view.findViewById(R.id.antitheft_repeat_password);
		phoneField = (EditText) view.findViewById(R.id.antitheft_phone);
		emailField = (EditText) view.findViewById(R.id.antitheft_email);
		uninstallProtectionBox = (CheckBox) view.findViewById(R.id.antitheft_uninstall_protection);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.antitheft_test_email_progress));

		View actionCenter = view.findViewById(R.id.antitheft_action_center);
		if (protection.isActionCenterEnabled() && !new Preferences(getActivity()).isWebPortalEnabled())
			actionCenter.setOnClickListener(new IntroOpenActionManagerListener(this));
		else
			actionCenter.setVisibility(View.GONE);

		refreshUi();

		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshState();
			}
		};
		for (EditText field : new EditText[] { passwordField, repeatPasswordField, phoneField, emailField }) {
			field.addTextChangedListener(watcher);
			field.setOnClickListener(new IntroRefreshClickListener(this));
		}
		uninstallProtectionBox.setOnCheckedChangeListener(new UninstallProtectionToggleListener(this));
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (inActionMode) {
			inflater.inflate(R.menu.new_filter_bar, menu);
			RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.btnOk));
			LinearLayout buttons = (LinearLayout) actionView.findViewById(R.id.button_layout);
			((Button) buttons.getChildAt(2)).setText(R.string.dialog_done);
			buttons.getChildAt(2).setOnClickListener(new IntroActionModeClickListener(this));
			((Button) buttons.getChildAt(0)).setText(R.string.dialog_cancel);
			buttons.getChildAt(0).setOnClickListener(new IntroActionModeCancelListener(this));
		} else {
			if (!TextUtils.isEmpty(protection.getEmailForLocation()))
				menu.add(0, TEST_EMAIL_ID, 0, R.string.antitheft_test_email);
			menu.add(0, RESET_ID, 0, R.string.antitheft_reset);
			MenuItemCompat.setShowAsAction(menu.add(0, HELP_ID, 0, R.string.antitheft_help).setIcon(R.drawable.action_help),
					MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == TEST_EMAIL_ID) {
			progressDialog.show();
			new TestEmailTask(this).execute();
		} else if (item.getItemId() == RESET_ID) {
			closeDialog();
			dialog = GDDialogFragment.newInstance(getActivity(), getString(R.string.antitheft_reset),
					getString(R.string.antitheft_reset_text), getString(R.string.dialog_ok), getString(R.string.dialog_cancel),
					new IntroResetDialogListener(this), new IntroCloseDialogListener(this));
			dialog.show(getFragmentManager(), "RESET_DIALOG");
		} else if (item.getItemId() == HELP_ID) {
			startAntiTheftHelp(getActivity());
		} else {
			return false;
		}
		return true;
	}

	/**
	 * In action mode Back saves, as the save button does.
	 */
	public boolean onBackPressed() {
		if (inActionMode) {
			finishActionMode(getActivity(), ACTION_MODE_ID_CLICK);
			return true;
		}
		return false;
	}

	/**
	 * ACTION_MODE_ID_CANCEL drops the changes. ACTION_MODE_ID_CLICK stores them, or shows what is
	 * wrong and keeps them.
	 */
	public void finishActionMode(Activity activity, int code) {
		if (code == ACTION_MODE_ID_CLICK) {
			if (!"".equals(errorMessage)) {
				closeDialog();
				dialog = GDDialogFragment.newInstance(activity, getString(R.string.antitheft_settings), errorMessage,
						getString(R.string.dialog_ok), new DismissClickListener(this));
				dialog.show(getFragmentManager(), "ERROR_DIALOG");
				return;
			}
			save(activity);
		}
		refreshUi();
	}

	private void save(Activity activity) {
		String password = passwordField.getText().toString();
		boolean firstPassword = TextUtils.isEmpty(protection.getSMSCommandPassword());
		if (!TextUtils.isEmpty(password))
			protection.setSMSCommandPassword(activity, password);
		protection.setRemotePasswordResetSender(phoneField.getText().toString().trim());
		protection.setEmailForLocation(emailField.getText().toString().trim());

		// The first password switches the commands on; lock, wipe and password set need device
		// admin, which Intro.onActivityResult applies to all six once the user answered.
		if (firstPassword && !TextUtils.isEmpty(password)) {
			protection.setAllowRemoteLocate(true);
			protection.setAllowRemoteRing(true);
			protection.setAllowRemoteMute(true);
			if (DeviceAdmin.EXISTS && !DeviceAdmin.isActive(activity)) {
				DeviceAdmin.requestToAdd(activity);
			} else {
				protection.setAllowRemoteLock(DeviceAdmin.EXISTS);
				protection.setAllowRemoteWipe(DeviceAdmin.EXISTS);
				protection.setAllowDevicePasswordSet(DeviceAdmin.EXISTS);
			}
		}
	}

	/**
	 * Checks the form against the stored settings and shows or hides save and cancel.
	 */
	public void refreshState() {
		String password = passwordField.getText().toString();
		if (password.matches(".*\\D+.*")) {
			passwordField.setText(password.replaceAll("\\D", ""));
			passwordField.setSelection(passwordField.getText().length());
			return;
		}
		String email = emailField.getText().toString().trim();
		boolean changed = !TextUtils.isEmpty(password) || !TextUtils.isEmpty(repeatPasswordField.getText())
				|| !phoneField.getText().toString().trim().equals(protection.getRemotePasswordResetSender())
				|| !email.equals(protection.getEmailForLocation());

		errorMessage = "";
		if (!TextUtils.isEmpty(email) && !isValidEmailAddress(email))
			errorMessage = getString(R.string.antitheft_error_email);
		if (!TextUtils.isEmpty(password) || TextUtils.isEmpty(protection.getSMSCommandPassword())) {
			if (!password.equals(repeatPasswordField.getText().toString()))
				errorMessage = getString(R.string.antitheft_error_repeat_wrongly);
			if (!isPasswordSafe(password))
				errorMessage = getString(R.string.antitheft_error_password_too_simple);
		}

		ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
		if (changed != inActionMode && actionBar != null) {
			inActionMode = changed;
			if (changed)
				showCustomActionBarLayout(getActivity(), actionBar);
			else
				hideCustomActionBarLayout(getActivity(), actionBar);
		}
	}

	/**
	 * Clears the stored anti-theft setup: password, trusted number, e-mail and every command.
	 */
	public void resetValues() {
		protection.setSMSCommandPassword(getActivity(), "");
		protection.setRemotePasswordResetSender("");
		protection.setEmailForLocation("");
		protection.disableAllAntiTheftCommands();
	}

	/**
	 * Fills the form from the stored settings.
	 */
	public void refreshUi() {
		passwordField.setText("");
		repeatPasswordField.setText("");
		phoneField.setText(protection.getRemotePasswordResetSender());
		emailField.setText(protection.getEmailForLocation());
		uninstallProtectionBox.setChecked(protection.isUninstallProtectionEnabled());
		refreshState();
		getActivity().supportInvalidateOptionsMenu();
	}

	public static void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * At least four digits, not all the same and not a run such as 1234 or 4321.
	 */
	public static boolean isPasswordSafe(String password) {
		if (password == null || !password.matches("\\d{4,}"))
			return false;
		boolean same = true, up = true, down = true;
		for (int i = 1; i < password.length(); i++) {
			int step = password.charAt(i) - password.charAt(i - 1);
			same &= step == 0;
			up &= step == 1;
			down &= step == -1;
		}
		return !(same || up || down);
	}

	public static boolean isValidEmailAddress(String email) {
		return MyUtil.isEmailValid(email);
	}

	/**
	 * Swaps the title for the save and cancel buttons (the fragment's menu in action mode).
	 */
	public static void showCustomActionBarLayout(Activity activity, ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		((ActionBarActivity) activity).supportInvalidateOptionsMenu();
	}

	public static void hideCustomActionBarLayout(Activity activity, ActionBar actionBar) {
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		((ActionBarActivity) activity).supportInvalidateOptionsMenu();
	}

	public static void startAntiTheftHelp(Activity activity) {
		Intent helpIntent = new Intent(activity, Help.class);
		helpIntent.putExtra("helpTitle", activity.getString(R.string.antitheft_help));
		helpIntent.putExtra("helpBody", "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head>"
				+ "<body>" + MyUtil.getStringAppNameReplaced(activity, R.string.antitheft_help_text) + "</body></html>");
		activity.startActivity(helpIntent);
	}
}
