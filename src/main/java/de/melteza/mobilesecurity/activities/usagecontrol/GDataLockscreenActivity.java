/*
 * Shows a full-screen lock screen with a numeric keypad that blocks use of the device until a
 * password is submitted. Meanwhile a thin overlay window across the top of the screen takes
 * touches. Much of its state is static: initAll stores the preferences, the current instance and
 * the label views so that static methods such as unlockThePhone and setTexts can reach the visible
 * screen. Keypad presses flow through appendDigit and setDots. unlockThePhone finishes the active
 * instance, clears the locked state, may restart KidsGuardHome, and disables this component.
 * Started with the INITIALIZE extra, it instead opens Main and disables itself.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.activities.kidsguard.NumpadHelper;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.services.GdAccessibilityService;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class GDataLockscreenActivity extends FragmentActivity {

    /**
     * Static label views set by initAll and read by setTexts and setLabels; they point at the most
     * recently initialized instance's layout.
     */
    private static TextView infoLabel;
    private static TextView nameLabel;
    private static TextView locationLabel;
    private static TextView timeLabel;
    /**
     * Separates name, location and time in the lock string saved by setLabels.
     */
    private static String splitter = "#splitter#";
    static MobileSecurityPreferences preferences;
    /**
     * Set by initAll in onCreate and onResume. unlockThePhone finishes it, and the dialogs use it
     * as host.
     */
    static GDataLockscreenActivity activeInstance;
    /**
     * Set to false on the INITIALIZE path.
     */
    static boolean lockInitialized = false;
    private View.OnClickListener unlockListener;
    public static final String INITIALIZE = "INITIALIZE";
    /**
     * Passed to Main as the "selectItem" extra on the INITIALIZE path.
     */
    public static int itemToOpenInMenu = 13;
    /**
     * When true, setDots shows one '*' per typed character; when false it copies passwordView's
     * text.
     */
    public static boolean showDots = true;
    private ImageView lockImage;
    /**
     * text on label to open text dialog
     */
    TextView forgotLabel;
    /**
     * passwordView, so what the user types here is the password, the second
     * passwordView below just shows some dots, so its not so obvious what the
     * String has on length
     */
    TextView passwordView, passwordDotsView;
    private Button digit1Button;
    private Button digit2Button;
    private Button digit3Button;
    private Button digit4Button;
    private Button digit5Button;
    private Button digit6Button;
    private Button digit7Button;
    private Button digit8Button;
    private Button digit9Button;
    private Button digit0Button;
    private Button clearButton;
    private Button unlockButton;
    /**
     * Collects every digit from appendDigit unmasked, while passwordView may show '*' instead.
     */
    String typedPassword = "";
    private String pendingText = "";

    /**
     * At 0, appendDigit puts the digit itself into passwordView; at 1 it adds '*'.
     */
    private int maskMode = 0;
    private int lockState = 0;
    /**
     * Kept so addOverlay can reuse the view and removeOverlay can detach it from the window
     * manager.
     */
    private CustomViewGroup overlayView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.lockscreen);

        // Added here and again in onResume, and removed in onPause and onDestroy; addOverlay's
        // checks stop a double add.
        addOverlay();

        KidsGuardHome.killActivity();

        // finish() only schedules closing, so the rest of onCreate still runs and wires the views
        // on this path too.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(INITIALIZE)) {
            lockInitialized = false;
            finish();

            Intent appMgr = new Intent(this, Main.class);
            appMgr.putExtra("selectItem", itemToOpenInMenu);
            appMgr.setAction("android.intent.action.MAIN");
            appMgr.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            appMgr.addCategory("android.intent.category.LAUNCHER");
            this.startActivity(appMgr);

            // Disabling the component with DONT_KILL_APP keeps the process running; the activity
            // cannot be launched again until it is re-enabled.
            this.getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), GDataLockscreenActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

        // This is the same view later stored in passwordView; it is handed to
        // PasswordSubmitListener.
        final TextView passwordTextView = (TextView) findViewById(R.id.textViewPassword);
        unlockListener = new PasswordSubmitListener(this, passwordTextView);
        lockImage = (ImageView) findViewById(R.id.imageViewLock);

        forgotLabel = (TextView) findViewById(R.id.textViewForgotLockscreen);
        forgotLabel.setOnClickListener(new ForgotPasswordClickListener(this));

        passwordView = (TextView) findViewById(R.id.textViewPassword);
        passwordDotsView = (TextView) findViewById(R.id.textViewPasswordDots);
        // Starts every created screen with empty input in both the stored string and the views.
        typedPassword = "";
        passwordView.setText("");
        passwordDotsView.setText(" ");

        digit1Button = (Button) findViewById(R.id.button1);
        digit2Button = (Button) findViewById(R.id.button2);
        digit3Button = (Button) findViewById(R.id.button3);
        digit4Button = (Button) findViewById(R.id.button4);
        digit5Button = (Button) findViewById(R.id.button5);
        digit6Button = (Button) findViewById(R.id.button6);
        digit7Button = (Button) findViewById(R.id.button7);
        digit8Button = (Button) findViewById(R.id.button8);
        digit9Button = (Button) findViewById(R.id.button9);
        digit0Button = (Button) findViewById(R.id.button0);

        clearButton = (Button) findViewById(R.id.buttonC);
        unlockButton = (Button) findViewById(R.id.buttonUnlock);
        unlockButton.setOnClickListener(unlockListener);

        // The clear button gets separate handlers for a short tap and a long press.
        clearButton.setOnClickListener(new BackspaceClickListener(this));
        clearButton.setOnLongClickListener(new ClearLongClickListener(this));

        digit1Button.setOnClickListener(new Digit1KeyListener(this));

        digit2Button.setOnClickListener(new Digit2KeyListener(this));

        digit3Button.setOnClickListener(new Digit3KeyListener(this));

        digit4Button.setOnClickListener(new Digit4KeyListener(this));

        digit5Button.setOnClickListener(new Digit5KeyListener(this));

        digit6Button.setOnClickListener(new Digit6KeyListener(this));

        digit7Button.setOnClickListener(new Digit7KeyListener(this));

        digit8Button.setOnClickListener(new Digit8KeyListener(this));

        digit9Button.setOnClickListener(new Digit9KeyListener(this));

        digit0Button.setOnClickListener(new Digit0KeyListener(this));

        // initAll must come before setTexts, because setTexts does nothing while infoLabel is null
        // and it reads the static preferences.
        initAll();
        setTexts();
    }

    /**
     * Adds a transparent strip at the top of the screen as a separate TYPE_SYSTEM_ERROR window.
     * FLAG_NOT_TOUCH_MODAL lets touches outside the strip reach the windows below, and
     * FLAG_NOT_FOCUSABLE keeps key input away from it.
     */
    private void addOverlay() {

        WindowManager manager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
        localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        localLayoutParams.gravity = Gravity.TOP;
        localLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is 50 scaled pixels, truncated by the cast. For example, a scaledDensity of
        // 1.5 gives 75 px.
        localLayoutParams.height = (int) (50 * getResources().getDisplayMetrics().scaledDensity);
        localLayoutParams.format = PixelFormat.TRANSPARENT;

        // overlay at the top of the screen that swallows all touches
        if (overlayView == null) {
            // Created once per instance and reused when onResume adds the overlay again.
            overlayView = new CustomViewGroup(this,  this);
        }
        // A null parent means the view is not attached, which guards against adding it twice when
        // onResume follows onCreate.
        if (overlayView.getParent() == null) {
            manager.addView(overlayView, localLayoutParams);
        }
    }

    /**
     * Starts from the custom question and replaces it with one of the first four entries of
     * applock_questions when the stored choice is "1" to "4". For example, "3" gives questions[2].
     * Any other value, including null, keeps the custom text. The static preferences must already
     * be set by initAll.
     */
    private String getSecurityQuestion() {
        String question = preferences.getParentsAppProtectionCustomQuestion();
        String[] questions = getResources().getStringArray(R.array.applock_questions);
        if ("1".equals(preferences.getParentsAppProtectionQuestion())) {
            question = questions[0];
        } else if ("2".equals(preferences.getParentsAppProtectionQuestion())) {
            question = questions[1];
        } else if ("3".equals(preferences.getParentsAppProtectionQuestion())) {
            question = questions[2];
        } else if ("4".equals(preferences.getParentsAppProtectionQuestion())) {
            question = questions[3];
        }
        return question;
    }

    final void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if hidden and hides it if shown; HIDE_NOT_ALWAYS
        // applies to the hide case.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Inflates the question layout, fills in the chosen question and shows it in a dialog hosted
     * by activeInstance. The title, content view and buttons are set through static setters on
     * GDDialogFragment after newInstance. The OK handler receives the inflated view.
     */
    final void showQuestionDialog() {
        LayoutInflater lif = LayoutInflater.from(GDataLockscreenActivity.this);
        final View questionView = lif.inflate(R.layout.applock_question, null);
        TextView secQuestion = (TextView) questionView.findViewById(R.id.applock_question_text);
        secQuestion.setText(getSecurityQuestion());
        GDDialogFragment secQuestionDialog = GDDialogFragment.newInstance(GDataLockscreenActivity.activeInstance);
        GDDialogFragment.setTitle(getString(R.string.applock_security_question_title));
        GDDialogFragment.setView(questionView);
        GDDialogFragment.setPositiveButton(getString(R.string.dialog_ok), new AnswerCheckDialogListener(GDataLockscreenActivity.this, questionView));
        GDDialogFragment.setNegativeButton(getString(R.string.dialog_cancel), new DismissDialogListener(GDataLockscreenActivity.this));
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        secQuestionDialog.show(fragmentManager, "QUESTION_DIALOG");
    }
    /**
     * Shows a confirmation dialog whose first button is handled by SendEmailDialogListener and
     * whose second by CancelDialogListener.
     */
    final void showResendDialog() {
        final DialogFragment resendDialog = GDDialogFragment.newInstance(GDataLockscreenActivity.activeInstance, getString(R.string.applock_resend_password_title),
                getString(R.string.applock_resend_text), getString(R.string.applock_resend_bt), getString(R.string.dialog_cancel), new SendEmailDialogListener(GDataLockscreenActivity.this), new CancelDialogListener(GDataLockscreenActivity.this));
        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();
        resendDialog.show(fragmentManager, "PASSWORD_DIALOG");
    }

    /**
     * Rebuilds the dots view from passwordView's length on each call. For example, with
     * passwordView holding "123" and showDots true, it loops three times and ends with "***".
     * Trimming does not remove '*', so the count always matches the length.
     */
    public void setDots() {
        passwordDotsView.setText("");

        // we do not have to bother with bullets if we should show the password in showDots=false
        if (GDataLockscreenActivity.showDots) {
            for (int i = 0; i < passwordView.getText().length(); i++) {
                String res = passwordDotsView.getText() + "*";
                passwordDotsView.setText(res.trim());
            }
        } else {
            passwordDotsView.setText(passwordView.getText() + "");
        }
        // Forces a redraw of the dots view after its text was rebuilt.
        passwordDotsView.invalidate();
    }

    /**
     * to unlock the phone methode
     */
    public static void unlockThePhone(Context context, boolean checkKidsGuardState) {
        // There are two independent phases. Location state is recorded and the screen finished
        // only when an instance exists. The phone-locked flag is cleared only when preferences
        // exist. initAll sets activeInstance and preferences together.
        if (activeInstance != null) {
            // With a current locked location it records that locations changed. When
            // checkKidsGuardState is false it also stores the location id as the last unlocked one
            // and shows a toast; both toast branches show the same text.
            if (WatcherService.currentLockedLocation != null) {
                // remember that the location was changed

                preferences.setLockedLocationsChanged(true);

                if (!checkKidsGuardState) {
                    preferences.setLastUnlockedLC(WatcherService.currentLockedLocation.getId() + "");
                    if (!preferences.isKidsguardToddlerActive()) {
                        Toast.makeText(
                                context,
                                (context.getString(R.string.restriction_locked_for_till_restart)),
                                Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(
                                context,
                                (context.getString(R.string.restriction_locked_for_till_restart)),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                // Clearing this makes later setTexts calls fall back to the saved lock string.
                WatcherService.currentLockedLocation = null;
            } else {
                // With no current location it resets the changed flag and stores "undefined" as
                // the last unlocked id.
                preferences.setLockedLocationsChanged(false);
                preferences.setLastUnlockedLC("undefined");
            }
            activeInstance.finish();
        }
        if (preferences != null && preferences.isPhoneLocked()) {
            // also delete the lockscreen from the preferences

            preferences.setPhoneLocked(false);
            // Clears the saved labels. "".split gives one empty part, so setTexts later finds
            // fewer than three parts and shows empty labels.
            preferences.saveLockString("");
            // resume the kids toddler
            if (preferences.isKidsguardToddlerActive()) {

                // KidsGuardHome is re-enabled before the start below, because a disabled component
                // cannot be started.
                context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getApplicationContext(), KidsGuardHome.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                boolean unsuccessful = true;

                // Retries every 100 ms with no limit until startActivity does not throw. pause is
                // called before each attempt, but cancelPause only after a success. An interrupted
                // sleep is ignored and the loop continues on the caller's thread.
                while (unsuccessful) {
                    try {
                        GdAccessibilityService.pause();
                        Intent gdata = new Intent();
                        gdata.setClass(context, KidsGuardHome.class);
                        gdata.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.getApplicationContext().startActivity(gdata);
                        unsuccessful = false;
                        GdAccessibilityService.cancelPause();
                    } catch (Exception e) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {
                        }
                    }
                }
            }
            // disable the lockscreen activity
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context.getApplicationContext(), GDataLockscreenActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }

    }

    /**
     * Returning false without calling super skips Activity's own key handling, such as the back
     * key closing the screen; onKeyUp does the same.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onResume() {
        // setTexts runs before initAll here, so it uses the static views and preferences from the
        // last initAll. initAll then points them at this instance again.
        super.onResume();
        setTexts();
        initAll();
        addOverlay();
        // Paired with popActivity in onPause, so the service is told while this screen is in the
        // foreground.
        GdAccessibilityService.pushActivity(this.getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The overlay is present only while this activity is resumed.
        removeOverlay();
        GdAccessibilityService.popActivity(this.getClass().getName());

    }

    /**
     * Vibrates, adds the digit to typedPassword, updates passwordView according to maskMode, then
     * rebuilds the dots. For example, typing 1 then 2 with maskMode 1 leaves typedPassword "12"
     * and passwordView "**".
     */
    void appendDigit(String digit) {
        NumpadHelper.vibrate(passwordView);
        typedPassword += digit;
        if (maskMode == 1) {
            String mask = passwordView.getText() + "*";
            passwordView.setText(mask);
        } else {
            passwordView.setText(passwordView.getText() + digit);
        }
        setDots();

    }

    /**
     * Does nothing until initAll has set infoLabel. With a current locked location and an
     * instance, it builds the name, a from–till text with placeholders replaced, and a location
     * text when the location has an address. Otherwise it restores the three parts from the saved
     * lock string. In every case it ends in setLabels, which saves the result again.
     */
    public static void setTexts() {
        if (infoLabel != null) {

            String name = "";
            String location = "";
            String time = "";
            if (WatcherService.currentLockedLocation != null && activeInstance != null) {
                name = WatcherService.currentLockedLocation.getName();
                location = "";
                time = activeInstance.getString(R.string.lockscreen_from_till).replace("#from#", WatcherService.currentLockedLocation.getStringStartTime()).replace("#till#",
                        WatcherService.currentLockedLocation.getStringEndTime());

                if (WatcherService.currentLockedLocation.getmLocation(activeInstance) != null) {
                    location = activeInstance
                            .getString(R.string.lockscreen_location)
                            .replace("#adress#",
                                    WatcherService.currentLockedLocation.getmLocation(activeInstance).getmAddress())
                            .replace("#range#",
                                    WatcherService.currentLockedLocation.getmLocation(activeInstance).getmRadius() + "")
                            .replace("#kilometer#", activeInstance.getString(R.string.kidsguard_usage_control_kilometer));
                }
            } else {
                // maybe we know this information from the preference
                if (nameLabel != null) {
                    // Appending "" turns a null lock string into "null", which splits into one
                    // part and leaves the labels empty.
                    String savedLabels = preferences.getLockString() + "";
                    // split drops trailing empty parts. "Home#splitter##splitter#" yields only
                    // ["Home"], so a saved name with empty location and time fails the check below
                    // and all three stay empty.
                    String[] labels = savedLabels.split(splitter);
                    // labels[0] should be the name
                    if (labels.length > 2) {
                        name = labels[0];
                        location = labels[1];
                        time = labels[2];
                    }
                }
            }
            setLabels(name, location, time);
        }
    }

    /**
     * Requires initAll to have run, since the labels and preferences are static. Each call
     * overwrites the saved lock string, so it always matches what is on screen.
     */
    public static void setLabels(String name, String location, String time) {
        nameLabel.setText(name);
        locationLabel.setText(location);
        timeLabel.setText(time);
        // save the lables
        preferences.saveLockString(name + splitter + location + splitter + time);
    }

    /**
     * Creates fresh preferences on each call and rebinds the static fields to this instance's
     * layout, replacing any earlier instance's views.
     */
    public void initAll() {
        preferences = new MobileSecurityPreferences(this);

        activeInstance = this;
        infoLabel = (TextView) findViewById(R.id.textViewInfoLockscreen);
        nameLabel = (TextView) findViewById(R.id.textViewName_content);
        locationLabel = (TextView) findViewById(R.id.textViewLocation_content);
        timeLabel = (TextView) findViewById(R.id.textViewTime_content);

    }

    @Override
    protected void onDestroy() {
        // Done before super as well as in onPause; the parent check in removeOverlay makes the
        // second call harmless.
        removeOverlay();
        super.onDestroy();
    }

    private void removeOverlay() {
        if (overlayView != null) {
            WindowManager localWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            // WindowManager.removeView throws for a view that is not attached, so it is removed
            // only when a parent is present.
            if (overlayView.getParent() != null) {
                localWindowManager.removeView(overlayView);
            }
        }
    }

/**
 * Empty view group used as the top overlay. onLayout is empty because it has no children to place.
 * onInterceptTouchEvent logs each touch and returns true, keeping every event at this group
 * itself.
 */
public static class CustomViewGroup extends ViewGroup {

    final GDataLockscreenActivity activity;

    public CustomViewGroup(GDataLockscreenActivity gDataLockscreenActivity, Context context) {
        super(context);
        activity = gDataLockscreenActivity;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.v("customViewGroup", "**********Intercepted");
        return true;
    }
}
}
