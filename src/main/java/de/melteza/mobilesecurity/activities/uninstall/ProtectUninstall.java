/*
 * Shows a confirmation dialog as soon as this activity is created, about uninstalling the app.
 * When the privacy store holds hidden entries, the dialog also warns of data loss. The dialog's OK
 * button goes to UninstallOkListener, its other button to UninstallHomeListener, and a cancel to
 * UninstallCancelListener. All three end by finishing this activity, directly or through goHome. A
 * receiver registered in onCreate and unregistered in onDestroy finishes the screen when the
 * FINISH_UNINSTALL_PROTECTION broadcast arrives. The back key also leads to goHome instead of
 * plain finishing.
 */
package de.melteza.mobilesecurity.activities.uninstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.privacy.PrivacyPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

public class ProtectUninstall extends GdActivity {
    public static final String FINISH_UNINSTALL_PROTECTION = "de.melteza.FINISH_UNINSTALL_PROTECTION";
    /**
     * Holds a reference to this activity; it is registered in onCreate and must be unregistered in
     * onDestroy so the activity is not kept by the system after it is gone.
     */
    private BaseActivityReceiver receiver =new BaseActivityReceiver(this);
    DialogFragment dialog;
    /**
     * Built once at class load and matches only FINISH_UNINSTALL_PROTECTION.
     */
    public static final IntentFilter INTENT_FILTER = buildIntentFilter();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_dialog);
        registerReceiver(receiver, INTENT_FILTER);
        // Id 1 is the only case createDialog handles, and the returned value is ignored here
        // because the dialog is also kept in the dialog field.
        createDialog(1);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds and shows the dialog for id 1 and returns it; any other id shows nothing and returns
     * null.
     */
    protected DialogFragment createDialog(int id) {
        DialogFragment result;
        switch (id) {
            case 1:
                // The data-loss text is appended only when getHiddenCount is above 0. With a count
                // of 0 the message is the base text followed by a single space.
                String messageUninstall = getString(R.string.protectuninstall_text) + " "+ (new PrivacyPreferences(getApplicationContext()).getHiddenCount() > 0 ? getString(R.string.privacy_data_loss) : "");
                dialog = GDDialogFragment.newInstance(ProtectUninstall.this,
                        MyUtil.getStringAppNameReplaced(ProtectUninstall.this, R.string.protectuninstall_title),
                        messageUninstall, getString(R.string.dialog_ok), getString(R.string.dialog_cancel), new UninstallOkListener(ProtectUninstall.this),  new UninstallHomeListener(ProtectUninstall.this));
                // The cancel listener is set through a static call on GDDialogFragment, not on the
                // instance above, and sends a cancelled dialog to goHome.
                GDDialogFragment.setmOnCancelListener(new UninstallCancelListener(ProtectUninstall.this));
                FragmentManager fragmentManager = getSupportFragmentManager();
                dialog.show(fragmentManager, "UNINSTALL_DIALOG");
                result = dialog;
                break;
            default:
                result = null;
        }
        return result;
    }

    private static IntentFilter buildIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FINISH_UNINSTALL_PROTECTION);
        return intentFilter;
    }

    /**
     * Opens the launcher home screen in a new task and closes this activity, so
     * UninstallOkListener's device-admin removal does not run on this path.
     */
    final void goHome() {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to goHome instead of the default, so the user lands on the home screen.
        goHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

/**
 * Closes the uninstall protection screen on FINISH_UNINSTALL_PROTECTION (ProtectUninstall
 * registers it with INTENT_FILTER, which holds only that action).
 */
static class BaseActivityReceiver extends BroadcastReceiver {
    final private ProtectUninstall activity;

    BaseActivityReceiver(ProtectUninstall protectUninstall) {
        activity = protectUninstall;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
}
