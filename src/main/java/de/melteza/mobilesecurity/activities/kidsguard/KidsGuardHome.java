package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity.intents.GdActionBarActivity;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.receiver.PackageModifiedReceiver;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen of toddler mode: pages of the apps the parents allowed over a wallpaper, and the
 * remaining usage time. Back opens the leave dialog; the parents' password, or the answer to their
 * security question, turns toddler mode off. Dialog ids: 1 leave numpad, 2 send the password by
 * e-mail, 3 security question, 4 choose e-mail or question, 5 toddler mode info (extra INIT).
 */
public class KidsGuardHome extends GdActionBarActivity {

    /**
     * Seconds left of the lockout after a wrong password (WrongPasswordTask).
     */
    static int counter = 0;
    /**
     * The running home screen, or null.
     */
    public static Activity mActivity = null;

    MobileSecurityPreferences preferences;
    DialogFragment dialogFragment;
    TextView updateTimerView;
    Dialog leaveDialog;
    AlertDialog questionDialog;
    ViewPager viewPager;
    ActionMode actionMode;

    private ViewPager wallpaperPager;
    private View previousArrow;
    private View nextArrow;
    private final List<Fragment> pages = new ArrayList<Fragment>();
    private UsageTimeReceiver usageTimeReceiver;
    private AirplaneModeReceiver airplaneModeReceiver;
    private WifiOffReceiver wifiOffReceiver;
    private PackageModifiedListener packageModifiedListener;

    /**
     * Closes the home screen, e.g. before the lock screen takes over.
     */
    public static void killActivity() {
        if (mActivity != null) {
            mActivity.finish();
            mActivity = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kidsguard_home);
        mActivity = this;
        preferences = new MobileSecurityPreferences(this);

        updateTimerView = (TextView) findViewById(R.id.kidsguard_home_usage_time);
        wallpaperPager = (ViewPager) findViewById(R.id.kidsguard_home_wallpaper);
        wallpaperPager.setAdapter(new WallpaperPagerAdapter(this));
        viewPager = (ViewPager) findViewById(R.id.kidsguard_home_pager);
        viewPager.setOnPageChangeListener(new HomePageChangeListener(this));
        previousArrow = findViewById(R.id.kidsguard_home_previous);
        previousArrow.setOnClickListener(new PreviousPageListener(this));
        nextArrow = findViewById(R.id.kidsguard_home_next);
        nextArrow.setOnClickListener(new NextPageListener(this));
        loadPages();

        usageTimeReceiver = new UsageTimeReceiver(this);
        registerReceiver(usageTimeReceiver, new IntentFilter("de.melteza.mobilesecurity2g.ACTION_UPDATE_USAGE_TIME"));
        airplaneModeReceiver = new AirplaneModeReceiver(this);
        registerReceiver(airplaneModeReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        wifiOffReceiver = new WifiOffReceiver(this);
        registerReceiver(wifiOffReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
        packageModifiedListener = new PackageModifiedListener(this);
        PackageModifiedReceiver.addPackageModifiedListener(packageModifiedListener);

        if (savedInstanceState == null && getIntent().getBooleanExtra("INIT", false)) {
            showDialog(5);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(usageTimeReceiver);
        unregisterReceiver(airplaneModeReceiver);
        unregisterReceiver(wifiOffReceiver);
        PackageModifiedReceiver.removePackageModifiedListener(packageModifiedListener);
        if (mActivity == this) {
            mActivity = null;
        }
        super.onDestroy();
    }

    /**
     * One GridFragment per page of allowed apps, at least one; the current page is kept where it
     * still exists.
     */
    private void loadPages() {
        int current = viewPager.getCurrentItem();
        int count = Math.max(1, (GridFragment.loadAllowedApps(this).size() + GridFragment.APPS_PER_PAGE - 1)
                / GridFragment.APPS_PER_PAGE);
        pages.clear();
        for (int page = 0; page < count; page++) {
            pages.add(GridFragment.newInstance(page));
        }
        viewPager.setAdapter(new HomePagerAdapter(this, getSupportFragmentManager(), pages));
        viewPager.setCurrentItem(Math.min(current, count - 1));
        updateWallpaperArrows(viewPager.getCurrentItem());
    }

    /**
     * An app was installed or removed: the pages are built anew. The receiver calls this on its
     * background thread.
     */
    void onPackageChanged(Intent intent) {
        runOnUiThread(new Runnable() {
            public void run() {
                loadPages();
            }
        });
    }

    /**
     * Shows the arrows to the pages that exist before and after position, and the wallpaper of
     * that page.
     */
    void updateWallpaperArrows(int position) {
        previousArrow.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        nextArrow.setVisibility(position < pages.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        wallpaperPager.setCurrentItem(position % wallpaperPager.getAdapter().getCount());
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
        super.onSupportActionModeStarted(mode);
        actionMode = mode;
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
        super.onSupportActionModeFinished(mode);
        actionMode = null;
    }

    /**
     * Back never leaves the home screen; it asks for the parents' password.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        showDialog(1);
    }

    final void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The unlock button of the leave dialog. The parents' password turns toddler mode off: the
     * home screen is disabled, the profile goes back to "Private" and the system home opens. A
     * wrong entry starts the lockout; an empty one is ignored.
     */
    void onClickOkButton() {
        String text = ((TextView) leaveDialog.findViewById(R.id.textViewPassword)).getText().toString();
        if (text.equals(preferences.getParentsAppProtectionPassword(this))) {
            leaveDialog.dismiss();
            getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(),
                    KidsGuardHome.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            preferences.setAppProtectionActivated(false);
            preferences.setKidsguardToddlerActive(false);
            finish();
            new ProfileSelector(this).apply("Private");
            Intent goToHomeIntent = new Intent(Intent.ACTION_MAIN);
            goToHomeIntent.addCategory(Intent.CATEGORY_HOME);
            goToHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToHomeIntent);
            Toast.makeText(getApplicationContext(), R.string.kidsguard_toddler_deactivated,
                    Toast.LENGTH_LONG).show();
        } else if (!"".equals(text)) {
            new WrongPasswordTask(this, false).execute();
        }
    }

    /**
     * "Forgot password" of the leave dialog. E-mail needs the parents' address, the question a
     * non-empty answer (and question text when it is a custom one): both open 4, only the
     * question 3, only e-mail 2, neither nothing.
     */
    @SuppressWarnings("deprecation")
    public void onHintClick(View v) {
        boolean hasEmail = !"".equals(preferences.getParentsAppProtectionEmail());
        boolean hasSecurityQuestion = !"".equals(preferences.getParentsAppProtectionAnswer())
                && !("".equals(preferences.getParentsAppProtectionCustomQuestion())
                && getString(R.string.applock_custom_question_value).equals(
                preferences.getParentsAppProtectionQuestion()));
        if (hasEmail && hasSecurityQuestion) {
            showDialog(4);
        } else if (hasSecurityQuestion) {
            showDialog(3);
        } else if (hasEmail) {
            showDialog(2);
        }
    }

    /**
     * The values "1" to "4" pick entries 0 to 3 of applock_questions; any other value is the
     * parents' custom question.
     */
    private String getSecurityQuestion() {
        String question = preferences.getParentsAppProtectionCustomQuestion();
        String value = preferences.getParentsAppProtectionQuestion();
        String[] questions = getResources().getStringArray(R.array.applock_questions);
        for (int i = 0; i < 4; i++) {
            if (String.valueOf(i + 1).equals(value)) {
                question = questions[i];
            }
        }
        return question;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1:
                View layout = LayoutInflater.from(this).inflate(R.layout.kidsguard_leave, null);
                leaveDialog = new Dialog(this);
                leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                leaveDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                leaveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                leaveDialog.setContentView(layout);
                layout.findViewById(R.id.kidsguard_leave_hint).setOnClickListener(new HintClickListener(this));
                Button btnUnlock = (Button) layout.findViewById(R.id.buttonUnlock);
                btnUnlock.setOnClickListener(new OkButtonClickListener(this, btnUnlock));
                leaveDialog.setCanceledOnTouchOutside(true);
                dialog = leaveDialog;
                break;
            case 2:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.applock_password_title)
                        .setMessage(R.string.applock_resend_text)
                        .setPositiveButton(R.string.applock_resend_bt, new SendEmailClickListener(this))
                        .setNegativeButton(R.string.dialog_cancel, new EmptyClickListener(this))
                        .setOnCancelListener(new EmptyCancelListener(this)).create();
                dialog.setCanceledOnTouchOutside(false);
                break;
            case 3:
                View questionLayout = LayoutInflater.from(this).inflate(R.layout.applock_question, null);
                ((TextView) questionLayout.findViewById(R.id.applock_question_text)).setText(getSecurityQuestion());
                questionDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.applock_security_question_title)
                        .setView(questionLayout)
                        .setPositiveButton(R.string.dialog_ok, new DeactivateToddlerListener(this))
                        .setNegativeButton(R.string.dialog_cancel, new IgnoreClickListener(this))
                        .setOnCancelListener(new IgnoreCancelListener(this)).create();
                questionDialog.setCanceledOnTouchOutside(false);
                dialog = questionDialog;
                break;
            case 4:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.applock_forgot_password_title)
                        .setMessage(R.string.applock_choose_text)
                        .setPositiveButton(R.string.applock_choose_email_bt, new ShowResendEmailDialogListener(this))
                        .setNeutralButton(R.string.applock_choose_question_bt, new ShowSecurityQuestionDialogListener(this))
                        .setNegativeButton(R.string.dialog_cancel_short, new EmptyClickListener(this)).create();
                dialog.setCanceledOnTouchOutside(false);
                break;
            case 5:
                dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.kidsguard_home_info_title)
                        .setMessage(R.string.kidsguard_home_info)
                        .setPositiveButton(R.string.dialog_ok, new HomeDialogClickListener(this)).create();
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * The leave dialog opens with an empty numpad entry, bound to the numpad helper.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 1) {
            NumpadHelper.initNumpad(dialog.findViewById(R.id.kidsguard_leave_root));
        }
    }
}
