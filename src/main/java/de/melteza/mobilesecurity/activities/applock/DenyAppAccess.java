/*
 * Decides what happens when a blocked app is opened and carries it out. onCreate reads the
 * protected component, a permission bit mask and a transition flag from the launching intent. It
 * then calls createDialog(1), which picks one route from the preference state: hand off to the
 * lock screen, hand off to the toddler home screen, push the task to the background, or show a
 * denial dialog whose listeners receive this activity. Every route except the dialog finishes the
 * activity, and on newer platforms pausing also finishes it.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import de.melteza.mobilesecurity.activities.help.Help;
import de.melteza.mobilesecurity.activities.kidsguard.KidsGuardHome;
import de.melteza.mobilesecurity.activities.usagecontrol.GDataLockscreenActivity;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.services.GdAccessibilityService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class DenyAppAccess extends GdActivity {
    /**
     * When true, the hand-off to the lock screen opens with no animation instead of a fade.
     */
    private boolean skipTransition = false;

    MobileSecurityPreferences preferences;
    String protectedComponent;

    private int permissions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog);
        protectedComponent = getIntent().getStringExtra("protectedComponent");
        // Bit mask of LockedApp flags; it is 0 when the extra is absent, which leaves the request
        // button out of the dialog.
        permissions = getIntent().getIntExtra("permissions", 0);

        skipTransition = getIntent().getBooleanExtra("skipTransition", false);
        preferences = new MobileSecurityPreferences(this);
        createDialog(1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; createDialog is not run again, so the fields and the
        // route chosen in onCreate stay as they were.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Above API 19 the activity closes as soon as it leaves the foreground, so no denial
        // screen is left in the back stack; on 19 and below it stays.
        if(Build.VERSION.SDK_INT>19) {
            finish();
        }
    }


    protected DialogFragment createDialog(int id) {
        DialogFragment dialog = null;
        switch(id) {
            case 1:
                // Checks run in priority order: a locked phone wins over toddler mode, which wins
                // over teenager mode, and the denial dialog is shown only when none of them is
                // active.
                if(preferences.isPhoneLocked()) {
                    // The lock screen component is enabled first, because starting a disabled
                    // activity fails.
                    getPackageManager().setComponentEnabledSetting( new ComponentName(this, GDataLockscreenActivity.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), GDataLockscreenActivity.class);
                    startActivity(intent);

                    if (skipTransition) {
                        overridePendingTransition(0, 0);
                    }
                    else {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    finish();
                } else if(preferences.isKidsguardToddlerActive()) {
                    getPackageManager().setComponentEnabledSetting( new ComponentName(this, KidsGuardHome.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), KidsGuardHome.class);
                    startActivity(intent);
                    finish();
                } else if(preferences.isKidsguardTeenagerActive()) {
                    sendToBackground();
                } else {
                    View dialogView = LayoutInflater.from(this).inflate(R.layout.applock_deny, null);
                    // The send button listener is passed only if the ALLOW_REQUEST bit is set in
                    // permissions; for example, permissions 0 masks to 0, so null is passed
                    // instead.
                    dialog = GDDialogFragment.newInstance(this,
                            getString(R.string.applock_denial_title),
                            getString(R.string.dialog_ok),
                            getString(R.string.applock_denial_request),
                            new DenyAppAccessPositiveListener(this),
                            (permissions & LockedApp.ALLOW_REQUEST) != 0 ? new DenyAppAccessSendListener(this) : null,
                            new DenyAppAccessCancelListener(this), dialogView);

                    GDDialogFragment.setCanceledOnTouchOutside(false);
                    GDDialogFragment.setOnKeyListener(new DenyAppAccessKeyListener(this));
                    dialog.show(getSupportFragmentManager(), "DIALOG_TAG");
                }

                break;
        }

        return dialog;
    }

    public void onHintClick(View v) {
        Intent aboutIntent = new Intent(this, Help.class);
        aboutIntent.putExtra("helpTitle", "Hilfe");
        String html = "<html><head><title></title>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">"
                + "</head><body style='background-color:#ffffffff;"
                + "color:#404040;" + "font-size:15'>"
                + "<div>Erl&auml;uterung zu blockierten Apps ....<br /><hr />Dies und das ....<br /><hr />etc.<br /></div>" + "</body></html>";
        aboutIntent.putExtra("helpBody", html);
        startActivity(aboutIntent);
    }

    /**
     * Pauses the accessibility service, moves this task behind others and finishes;
     * ReturnToHomeTask runs 200 ms later on this thread's handler, after this activity has already
     * finished.
     */
    final void sendToBackground() {
        GdAccessibilityService.pause();
        MyUtil.moveTaskToBack(getApplicationContext(), getTaskId());

        new Handler().postDelayed(new ReturnToHomeTask(this), 200);
        // Finish this activity as well.
        finish();

    }

    @Override
    public void onBackPressed() {
        sendToBackground();
    }
}
