/*
 * Edits the app lock settings: a numeric unlock password with a repeat field, a recovery email, a
 * security question with an optional custom text and an answer, plus switches for app lock and the
 * accessibility service. onCreateView binds the views, fills them from MobileSecurityPreferences,
 * attaches listeners and calls updateState. updateState validates the input, applies the per-field
 * permission bits and shows or hides a save/cancel action bar. finishActionMode then resets the
 * fields, shows an error dialog, or writes the values back through savePreferences. The view
 * references, the dialog, the fragment manager and the change and error flags are static, so all
 * instances of the class share them; the Settings activity also calls the static accessibility
 * helpers.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.antitheft.IntroFragment;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

public class SettingsFragment extends Fragment {

    /**
     * onBackPressed passes this code to finishActionMode. Any code other than discardItemId (1103)
     * takes the save path there.
     */
    static int actionModeCode = 1100;
    /**
     * Menu item ids added in onCreateOptionsMenu and matched again in onOptionsItemSelected and
     * onResume.
     */
    private static int emailTestItemId = 1101;
    private static int helpItemId = 1102;
    static int discardItemId = 1103;
    /**
     * Set in onCreate from the host activity and later used to show the error dialog in
     * finishActionMode.
     */
    private static FragmentManager fragmentManager;
    private static MenuItem emailTestMenuItem = null;
    private static MenuItem saveMenuItem = null;
    private static EditText passwordField = null;
    private static EditText emailField = null;
    private static TextView emailLabel = null;
    private static Spinner questionSpinner = null;
    private static EditText customQuestionField = null;
    private static EditText answerField = null;
    /**
     * updateState writes these three flags and finishActionMode reads them, so updateState must
     * run after the last edit for finishActionMode to act on current data.
     */
    private static String errorMessage = "";
    private static boolean hasError = false;
    private static boolean hasChanges = false;
    /**
     * Holds the error dialog currently shown, so finishActionMode can dismiss an old one before
     * showing a new one, and closeDialog can dismiss it from outside.
     */
    static DialogFragment dialog = null;
    ActionBar supportActionBar;
    ProgressDialog progressDialog;
    CheckBox appLockCheckBox = null, accessibilityCheckBox = null;
    private TextView accessibilityLabel = null;
    private EditText repeatPasswordField = null;
    MobileSecurityPreferences preferences = null;
    View rootView = null;
    Menu menu = null;
    /**
     * Set by updateState while unsaved changes exist. It decides which menu onCreateOptionsMenu
     * builds and whether onBackPressed consumes the key.
     */
    private boolean inActionMode = false;
    /**
     * Read from the boolean intent extra "gsc"; when true, onCreateView hides the app lock and
     * accessibility switch layouts.
     */
    private boolean fromGsc = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The cast below requires the host to be an ActionBarActivity; otherwise a
        // ClassCastException is thrown here.
        fragmentManager = getActivity().getSupportFragmentManager();
        supportActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        Bundle bundle = getActivity().getIntent().getExtras();
        if(bundle != null) {
            fromGsc = bundle.getBoolean("gsc");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        preferences = new MobileSecurityPreferences(getActivity());
        // Outside save/cancel mode the menu holds the help item and possibly the email test item.
        // The value 1 passed to setShowAsAction is SHOW_AS_ACTION_IF_ROOM.
        if (!inActionMode) {
            // show the email test item only if an email is set and permitted; help is always shown
            if (!TextUtils.isEmpty(preferences.getAppProtectionEmail()) && (preferences.getApplockPermissions() &
                    0x80) != 0) {
                MenuItemCompat.setShowAsAction(menu.add(0, emailTestItemId, 0, R.string.applock_email_test)
                        .setIcon(R.drawable.action_email), 1);
            }
            MenuItemCompat.setShowAsAction(menu.add(0, helpItemId, 0, R.string.applock_help)
                    .setIcon(R.drawable.action_help), 1);
        } else {
            // In save/cancel mode the action bar shows the new_filter_bar layout instead, and its
            // buttons are relabelled.
            inflater.inflate(R.menu.new_filter_bar, menu);
            MenuItem btnOk = menu.findItem(R.id.btnOk);
            // If the layout has no btnOk item, the method returns before calling
            // super.onCreateOptionsMenu.
            if (btnOk == null) return;
            RelativeLayout actionView = (RelativeLayout) MenuItemCompat.getActionView(btnOk);
            LinearLayout myButtonLayout = (LinearLayout) actionView.findViewById(R.id.button_layout);
            // The buttons are picked by position inside button_layout, child 2 and child 0, so
            // reordering that layout changes which listener each label gets.
            Button btnOkayBtn = (Button) myButtonLayout.getChildAt(2);
            if (btnOkayBtn != null) {
                btnOkayBtn.setText(getString(R.string.applock_save));
                btnOkayBtn.setOnClickListener(new ActionModeCancelClickListener(this));
            }
            Button btnCancel = (Button) myButtonLayout.getChildAt(0);
            if (btnCancel != null) {
                btnCancel.setText(getString(R.string.dialog_cancel));
                btnCancel.setOnClickListener(new ActionModeDoneClickListener(this));
            }

        }
        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the two items this fragment added are handled. Any other id returns false so that
        // other handlers can process it.
        boolean result = true;

        if (item.getItemId() == emailTestItemId) {
            testEmail();
        } else if (item.getItemId() == helpItemId) {
            // start help
            SelectionFragment.startApplockHelp(getActivity());
        } else result = false;

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is cached and reused, so view binding, listeners and the initial field
        // values run only once per fragment instance.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(R.layout.applock_settings_fragment, container, false);
        preferences = new MobileSecurityPreferences(getActivity().getApplicationContext());
        // Applies the font chosen in the preferences to every view under the root.
        Typeface typeface = TypeFaces.getTypeFace(getActivity().getApplicationContext(), preferences
                .getApplicationFont());
        MyUtil.setAppFont(rootView, typeface);
        bindViews();
        if(fromGsc){
            rootView.findViewById(R.id.appLockLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.accServiceLayout).setVisibility(View.GONE);
        }

        passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // The phone input type brings up a numeric keypad. updateState still strips any non-digit
        // that gets in.
        passwordField.setInputType(InputType.TYPE_CLASS_PHONE);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        repeatPasswordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        repeatPasswordField.setInputType(InputType.TYPE_CLASS_PHONE);
        repeatPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Created here and shown by testEmail, so testEmail needs onCreateView to have run first.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.applock_progress_sending_email));

        // get default settings values from preferences
        populateFields();

        // set up listeners
        setListeners();

        // show the long texts on extra large screens, otherwise offer them via the intro text
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            setLongIntroTexts();
        } else {
            TextView introText = (TextView) rootView.findViewById(R.id.applock_intro_text);
            String introTextString = introText.getText().toString();
            String moreString = " " + getString(R.string.detailed_texts);
            // Appends a space and the detailed_texts string, then colours that tail red and makes
            // it italic. For example, an intro of length 12 and a tail of length 5 gives spans
            // from index 12 to 17.
            SpannableStringBuilder stringSpannableStringBuilder = new SpannableStringBuilder(introTextString +
                    moreString);
            stringSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), introTextString.length(),
                    introTextString.length() + moreString.length(), 0);
            stringSpannableStringBuilder.setSpan(new StyleSpan(Typeface.ITALIC), introTextString.length(),
                    introTextString.length() + moreString.length(), 0);
            introText.setText(stringSpannableStringBuilder);
            // On smaller screens, tapping the intro text is how the detailed texts are reached.
            introText.setOnClickListener(new SettingsButtonClickListener(this));
        }

        // disable saving data and enabling app lock if necessary, hide empty option menu items
        updateState();
        return rootView;
    }

    public boolean onBackPressed() {
        // Returns true only when save/cancel mode was open. finishActionMode then receives
        // actionModeCode, which is not discardItemId, so back takes the save path: it saves, or
        // shows the error dialog.
        boolean result = true;
        if (inActionMode) {
            finishActionMode(getActivity(), actionModeCode);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // after KitKat, app lock is deactivated while the accessibility service is disabled
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && !isAccessibilityEnabled(getActivity()
                .getApplicationContext())) {
            preferences.setAppProtectionActivated(false);
        }
        appLockCheckBox.setChecked(preferences.isAppProtectionActivated());
        accessibilityCheckBox.setChecked(isAccessibilityEnabled(getActivity().getApplicationContext()));
        // The menu is null if onCreateOptionsMenu has not run yet; in that case the email test
        // item is left alone.
        emailTestMenuItem = (menu == null) ? null : menu.findItem(emailTestItemId);

        if (emailTestMenuItem != null) {
            if (TextUtils.isEmpty(preferences.getAppProtectionEmail())) {
                emailTestMenuItem.setVisible(false);
            } else {
                emailTestMenuItem.setVisible((preferences.getApplockPermissions() & 0x80) != 0);
            }
        }
    }

    /**
     * Replaces four short texts with their long versions; rootView must already be inflated.
     */
    final void setLongIntroTexts() {
        ((TextView) rootView.findViewById(R.id.applock_intro_text)).setText(getString(R.string.applock_intro_long));
        ((TextView) rootView.findViewById(R.id.applock_password_text)).setText(getString(R.string
                .applock_password_long));
        ((TextView) rootView.findViewById(R.id.applock_email_text)).setText(getString(R.string.applock_email_long));
        ((TextView) rootView.findViewById(R.id.applock_question_text)).setText(getString(R.string
                .applock_question_text_long));
    }

    private void populateFields() {

        // checkboxes
        appLockCheckBox.setChecked(preferences.isAppProtectionActivated());
        accessibilityCheckBox.setChecked(isAccessibilityEnabled(getActivity().getApplicationContext()));

        // set user email
        // if empty, use the first registered account name of the device
        String email = preferences.getAppProtectionEmail();
        // Only an exactly empty stored email is replaced, with the device's first registered
        // account name. That name is trimmed and saved straight away, so the default is written
        // without a save from the user.
        if ("".equals(email)) {
            email = MyUtil.getFirstRegisteredAccountName(getActivity());
            preferences.setAppProtectionEmail((email == null) ? null : email.trim());
        }
        emailField.setText((email == null) ? null : email.trim());

        answerField.setText(preferences.getAppProtectionAnswer());
        customQuestionField.setText(preferences.getAppProtectionCustomQuestion());

        // mark last selected question in list constants
        String[] questionsKeys = getResources().getStringArray(R.array.applock_question_values);
        // The loop does not break, so the last matching key wins. If no key matches, the spinner
        // keeps its current selection.
        for (int i = 0; i < questionsKeys.length; i++) {
            if (questionsKeys[i].equals(preferences.getAppProtectionQuestion())) {
                questionSpinner.setSelection(i);
            }
        }

    }

    /**
     * Returns true only if the global accessibility setting is 1 and the enabled services list
     * holds this app's GdAccessibilityService. If either setting is missing, the result stays
     * false.
     */
    public static boolean isAccessibilityEnabled(Context context) {

        int accessibilityEnabled = 0;
        boolean isEnabled = false;

        // Two forms of the component name are accepted, the fully qualified class and the short
        // ".services" form. For package p they are
        // p/de.melteza.mobilesecurity.services.GdAccessibilityService and
        // p/.services.GdAccessibilityService.
        final String service = context.getPackageName() + "/" + "de.melteza.mobilesecurity.services" +
                ".GdAccessibilityService";
        final String service2 = context.getPackageName() + "/" + ".services.GdAccessibilityService";

        ContentResolver contentResolver = context.getContentResolver();

        try {
            // A missing setting leaves the value at 0, which is treated as disabled.
            accessibilityEnabled = android.provider.Settings.Secure.getInt(contentResolver,
                    android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (android.provider.Settings.SettingNotFoundException ignored) {
        }

        if (accessibilityEnabled == 1) {

            String serviceSetting = android.provider.Settings.Secure.getString(contentResolver,
                    android.provider.Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (serviceSetting != null) {
                // ENABLED_ACCESSIBILITY_SERVICES is a colon separated list of component names.
                // Each entry is compared ignoring case, and the loop stops at the first match.
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                splitter.setString(serviceSetting);

                while (splitter.hasNext()) {
                    String componentName = splitter.next();
                    if (service.equalsIgnoreCase(componentName) || service2.equalsIgnoreCase(componentName)) {
                        isEnabled = true;
                        break;
                    }
                }
            }
        }

        return isEnabled;
    }

    private void setListeners() {
        appLockCheckBox.setOnCheckedChangeListener(new AppLockCheckedListener(this));

        // One listener instance serves both the checkbox and its label, so both react the same
        // way.
        AccessibilityInfoClickListener accessibilityInfoClickListener = new AccessibilityInfoClickListener(this);
        accessibilityCheckBox.setOnClickListener(accessibilityInfoClickListener);
        accessibilityLabel.setOnClickListener(accessibilityInfoClickListener);

        passwordField.addTextChangedListener(new InputTextWatcher(this));

        repeatPasswordField.addTextChangedListener(new InputTextWatcher(this));

        emailField.addTextChangedListener(new InputTextWatcher(this));
        // The email label text has the app name substituted in.
        emailLabel.setText(MyUtil.getStringAppNameReplaced(getActivity(), R.string.applock_email));

        customQuestionField.addTextChangedListener(new InputTextWatcher(this));

        answerField.addTextChangedListener(new InputTextWatcher(this));

        questionSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));

    }

    public static void showAccessibilityInfoDialog(FragmentActivity activity, int dialogCode) {
        // The dialog cannot be cancelled, so it closes only through its buttons. It is shown under
        // the tag AccessibilityInfoDialog, and dialogCode is handed to it unchanged.
        DialogFragment dialog = new AccessibilityInfoDialog(new AccessibilitySettingsListener(activity), dialogCode);
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), "AccessibilityInfoDialog");
    }

    /**
     * Most of these references are static fields, so each new view that is bound replaces the ones
     * shared by all instances.
     */
    private void bindViews() {
        appLockCheckBox = (CheckBox) rootView.findViewById(R.id.applock_checkbox);
        accessibilityCheckBox = (CheckBox) rootView.findViewById(R.id.accessiblity_checkbox);

        accessibilityLabel = (TextView) rootView.findViewById(R.id.accessiblity_checkbox_label);
        passwordField = (EditText) rootView.findViewById(R.id.applock_password);
        repeatPasswordField = (EditText) rootView.findViewById(R.id.applock_repeat_password);
        emailField = (EditText) rootView.findViewById(R.id.applock_email);
        emailLabel = (TextView) rootView.findViewById(R.id.applock_email_text);
        questionSpinner = (Spinner) rootView.findViewById(R.id.applock_question);
        customQuestionField = (EditText) rootView.findViewById(R.id.applock_custom_question);
        answerField = (EditText) rootView.findViewById(R.id.applock_answer);
    }

    final void updateState() {

        // The message is cleared on each run, so only errors in the current input remain.
        errorMessage = "";
        // keep only digits in the password field
        if (passwordField.getText().toString().matches(".*\\D+.*")) {
            // Removes every non-digit and moves the cursor to the end. For example, "12a3" becomes
            // "123" with the cursor at position 3.
            passwordField.setText(passwordField.getText().toString().replaceAll("\\D", ""));
            passwordField.setSelection(passwordField.getText().length());
        }

        boolean arePasswordsEqual = false, passwordSet = false, passwordSafe = false, showPassword
                = false, emailChanged = false, questionChanged = false, customQuestionChanged = false, customQuestionSet
                = false, customQuestionSelected = false, answerSet = false, answerChanged = false, emailSet = false,
                emailEntered = false;

        // check if password has been set once
        passwordSet = !"".equals(preferences.getAppProtectionPassword(getActivity()));

        // show second password field only when the entered password is safe
        passwordSafe = IntroFragment.isPasswordSafe(passwordField.getText().toString());
        // Any text in the password field counts as a new password and makes hasChanges true.
        showPassword = (!TextUtils.isEmpty(passwordField.getText().toString())) ? true : false;

        // check if email is already set
        emailSet = !TextUtils.isEmpty(preferences.getAppProtectionEmail());
        // check if an email has been entered
        emailEntered = !TextUtils.isEmpty(emailField.getText().toString().trim());
        // The repeat field takes part in the comparison even while it is hidden.
        arePasswordsEqual = MyUtil.isEqual(passwordField.getText().toString(), repeatPasswordField.getText()
                .toString());

        emailChanged = !MyUtil.isEqual(emailField.getText().toString().trim(), preferences
                .getAppProtectionEmail());

        String[] questionsKeys = getResources().getStringArray(R.array.applock_question_values);
        String customQuestion = getResources().getString(R.string.applock_custom_question_value);

        // The spinner position indexes applock_question_values, so the spinner entries and that
        // array must line up one to one.
        customQuestionSelected = customQuestion.equals(questionsKeys[questionSpinner.getSelectedItemPosition()]);

        // change from question to something other else
        questionChanged = !(preferences.getAppProtectionQuestion().equals(questionsKeys[questionSpinner
                .getSelectedItemPosition()]));

        customQuestionSet = !TextUtils.isEmpty(customQuestionField.getText().toString());

        customQuestionChanged = !MyUtil.isEqual(customQuestionField.getText().toString(), preferences
                .getAppProtectionCustomQuestion());

        answerSet = !TextUtils.isEmpty(answerField.getText().toString());
        answerChanged = !MyUtil.isEqual(answerField.getText().toString(), preferences
                .getAppProtectionAnswer());

        // A custom question text change counts only while the custom question is selected. Edits
        // to a hidden custom field do not enable saving.
        hasChanges = (showPassword || emailChanged || answerChanged ||
                (questionChanged) || (customQuestionSelected && customQuestionChanged));

        if (passwordSet) {
            passwordField.setHint(R.string.applock_hint_change_password);
        } else {
            passwordField.setHint(R.string.applock_hint_new_password);
        }
        Typeface typeface = TypeFaces.getTypeFace(getActivity().getApplicationContext(), preferences
                .getApplicationFont());
        MyUtil.setAppFont(passwordField, typeface);

        // show field for custom question only if selected

        if (customQuestionSelected) {
            customQuestionField.setVisibility(View.VISIBLE);
        } else {
            customQuestionField.setVisibility(View.GONE);
        }
        MyUtil.setAppFont(customQuestionField, typeface);

        // show field for repeat password only when the entered password is safe
        if (showPassword && passwordSafe) {
            repeatPasswordField.setVisibility(View.VISIBLE);
        } else {
            repeatPasswordField.setVisibility(View.GONE);
        }
        MyUtil.setAppFont(repeatPasswordField, typeface);

        // The item is hidden when no email is stored; otherwise its visibility follows permission
        // bit 0x80, as in onResume.
        emailTestMenuItem = (menu == null) ? null : menu.findItem(emailTestItemId);

        if (emailTestMenuItem != null) {
            if (!emailSet) {
                emailTestMenuItem.setVisible(false);
            } else {
                emailTestMenuItem.setVisible((preferences.getApplockPermissions() & 0x80) != 0);
            }
        }

        // on/off main switch
        appLockCheckBox.setEnabled((preferences.getApplockPermissions() & 1) != 0);

        // unlock password
        passwordField.setEnabled((preferences.getApplockPermissions() & 2) != 0);
        passwordField.setFocusable((preferences.getApplockPermissions() & 2) != 0);

        // recovery email
        emailField.setEnabled((preferences.getApplockPermissions() & 4) != 0);
        emailField.setFocusable((preferences.getApplockPermissions() & 4) != 0);

        // question selection
        questionSpinner.setEnabled((preferences.getApplockPermissions() & 8) != 0);
        questionSpinner.setFocusable((preferences.getApplockPermissions() & 8) != 0);
        MyUtil.setAppFont(questionSpinner, typeface);
        // question answer
        answerField.setEnabled((preferences.getApplockPermissions() & 0x20) != 0);
        answerField.setFocusable((preferences.getApplockPermissions() & 0x20) != 0);
        // custom question (same restrictions as question selection)
        customQuestionField.setEnabled((preferences.getApplockPermissions() & 8) != 0);
        customQuestionField.setFocusable((preferences.getApplockPermissions() & 8) != 0);

        if (hasChanges) {

            // The condition reduces to this: no email entered, and either no answer or the custom
            // question selected with empty text. At least one recovery path must be usable.
            if (!emailEntered && (!answerSet || (customQuestionSelected && (!customQuestionSelected || !customQuestionSet)))) {
                errorMessage = getResources().getString(R.string.applock_error_enter_email_or_question);
            }
            // Later checks overwrite earlier messages, so only one error is reported. The order of
            // precedence, highest first, is: password too simple, repeat empty, repeat not
            // matching, invalid email, no recovery path.
            if (emailEntered && !((IntroFragment.isValidEmailAddress(emailField.getText().toString().trim())))) {
                errorMessage = getResources().getString(R.string.applock_error_email);
            }
            if (showPassword) {
                if (!arePasswordsEqual) {
                    errorMessage = getResources().getString(R.string.applock_error_repeat_wrongly);
                }
                if (TextUtils.isEmpty(repeatPasswordField.getText().toString())) {
                    errorMessage = getResources().getString(R.string.applock_error_repeat_password);
                }
                if (!passwordSafe) {
                    errorMessage = getResources().getString(R.string.applock_error_password_too_simple);
                }
            }

            // show the save/cancel action bar
            if (supportActionBar != null) {
                inActionMode = true;
                IntroFragment.showCustomActionBarLayout(getActivity(), supportActionBar);
            }
            // hasError is updated only while changes exist; finishActionMode reads it only in that
            // case.
            hasError = (!"".equals(errorMessage)) ? true : false;
        } else {
            if (supportActionBar != null) {
                inActionMode = false;
                IntroFragment.hideCustomActionBarLayout(getActivity(), supportActionBar);
            }
        }
    }

    /**
     * Restores the email, question, custom question and answer from the preferences and clears
     * both password fields. The question selection uses the same last-match rule as
     * populateFields.
     */
    public void resetValues() {
        passwordField.setText("");
        repeatPasswordField.setText("");

        emailField.setText(preferences.getAppProtectionEmail());
        // mark last selected question in list constants
        String[] questionsKeys = getResources().getStringArray(R.array.applock_question_values);
        for (int i = 0; i < questionsKeys.length; i++) {
            if (questionsKeys[i].equals(preferences.getAppProtectionQuestion())) {
                questionSpinner.setSelection(i);
            }
        }

        customQuestionField.setText(preferences.getAppProtectionCustomQuestion());

        answerField.setText(preferences.getAppProtectionAnswer());
    }

    public void finishActionMode(Activity self, int code) {

        // Without changes, the state is simply recomputed. With changes, discardItemId resets the
        // fields, and any other code saves valid input or reports the errors.
        if (hasChanges) {
            if (code == discardItemId) {
                resetValues();
                updateState();
            } else {
                if (hasError) {
                    // A dialog still open from an earlier attempt is dismissed first, so only one
                    // error dialog is shown at a time.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The two listeners are passed in the same order as the correct and discard
                    // labels before them.
                    ResetConfirmClickListener saveConfirmClickListener = new ResetConfirmClickListener(this);
                    DialogDismissClickListener discardConfirmClickListener = new DialogDismissClickListener(this);
                    // the changed data contains errors: ask whether to correct or discard it
                    dialog = GDDialogFragment.newInstance(self, self.getString(R.string.applock_changed_data),
                            errorMessage + " " + self.getString(R.string.applock_discard_or_correct),
                            self.getString(R.string
                            .applock_correct), self.getString(R.string.applock_discard),
                            discardConfirmClickListener, saveConfirmClickListener);
                    dialog.show(fragmentManager, "ALERT_TAG");
                } else {
                    savePreferences(self);
                }
            }
        } else {
            updateState();
        }
    }

    /**
     * Saves the password only when one was typed, so an empty field keeps the stored password. The
     * email, custom question, answer and question key are always overwritten.
     */
    private void savePreferences(Activity currentFragment) {
        // save entered data
        MobileSecurityPreferences activityPreferences = new MobileSecurityPreferences(currentFragment);
        if (!TextUtils.isEmpty(passwordField.getText().toString())) {
            activityPreferences.setAppProtectionPassword(currentFragment, passwordField.getText().toString());
            // With permission bit 0x40, the new unlock password is also stored as the SMS command
            // password.
            if ((activityPreferences.getApplockPermissions() & 0x40) != 0) {
                activityPreferences.setSMSCommandPassword(getActivity(), passwordField.getText().toString());
            }
        }
        activityPreferences.setAppProtectionEmail(emailField.getText().toString().trim());
        activityPreferences.setAppProtectionCustomQuestion(customQuestionField.getText().toString());
        activityPreferences.setAppProtectionAnswer(answerField.getText().toString());
        // The key is taken from the spinner position, which must be valid for
        // applock_question_values.
        activityPreferences.setAppProtectionQuestion(currentFragment.getResources().getStringArray(R.array
                .applock_question_values)[questionSpinner.getSelectedItemPosition()]);

        // update the email test item
        if (emailTestMenuItem != null) {
            if (TextUtils.isEmpty(activityPreferences.getAppProtectionEmail())) {
                emailTestMenuItem.setVisible(false);
            } else {
                emailTestMenuItem.setVisible(true);
            }

        }
        // reset password views
        passwordField.setText("");
        repeatPasswordField.setText("");

    }

    /**
     * dismiss is called directly on the shared dialog, so this must only run while a dialog is
     * assigned. Afterwards the reference is cleared.
     */
    public static void closeDialog() {
        dialog.dismiss();
        dialog = null;
    }

    /**
     * App lock counts as configured when a password is stored and either an email is stored or an
     * answer is stored. The answer counts only if the question is not custom, or if it is custom
     * and its text is not empty. For example, a password and an answer with the custom question
     * selected but empty custom text give false when no email is stored.
     */
    public boolean isAppLockConfigured() {
        String customQuestion = getResources().getString(R.string.applock_custom_question_value);

        return ((!TextUtils.isEmpty(preferences.getAppProtectionPassword(getActivity()))) &&
                (!TextUtils.isEmpty(preferences.getAppProtectionEmail()) || (!TextUtils
                        .isEmpty(preferences.getAppProtectionAnswer()) && (!preferences.getAppProtectionQuestion()
                        .equals(customQuestion) || (preferences.getAppProtectionQuestion()
                        .equals(customQuestion) && !TextUtils.isEmpty(preferences.getAppProtectionCustomQuestion()))))));
    }

    public void testEmail() {
        // The progress dialog is shown before the task starts; its message was set in
        // onCreateView.
        progressDialog.show();
        TestEmailTask testEmailTask = new TestEmailTask(this);
        testEmailTask.execute();
    }
}
