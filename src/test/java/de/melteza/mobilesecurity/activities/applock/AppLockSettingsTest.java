package de.melteza.mobilesecurity.activities.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings.Secure;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The app lock settings: password, recovery e-mail, question and answer are stored only when
 * saved without errors, and app lock switches on only once they are set.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockSettingsTest {

    private Application app;
    private MobileSecurityPreferences preferences;
    private Settings settings;
    private SettingsFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = new MobileSecurityPreferences(app);
        preferences.setApplockPermissions(0xffff);
        Secure.putInt(app.getContentResolver(), Secure.ACCESSIBILITY_ENABLED, 1);
        Secure.putString(app.getContentResolver(), Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/de.melteza.mobilesecurity.services.GdAccessibilityService");
        settings = Robolectric.buildActivity(Settings.class).setup().get();
        fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.applock_titles);
    }

    private void enter(int id, String text) {
        ((EditText) settings.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the save (child 2) or cancel (child 0) button of the action bar shown while edits are pending */
    private void actionBarButton(int child) {
        View bar = MenuItemCompat.getActionView(fragment.menu.findItem(R.id.btnOk));
        ((ViewGroup) bar.findViewById(R.id.button_layout)).getChildAt(child).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedCredentialsLetAppLockSwitchOn() {
        CheckBox appLock = (CheckBox) settings.findViewById(R.id.applock_checkbox);
        appLock.performClick();
        assertEquals(app.getString(R.string.applock_error_no_data), ShadowToast.getTextOfLatestToast());
        assertFalse(appLock.isChecked());
        assertFalse(preferences.isAppProtectionActivated());

        enter(R.id.applock_password, "1357");
        enter(R.id.applock_repeat_password, "1357");
        enter(R.id.applock_email, "parent@example.org");
        ((Spinner) settings.findViewById(R.id.applock_question)).setSelection(1);
        enter(R.id.applock_answer, "Rex");
        actionBarButton(2);
        assertEquals("1357", preferences.getAppProtectionPassword(app));
        assertEquals("parent@example.org", preferences.getAppProtectionEmail());
        assertEquals("2", preferences.getAppProtectionQuestion());
        assertEquals("Rex", preferences.getAppProtectionAnswer());
        assertEquals("", ((EditText) settings.findViewById(R.id.applock_password)).getText().toString());

        appLock.performClick();
        assertTrue(appLock.isChecked());
        assertTrue(preferences.isAppProtectionActivated());
        settings.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void aTooSimplePasswordIsNotSavedAndCanBeDiscarded() {
        preferences.setAppProtectionPassword(app, "1357");
        enter(R.id.applock_password, "1234");
        enter(R.id.applock_repeat_password, "1234");
        enter(R.id.applock_email, "parent@example.org");
        actionBarButton(2);

        DialogFragment error = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ALERT_TAG");
        String message = ((TextView) error.getDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(app.getString(R.string.applock_error_password_too_simple)));
        assertEquals("1357", preferences.getAppProtectionPassword(app));

        actionBarButton(0);
        assertEquals("", ((EditText) settings.findViewById(R.id.applock_password)).getText().toString());
        assertEquals("1357", preferences.getAppProtectionPassword(app));
    }

    /** Turned while the accessibility hint is open, the hint still asks to switch the service on. */
    @Test
    public void theAccessibilityHintKeepsItsTextWhenTurned() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        SettingsFragment.showAccessibilityInfoDialog(controller.get(), 1);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment hint = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("AccessibilityInfoDialog");
        assertEquals(app.getString(R.string.accessibility_info_enable),
                ((TextView) hint.getDialog().findViewById(android.R.id.message)).getText().toString());
    }

    /** The test e-mail still answers with a toast when the settings were left while it was sent. */
    @Test
    public void theTestEmailAnswersAfterTheSettingsAreLeft() {
        List<Runnable> sending = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(sending::add);
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        ((SettingsFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.applock_titles)).testEmail();
        sending.get(0).run();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.applock_test_email_error), ShadowToast.getTextOfLatestToast());
    }
}
