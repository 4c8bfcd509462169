/*
 * Hosts the app lock settings screen and its SettingsFragment, found under the id applock_titles.
 * The Up button and the back key close the screen, unless the fragment consumes back to end its
 * save/cancel mode. The result code tells the caller whether app protection ended up activated.
 * Clicking the app lock checkbox may show the accessibility info dialog. It may also request
 * device admin rights, at most once per activity instance, through a flag shared with
 * onActivityResult.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import de.melteza.mobilesecurity.activities.antitheft.DeviceAdmin;
import de.melteza.mobilesecurity.intents.GdFragmentActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class Settings extends GdFragmentActivity {

    /**
     * Cleared the first time the device admin request is made, from either onCheckBoxClicked or
     * onActivityResult, so the request is not repeated. It is not saved in the Bundle, so a
     * re-created activity can prompt again.
     */
    private boolean adminPromptPending = true;
    private ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set up the layout and the action bar, also when the activity is re-created.
        setupActionBar();

    }

    /**
     * Sets the content view and enables the Up button of the support action bar.
     */
    private void setupActionBar() {
        setContentView(R.layout.applock_settings);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            case android.R.id.home:
                // The Home/Up button closes this activity.
                finish();
                // Returning true marks the Up click as handled, so the superclass never sees it.
                return true;

            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {

        // Looks up the settings fragment by its container id; onBackPressed below depends on that
        // fragment being present.
        SettingsFragment settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id
                .applock_titles);
        // The fragment returns true only when it was in save/cancel mode and has just finished it;
        // in that case the back press must not also close the activity.
        boolean result = settingsFragment.onBackPressed();
        if (!result) {
            super.onBackPressed();
        }
    }

    public void onCheckBoxClicked(View view) {

        // ask for activation of the accessibility service if it is not enabled
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.applock_titles);
        // The prompt appears only on API levels above KitKat, only while the accessibility service
        // is off, and only once app lock is fully configured as isAppLockConfigured defines it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                && !SettingsFragment.isAccessibilityEnabled(getApplicationContext()) && f instanceof SettingsFragment
                && ((SettingsFragment) f).isAppLockConfigured()) {
            // The number 2 is passed through unchanged as the dialog code of the
            // AccessibilityInfoDialog.
            SettingsFragment.showAccessibilityInfoDialog(Settings.this, 2);
        }

        // prompt for device admin if not already set
        boolean checked = ((CheckBox) view).isChecked();
        // Unchecking the box never prompts; only checking it can lead to the device admin request.
        if (checked) {
            if (adminPromptPending && DeviceAdmin.EXISTS && !DeviceAdmin.isActive(this)) {
                adminPromptPending = false;
                DeviceAdmin.requestToAdd(Settings.this, R.string.dev_admin_applock_explanation);
            }
        }

    }

    public void onCheckBoxLabelClicked(View view) {
        // Bit 1 of the app lock permissions controls the main switch; without it, label clicks are
        // ignored. With it, the label flips the checkbox and then runs the same handler that a
        // direct checkbox click would.
        if ((new MobileSecurityPreferences(getApplicationContext()).getApplockPermissions() & 1) != 0) {
            CheckBox checkBox = (CheckBox) findViewById(R.id.applock_checkbox);
            checkBox.setChecked(!checkBox.isChecked());
            onCheckBoxClicked(checkBox);
        }
    }

    /**
     * Every way of closing runs through this method, including the Up button, so the result code
     * always reflects the saved state.
     */
    @Override
    public void finish() {
        MobileSecurityPreferences pref = new MobileSecurityPreferences(getApplicationContext());
        Intent resultData = new Intent();
        // The caller receives RESULT_OK only if app protection is active at the moment of closing,
        // and RESULT_CANCELED otherwise; the Intent carries no extras.
        if (pref.isAppProtectionActivated()) {
            setResult(Activity.RESULT_OK, resultData);
        } else {
            setResult(Activity.RESULT_CANCELED, resultData);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // show device admin dialog only once on activity result
        if (adminPromptPending && DeviceAdmin.EXISTS && !DeviceAdmin.isActive(this)) {
            adminPromptPending = false;
            DeviceAdmin.requestToAdd(Settings.this, R.string.dev_admin_applock_explanation);
        }
    }
}
