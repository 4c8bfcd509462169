package de.melteza.mobilesecurity.activities.kidsguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CompoundButton;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * Setting up Kids Guard on the options screen (KidsGuardFragment): it needs the app lock
 * credentials, which become the parents' password; toddler mode starts the kids' home screen,
 * teenager mode takes the app lock settings away until the parents' password ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsGuardSetupTest {

    private Application app;
    private MobileSecurityPreferences preferences;
    private ActivityController<ActionBarActivity> host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
        preferences = new MobileSecurityPreferences(app);
        Secure.putInt(app.getContentResolver(), Secure.ACCESSIBILITY_ENABLED, 1);
        Secure.putString(app.getContentResolver(), Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/de.melteza.mobilesecurity.services.GdAccessibilityService");
        host = Robolectric.buildActivity(ActionBarActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new KidsGuardFragment()).commitNow();
    }

    private View view(int id) {
        return host.get().findViewById(id);
    }

    private void configureAppLock() {
        preferences.setAppProtectionPassword(app, "2580");
        preferences.setAppProtectionEmail("parent@example.org");
        host.pause().resume();
    }

    private Intent nextStarted() {
        return shadowOf(host.get()).getNextStartedActivity();
    }

    @Test
    public void toddlerModeNeedsAppLockAndStartsTheKidsHomeWithTheParentsPassword() {
        view(R.id.kidsguard_options_toddler).performClick();
        assertEquals(Settings.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(((CompoundButton) view(R.id.kidsguard_options_toddler)).isChecked());

        configureAppLock();
        view(R.id.kidsguard_options_toddler).performClick();
        // the kids' home is not the home screen yet: the hint asks to choose it
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = nextStarted();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.getBooleanExtra("INIT", false) && home.getBooleanExtra("SETUP_PROFILE", false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, KidsGuardHome.class)));
        assertEquals("2580", preferences.getParentsAppProtectionPassword(app));
        assertEquals("parent@example.org", preferences.getParentsAppProtectionEmail());
        assertEquals("Toddler", preferences.getProfile());
        assertTrue(preferences.isKidsguardToddlerActive() && preferences.isAppProtectionActivated());
        assertTrue(host.get().isFinishing());
    }

    private void typeInLeaveDialog(String digits) {
        Dialog leave = ShadowDialog.getLatestDialog();
        for (char digit : digits.toCharArray()) {
            leave.findViewById(app.getResources().getIdentifier("button" + digit, "id", app.getPackageName())).performClick();
        }
        leave.findViewById(R.id.buttonUnlock).performClick();
    }

    @Test
    public void teenagerModeTakesTheAppLockSettingsAwayTillTheParentsEndIt() throws Exception {
        configureAppLock();
        // configured first, then Kids Guard again from the drawer
        view(R.id.kidsguard_options_teenager_configure).performClick();
        assertEquals("Teenager", preferences.getProfile());
        host = Robolectric.buildActivity(ActionBarActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new KidsGuardFragment()).commitNow();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // usage control needs the location
        view(R.id.kidsguard_options_teenager).performClick();
        assertEquals(app.getString(R.string.activate_location_services), ShadowToast.getTextOfLatestToast());
        assertFalse(preferences.isKidsguardTeenagerActive());

        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

        // back from the location settings
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        host.pause().resume();
        view(R.id.kidsguard_options_teenager).performClick();
        Intent main = nextStarted();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("selectItem", 0));
        assertEquals("Teenager", preferences.getProfile());
        assertTrue(preferences.isKidsguardTeenagerActive() && preferences.isAppProtectionActivated());
        assertEquals(0, preferences.getApplockPermissions());
        Settings appLockSettings = Robolectric.buildActivity(Settings.class).setup().get();
        assertFalse(appLockSettings.findViewById(R.id.applock_password).isEnabled());
        assertFalse(appLockSettings.findViewById(R.id.applock_checkbox).isEnabled());
        assertEquals("2580", preferences.getParentsAppProtectionPassword(app));

        // shown again: the toddler mode is out of reach, switching off asks for the parents' password
        host = Robolectric.buildActivity(ActionBarActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new KidsGuardFragment()).commitNow();
        assertFalse(view(R.id.kidsguard_options_toddler).isEnabled());
        view(R.id.kidsguard_options_teenager).performClick();
        assertTrue(((CompoundButton) view(R.id.kidsguard_options_teenager)).isChecked());

        typeInLeaveDialog("");
        assertTrue(preferences.isKidsguardTeenagerActive());
        typeInLeaveDialog("1111");
        assertEquals(app.getString(R.string.applock_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(preferences.isKidsguardTeenagerActive());
        KidsGuardFragment.instanceCount = 0;
        for (int i = 0; i < 50 && !NumpadHelper.showDots; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        typeInLeaveDialog("2580");
        assertFalse(preferences.isKidsguardTeenagerActive());
        assertEquals("Private", preferences.getProfile());
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(host.get().isFinishing());
    }

    /** Turning the phone while the home hint is open shows the hint again on the new screen. */
    @Test
    public void theHomeHintStaysAfterTheScreenTurns() {
        configureAppLock();
        view(R.id.kidsguard_options_toddler).performClick();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();

        host.recreate();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(host.get(), ((ContextWrapper) shown.getContext()).getBaseContext());
        assertFalse(hint.isShowing());
    }
}
