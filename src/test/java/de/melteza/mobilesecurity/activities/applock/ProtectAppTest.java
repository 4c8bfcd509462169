package de.melteza.mobilesecurity.activities.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.stubs.mail.LoopbackSmtpServer;
import de.melteza.mobilesecurity.util.EmailClient;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Protecting an app: choosing it in Selector puts it on the app lock list; opening it then asks
 * for the password (ProtectApp), a wrong one locks the pad for a while, and a forgotten one is
 * sent by e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtectAppTest {

    private static final String CHAT = "org.example.chat/.MainActivity";
    private static final String OWN_MAIN = "de.melteza.mobilesecurity2g/.intents.Main";

    private Application app;
    private MobileSecurityPreferences preferences;
    private LoopbackSmtpServer mailRelay;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
        preferences = new MobileSecurityPreferences(app);
        preferences.setAppProtectionPassword(app, "1234");
        preferences.setAppProtectionActivated(true);
        ProtectApp.sendRetries = 0;
        mailRelay = new LoopbackSmtpServer();
        System.setProperty(EmailClient.SERVER_PROPERTY, "127.0.0.1:" + mailRelay.getPort());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(EmailClient.SERVER_PROPERTY);
        mailRelay.close();
        ProtectApp.sendRetries = 0;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void anAppChosenInTheSelectorIsLocked() throws Exception {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = "Chat";
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.chat";
        info.activityInfo.name = "org.example.chat.MainActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "org.example.chat";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);

        Intent start = new Intent(app, Selector.class).putStringArrayListExtra("lockedApps",
                new ArrayList<String>(Collections.singletonList(OWN_MAIN)));
        final Selector selector = Robolectric.buildActivity(Selector.class, start).setup().get();
        assertEquals(3, selector.getSupportActionBar().getTabCount());
        // the "downloaded" tab
        selector.getSupportActionBar().getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        final SelectProtectedFragment page = (SelectProtectedFragment) selector.fragments.get(1);
        waitFor(() -> page.adapter != null && page.adapter.getCount() > 0);
        // apps on the list already are not offered again
        final List<String> offered = new ArrayList<String>();
        for (int i = 0; i < page.adapter.getCount(); i++) {
            offered.add(page.adapter.getItem(i).getIdentifier());
        }
        assertFalse(offered.contains(OWN_MAIN));
        assertEquals(0, offered.indexOf(CHAT));

        page.getListView().performItemClick(null, 0, 0);
        assertNotNull(page.actionMode);
        assertTrue(page.actionMode.getMenu().performIdentifierAction(101, 0));

        assertTrue(selector.isFinishing());
        Cursor row = DatabaseHelper.getDatabase(app, "test").rawQuery(
                "SELECT lockmode, configuration FROM protectedapps WHERE identifier = ?", new String[] { CHAT });
        assertTrue(row.moveToFirst());
        assertEquals(LockedApp.LOCKED, row.getInt(0));
        assertEquals(preferences.getApplockConfig(), row.getString(1));
        row.close();
    }

    private static void type(Dialog pad, String digits) {
        for (char digit : digits.toCharArray()) {
            pad.findViewById(pad.getContext().getResources().getIdentifier("button" + digit, "id",
                    pad.getContext().getPackageName())).performClick();
        }
        pad.findViewById(R.id.buttonUnlock).performClick();
    }

    private ProtectApp protect() {
        Intent intent = new Intent(app, ProtectApp.class).putExtra(ProtectApp.EXTRA_PROTECTED_COMPONENT, CHAT);
        return Robolectric.buildActivity(ProtectApp.class, intent).setup().get();
    }

    @Test
    public void theRightPasswordOpensTheAppAWrongOneLocksThePad() throws Exception {
        WatcherService.clearUnlockedAppList();
        final ProtectApp protectApp = protect();
        final Dialog pad = ShadowDialog.getLatestDialog();
        assertTrue(pad.isShowing());
        final TextView password = (TextView) pad.findViewById(R.id.textViewPassword);

        type(pad, "9999");
        assertEquals(app.getString(R.string.applock_wrong_password), ShadowToast.getTextOfLatestToast());
        assertFalse(password.isEnabled());
        assertFalse(protectApp.isFinishing());
        assertFalse(WatcherService.isAppUnlocked(app, CHAT));

        // the lockout runs out
        ProtectApp.sendRetries = 0;
        waitFor(() -> password.isEnabled());

        type(pad, "1234");
        assertTrue(protectApp.isFinishing());
        assertTrue(WatcherService.isAppUnlocked(app, CHAT));
    }

    @Test
    public void aForgottenPasswordIsSentToTheRecoveryAddress() throws Exception {
        preferences.setAppProtectionEmail("parent@example.org");
        final ProtectApp protectApp = protect();
        ShadowDialog.getLatestDialog().findViewById(R.id.kidsguard_leave_hint).performClick();

        // only an e-mail is set: the resend dialog
        AlertDialog resend = (AlertDialog) ShadowDialog.getLatestDialog();
        resend.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LoopbackSmtpServer.Mail mail = mailRelay.awaitMail(5000);
        assertNotNull(mail);
        assertEquals("[parent@example.org]", mail.recipients.toString());
        String body = new String(Base64.decode(mail.data.substring(mail.data.indexOf("\r\n\r\n") + 4), Base64.DEFAULT), "UTF-8");
        assertTrue(body, body.contains("1234"));
        waitFor(() -> app.getString(R.string.applock_email_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(protectApp.progressDialog.isShowing());

        // leaving the pad goes home, never to the locked app
        protectApp.onBackPressed();
        assertTrue(shadowOf(protectApp).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(protectApp.isFinishing());
    }

    @Test
    public void theRightAnswerToTheSecurityQuestionSwitchesAppLockOff() {
        preferences.setAppProtectionEmail("");
        preferences.setAppProtectionQuestion("1");
        preferences.setAppProtectionAnswer("Rex");
        ProtectApp protectApp = protect();
        ShadowDialog.getLatestDialog().findViewById(R.id.kidsguard_leave_hint).performClick();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getResources().getStringArray(R.array.applock_questions)[0],
                ((TextView) question.findViewById(R.id.applock_question_text)).getText().toString());

        ((TextView) question.findViewById(R.id.applock_question_edit)).setText("rex");
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.isAppProtectionActivated());
        assertTrue(shadowOf(protectApp).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        protectApp = protect();
        ShadowDialog.getLatestDialog().findViewById(R.id.kidsguard_leave_hint).performClick();
        question = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) question.findViewById(R.id.applock_question_edit)).setText("Rex");
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(preferences.isAppProtectionActivated());
        assertTrue(protectApp.isFinishing());
    }
}
