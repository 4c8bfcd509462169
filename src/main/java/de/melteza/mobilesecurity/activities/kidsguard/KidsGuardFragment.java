/*
 * Options screen for the kids-guard modes. It shows toddler and teenager toggles whose state and
 * listeners depend on whether app protection is set up, and a numpad leave dialog in which the
 * parents' password turns the feature off. onResume reads the preferences each time the screen
 * returns and wires the toggles and configure links to listener classes that receive this
 * fragment. Those listeners and the dialogs share its package-visible fields, such as
 * parentsPassword, the toggles and leaveDialog. The instance is retained, so onDetach records
 * which of its six dialogs were open and onAttach rebuilds them through showDialog.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.melteza.mobilesecurity.activities.usagecontrol.GDataLockscreenActivity;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.List;

public class KidsGuardFragment extends Fragment {
	MobileSecurityPreferences preferences;
	ToggleButton toddlerToggle = null;
	ToggleButton teenagerToggle = null;
	boolean preferredHomeIsKidsGuard;
	/**
	 * This is only a default. onResume replaces it with the stored parents' password whenever app
	 * protection counts as configured, and PasswordEnteredListener compares the numpad entry
	 * against it.
	 */
	String parentsPassword = "0000";
	/**
	 * Each WasShowing flag is set in onDetach and cleared at the end of onAttach after the
	 * matching dialog is shown again; the flags outlive the old activity only because the instance
	 * is retained.
	 */
	boolean homeHintDialogWasShowing = false;
	boolean leaveDialogWasShowing = false;
	boolean forgotPasswordDialogWasShowing = false;
	boolean securityQuestionDialogWasShowing = false;
	boolean resendDialogWasShowing = false;
	boolean emailProgressDialogWasShowing = false;
	static int instanceCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = new MobileSecurityPreferences(getActivity());
		setHasOptionsMenu(true);

		// The flag is set only after initializeDatabase returns, so if initialization throws, the
		// flag stays unset and the next onCreate tries again.
		if (!preferences.isKidsguardInitialized()) {
			Configuration.initializeDatabase(getActivity());
			preferences.setKidsguardInitialized(true);
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.kidsguard_options_fragment,
				container, false);

		new BasePreferences(getActivity());
		MyUtil.setAppFont(
				v,
				TypeFaces.getTypeFace(getActivity().getApplicationContext(),
						preferences.getApplicationFont()));

		// When the teenager UI is off, its label, toggle, text and configure link are all set to
		// GONE, so the layout closes the gap.
		if (!preferences.isTeenagerUiEnabled()) {
			hideTeenagerOptions(v);
		}
		
		// Keeping the instance across activity recreation is what lets the dialog fields and
		// WasShowing flags survive from onDetach to onAttach.
		setRetainInstance(true);

		return v;
	}

	private void hideTeenagerOptions(View v) {
		v.findViewById(R.id.kidsguard_options_teenager_label)
				.setVisibility(View.GONE);
		v.findViewById(R.id.kidsguard_options_teenager).setVisibility(
				View.GONE);
		v.findViewById(R.id.kidsguard_options_teenager_text).setVisibility(
				View.GONE);
		v.findViewById(R.id.kidsguard_options_teenager_configure)
				.setVisibility(View.GONE);

	}

	/**
	 * Copies the answer, custom question, question value, e-mail and password from the
	 * app-protection settings into their parents' counterparts. getSelectedQuestionText,
	 * onHintClick and onResume read only the parents' values. The password accessors take the
	 * activity, so this must run while attached.
	 */
	final void copyAppProtectionToParents() {
		preferences.setParentsAppProtectionAnswer(preferences
				.getAppProtectionAnswer());
		preferences
				.setParentsAppProtectionCustomQuestion(preferences
						.getAppProtectionCustomQuestion());
		preferences.setParentsAppProtectionQuestion(preferences
				.getAppProtectionQuestion());
		preferences.setParentsAppProtectionEmail(preferences
				.getAppProtectionEmail());
		preferences.setParentsAppProtectionPassword(getActivity(),
				preferences.getAppProtectionPassword(getActivity()));
	}

	/**
	 * Order matters. First protection and teenager mode are switched off, then the host's spinner
	 * is shown (the host must be an ActionBarActivity or the cast throws; onResume hides the
	 * spinner again). Then the Private profile is applied, the lock-screen activity is disabled,
	 * the main screen is told to finish, the home screen is launched and this activity finishes.
	 */
	final void disableKidsGuard() {
		preferences.setAppProtectionActivated(false);
		preferences.setKidsguardTeenagerActive(false);

		((ActionBarActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(true);
		new ProfileSelector(getActivity()).apply("Private");
		// DONT_KILL_APP keeps the running process alive while the component is switched off, so
		// the code after this call still runs.
		getActivity().getPackageManager().setComponentEnabledSetting(
				new ComponentName(getActivity(),
						GDataLockscreenActivity.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		Intent intent = new Intent();
		// A local broadcast reaches only receivers registered with LocalBroadcastManager in this
		// process for the action FINISH_MAIN.
		intent.setAction("FINISH_MAIN");
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		Intent selectorIntent = new Intent(Intent.ACTION_MAIN);
		selectorIntent.addCategory(Intent.CATEGORY_HOME);
		// The home intent is started from a fragment, so NEW_TASK puts the home screen in its own
		// task rather than on top of this one.
		selectorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(selectorIntent);
		getActivity().finish();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The leave dialog is rebuilt through showDialog(1) so that its layout and numpad
		// listeners are wired again. The other dialogs are rebuilt the same way for the new activity.
		if (leaveDialogWasShowing) {
			showDialog(1);
		}
		if (homeHintDialogWasShowing) {
			showDialog(2);
		}
		if (forgotPasswordDialogWasShowing) {
			showDialog(5);
		}
		if (securityQuestionDialogWasShowing) {
			showDialog(4);
		}
		if (resendDialogWasShowing) {
			showDialog(3);
		}
		if (emailProgressDialogWasShowing) {
			showDialog(6);
		}
		homeHintDialogWasShowing = false;
		leaveDialogWasShowing = false;
		forgotPasswordDialogWasShowing = false;
		securityQuestionDialogWasShowing = false;
		resendDialogWasShowing = false;
		emailProgressDialogWasShowing = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		
		// A null field means that dialog was never built. Open dialogs are dismissed here so they
		// do not stay attached to the window of the departing activity.
		homeHintDialogWasShowing = (null != homeHintDialog && homeHintDialog.isShowing());
		leaveDialogWasShowing = (null != leaveDialog && leaveDialog.isShowing());
		forgotPasswordDialogWasShowing = (null != forgotPasswordDialog && forgotPasswordDialog.isShowing());
		securityQuestionDialogWasShowing = (null != securityQuestionDialog && securityQuestionDialog.isShowing());
		emailProgressDialogWasShowing = (null != emailProgressDialog && emailProgressDialog.isShowing());
		resendDialogWasShowing = (null != resendDialog && resendDialog.isShowing());

		if (homeHintDialogWasShowing) {
			homeHintDialog.dismiss();
		}
		if (forgotPasswordDialogWasShowing) {
			forgotPasswordDialog.dismiss();
		}
		if (securityQuestionDialogWasShowing) {
			securityQuestionDialog.dismiss();
		}
		if (leaveDialogWasShowing) {
			leaveDialog.dismiss();
		}
		if (emailProgressDialogWasShowing) {
			emailProgressDialog.dismiss();
		}
		if (resendDialogWasShowing) {
			resendDialog.dismiss();
		}
	}

	private AlertDialog homeHintDialog;
	Dialog leaveDialog;
	private AlertDialog forgotPasswordDialog;
	AlertDialog securityQuestionDialog;
	AlertDialog emailProgressDialog;
	private AlertDialog resendDialog;

	/**
	 * Builds, shows and stores the dialog for id: 1 is the leave numpad, 2 the home hint, 3 resend
	 * by e-mail, 4 the security question, 5 the choice between e-mail and question, 6 the sending
	 * progress. An unknown id shows nothing and returns null. Every call builds a new dialog and
	 * overwrites the field.
	 */
	final Dialog showDialog(int id) {
		Dialog dialog = null;
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		switch (id) {
		case 1: // leave dialog with numpad
			View layout = LayoutInflater.from(getActivity()).inflate(
					R.layout.kidsguard_leave, null);
			leaveDialog = new Dialog(getActivity());
			// requestWindowFeature has to come before setContentView, or Android throws when the
			// feature is requested after content is set.
			leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			leaveDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			// A color of 0 is fully transparent, so only the inflated layout is drawn and no
			// dialog frame shows around it.
			leaveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			leaveDialog.setContentView(layout);

			TextView leave = (TextView) layout
					.findViewById(R.id.kidsguard_leave_hint);
			leave.setOnClickListener(new KidsGuardHintClickListener(this));

			Button btnUnlock = (Button) layout.findViewById(R.id.buttonUnlock);
			btnUnlock.setOnClickListener(new PasswordEnteredListener(this));
			// initNumpad keeps static references to this layout's password views, so the most
			// recently built leave dialog is the one the numpad drives. PasswordEnteredListener
			// reads the same textViewPassword through leaveDialog.
			NumpadHelper.initNumpad(layout);

			// Of the dialogs built here, only the leave dialog can be closed by tapping outside;
			// the others require a button.
			leaveDialog.setCanceledOnTouchOutside(true);
			leaveDialog.show();

			dialog = leaveDialog;
			break;
		case 2: // home hint dialog
			homeHintDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.kidsguard_home_hint_title)
					.setMessage(Html.fromHtml(getString(R.string.kidsguard_home_hint)))
					.setCancelable(false)
					.setPositiveButton(R.string.dialog_ok,
							new KidsGuardSetupConfirmListener(this))
					.setNegativeButton(R.string.dialog_cancel,
							new KidsGuardDisableDialogListener(this)).create();
			homeHintDialog.setCanceledOnTouchOutside(false);
			homeHintDialog.show();

			dialog = homeHintDialog;
			break;
		case 5: // forgot password: choose e-mail or security question
			forgotPasswordDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.applock_forgot_password_title)
					.setMessage(R.string.applock_choose_text)
					.setPositiveButton(R.string.applock_choose_email_bt,
							new ToddlerDialogPositiveListener(this))
					.setNeutralButton(R.string.applock_choose_question_bt,
							new TeenagerDialogPositiveListener(this))
					.setNegativeButton(R.string.dialog_cancel_short,
							new KidsGuardDialogDismissListener(this)).create();
			forgotPasswordDialog.setCanceledOnTouchOutside(false);
			forgotPasswordDialog.show();

			dialog = forgotPasswordDialog;
			break;
		case 3: // resend password by e-mail
			resendDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.applock_password_title)
					.setMessage(R.string.applock_resend_text)
					.setPositiveButton(R.string.applock_resend_bt,
							new ResetPasswordEmailListener(this))
					.setNegativeButton(R.string.dialog_cancel,
							new TeenagerDialogNeutralListener(this))
					.setOnCancelListener(new TeenagerDialogCancelListener(this))
					.create();
			resendDialog.setCanceledOnTouchOutside(false);
			resendDialog.show();

			dialog = resendDialog;
			break;
		case 4: // security question
			// The question line is filled through getSelectedQuestionText, so it shows either a
			// predefined question or the parents' own text.
			View layout2 = inflater.inflate(R.layout.applock_question, null);
			((TextView) layout2.findViewById(R.id.applock_question_text))
					.setText(getSelectedQuestionText());
			securityQuestionDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.applock_security_question_title)
					.setView(layout2)
					.setPositiveButton(R.string.dialog_ok,
							new DeactivateTeenagerAnswerListener(this))
					.setNegativeButton(R.string.dialog_cancel,
							new ToddlerDialogNeutralListener(this))
					.setOnCancelListener(new ToddlerDialogCancelListener(this))
					.create();
			securityQuestionDialog.setCanceledOnTouchOutside(false);
			securityQuestionDialog.show();

			dialog = securityQuestionDialog;
			break;
		case 6: // progress while sending the e-mail
			// The progress dialog is indeterminate and has an empty title. It fits the AlertDialog
			// field because ProgressDialog extends AlertDialog.
			emailProgressDialog = ProgressDialog.show(getActivity(), "",
					getString(R.string.applock_progress_sending_email), true);
			dialog = emailProgressDialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Question values "1" to "4" select indexes 0 to 3 of applock_questions; for example "3" gives
	 * the third predefined question. Any other value keeps the custom question text.
	 */
	private String getSelectedQuestionText() {
		String questionText = preferences.getParentsAppProtectionCustomQuestion();
		if ("1".equals(preferences.getParentsAppProtectionQuestion())) {
			questionText = getResources().getStringArray(R.array.applock_questions)[0];
		} else if ("2".equals(preferences.getParentsAppProtectionQuestion())) {
			questionText = getResources().getStringArray(R.array.applock_questions)[1];
		} else if ("3".equals(preferences.getParentsAppProtectionQuestion())) {
			questionText = getResources().getStringArray(R.array.applock_questions)[2];
		} else if ("4".equals(preferences.getParentsAppProtectionQuestion())) {
			questionText = getResources().getStringArray(R.array.applock_questions)[3];
		}

		return questionText;
	}

	/**
	 * Chooses the recovery dialog from the parents' settings. With both e-mail and question it
	 * shows dialog 5 to choose. With only the question it shows 4, with only the e-mail 3, and
	 * with neither nothing.
	 */
	public void onHintClick(View v) {
		String email = preferences.getParentsAppProtectionEmail();
		String questionValue = preferences.getParentsAppProtectionQuestion();
		String question = preferences.getParentsAppProtectionCustomQuestion();
		String answer = preferences.getParentsAppProtectionAnswer();
		boolean hasEmail = !"".equals(email);
		// An answer is required, and a custom-question choice with empty text does not count.
		// Example: the answer is set and the value equals the custom marker with question "",
		// giving false; with value "2" instead it is true.
		boolean hasSecurityQuestion = !"".equals(answer)
				&& !("".equals(question) && getString(
						R.string.applock_custom_question_value).equals(
						questionValue));
		if (hasEmail || hasSecurityQuestion) {
			if (hasEmail && hasSecurityQuestion) {
				showDialog(5);
			} else if (hasSecurityQuestion) {
				showDialog(4);
			} else if (hasEmail) {
				showDialog(3);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((ActionBarActivity) getActivity())
				.setSupportProgressBarIndeterminateVisibility(false);

		// getView is non-null here because onResume runs after onCreateView has returned the
		// layout.
		TextView optionsToddlerConfigure = (TextView) getView()
				.findViewById(R.id.kidsguard_options_toddler_configure);
		TextView optionsTeenagerConfigure = (TextView) getView()
				.findViewById(R.id.kidsguard_options_teenager_configure);

		// The underline flag is OR-ed onto the existing paint flags so that flags already set stay
		// in place.
		optionsToddlerConfigure
				.setPaintFlags(optionsToddlerConfigure.getPaintFlags()
						| Paint.UNDERLINE_TEXT_FLAG);
		optionsTeenagerConfigure
				.setPaintFlags(optionsTeenagerConfigure.getPaintFlags()
						| Paint.UNDERLINE_TEXT_FLAG);

		TextView tvIntro = (TextView) getView().findViewById(
				R.id.kidsguard_options_intro_text);

		LinearLayout optionsToddlerLayout = (LinearLayout) getView()
				.findViewById(R.id.kidsguard_toddler);

		toddlerToggle = (ToggleButton) getView().findViewById(
				R.id.kidsguard_options_toddler);
		teenagerToggle = (ToggleButton) getView().findViewById(
				R.id.kidsguard_options_teenager);

		// Only the Private profile can count as unconfigured, and only when the password is empty
		// or both the e-mail and the answer are empty. Example: Private, password set, e-mail
		// empty, answer set gives true. Any other profile is always true.
		boolean appLockConfigured = !(preferences.getProfile().equals("Private")
				&& (TextUtils.isEmpty(preferences
						.getAppProtectionPassword(getActivity())) || (TextUtils
						.isEmpty(preferences.getAppProtectionEmail()) && TextUtils
						.isEmpty(preferences.getAppProtectionAnswer()))));

		// Without a configured app lock, both toggles are forced off and every click goes to
		// settings listeners instead of changing a mode.
		if (!appLockConfigured) {

			optionsToddlerConfigure
					.setText(R.string.kidsguard_applock_configuration);
			optionsTeenagerConfigure
					.setText(R.string.kidsguard_applock_configuration);
			tvIntro.setText(R.string.kidsguard_subtitle_no_applock);

			toddlerToggle.setChecked(false);
			teenagerToggle.setChecked(false);

			optionsToddlerConfigure
					.setOnClickListener(new KidsGuardSettingsClickListener(this));
			optionsTeenagerConfigure
					.setOnClickListener(new KidsGuardSettingsOpenListener(this));
			toddlerToggle.setOnClickListener(new KidsGuardSettingsUncheckListener(this));
			teenagerToggle.setOnClickListener(new KidsGuardSettingsUncheckAltListener(this));
		} else {

			optionsToddlerConfigure
					.setText(R.string.kidsguard_toddler_configuration);
			optionsTeenagerConfigure
					.setText(R.string.kidsguard_teenager_configuration);

			// The password is reloaded on every resume, so a change made in settings applies the
			// next time the leave dialog is used.
			parentsPassword = preferences.getParentsAppProtectionPassword(getActivity());
			toddlerToggle.setChecked(preferences.isKidsguardToddlerActive());
			teenagerToggle.setChecked(preferences.isKidsguardTeenagerActive());

			// While teenager mode is active, the toddler toggle is disabled and its row hidden. In
			// that case the configure links keep whatever listeners they already had.
			toddlerToggle.setEnabled(!preferences.isKidsguardTeenagerActive());
			if (!preferences.isKidsguardTeenagerActive()) {
				optionsToddlerLayout.setVisibility(View.VISIBLE);
				tvIntro.setText(R.string.kidsguard_subtitle);
				optionsToddlerConfigure
						.setOnClickListener(new KidsGuardToddlerSwitchListener(this));
				optionsTeenagerConfigure
						.setOnClickListener(new KidsGuardTeenagerSwitchListener(this));
			} else {
				optionsToddlerLayout.setVisibility(View.GONE);
				tvIntro.setText(R.string.kidsguard_subtitle_teenager_on);
			}

			PackageManager packageManager = getActivity().getPackageManager();
			String myPackageName = getActivity().getPackageName();
			// The flag is reset before the scan so a removed preference is noticed. In the
			// unconfigured branch it keeps its previous value.
			preferredHomeIsKidsGuard = false;
			List<IntentFilter> filters = new ArrayList<IntentFilter>();
			List<ComponentName> activities = new ArrayList<ComponentName>();
			// Restricting the lookup to this package's name returns only preferred-activity
			// entries that belong to it, and only their class names are compared.
			packageManager.getPreferredActivities(filters, activities,
					myPackageName);

			for (ComponentName prefActivity : activities) {
				if (prefActivity
						.getClassName()
						.equals(KidsGuardHome.class.getName())) {
					preferredHomeIsKidsGuard = true;
				}
			}

			toddlerToggle.setOnClickListener(new ToddlerToggleListener(this));
			teenagerToggle.setOnClickListener(new TeenagerToggleListener(this));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Menu.NONE is 0, so this case matches item id 1121.
		case Menu.NONE + 1121:
			MyUtil.startActivity(getActivity(), ParentsPreferences.class);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

/**
 * Handles the Unlock button of the leave dialog. It reads the numpad text from leaveDialog, so it
 * must only run while that dialog exists.
 */
public static class PasswordEnteredListener implements View.OnClickListener {

	final KidsGuardFragment fragment;
	
	public PasswordEnteredListener(KidsGuardFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		NumpadHelper.vibrate(v);

		View v2 = fragment.leaveDialog.findViewById(R.id.textViewPassword);
		String text = ((TextView) v2).getText().toString();

		// A match unchecks the teenager toggle before disableKidsGuard runs. A non-empty mismatch
		// starts a LockoutCountdownTask, and an empty entry does nothing.
		if (text.equals(fragment.parentsPassword)) {
			fragment.teenagerToggle.setChecked(false);
			fragment.disableKidsGuard();
		} else {
			if (text != null && !text.equals("")) {
				new LockoutCountdownTask(fragment, false).execute();
			}
		}
	}

}
}
