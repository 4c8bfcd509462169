package de.melteza.mobilesecurity.activities.kidsguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.applock.LockedApp;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.receiver.PackageModifiedReceiver;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Toddler mode as the parents switch it on: the Toddler profile, the parents' password, the home
 * screen enabled.
 */
@RunWith(RobolectricTestRunner.class)
public class KidsGuardHomeTest {

    private Application app;
    private MobileSecurityPreferences preferences;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
        preferences = new MobileSecurityPreferences(app);

        Configuration.initializeDatabase(app);
        new ProfileSelector(app).apply("Toddler", true);
        preferences.setParentsAppProtectionPassword(app, "1234");
        preferences.setKidsguardToddlerActive(true);
        preferences.setAppProtectionActivated(true);
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, KidsGuardHome.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        installLauncherApp("org.example.paint", "Paint");
        installLauncherApp("org.example.chat", "Chat");
        installLauncherApp("org.example.camera", "Camera");
        allow("org.example.paint/.PaintActivity", LockedApp.GRANTED);
        allow("org.example.camera", LockedApp.GRANTED);
        // another bit of lockmode, or the grant in another configuration, does not allow an app
        allow("org.example.chat", 2);
        ContentValues other = new ContentValues();
        other.put("configuration", "Teenager");
        other.put("identifier", "org.example.chat");
        other.put("lockmode", LockedApp.GRANTED);
        DatabaseHelper.getDatabase(app, "test").insert("protectedapps", null, other);
    }

    private void installLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".MainActivity";
        info.activityInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    private void allow(String identifier, int lockmode) {
        ContentValues values = new ContentValues();
        values.put("configuration", "Toddler");
        values.put("identifier", identifier);
        values.put("lockmode", lockmode);
        DatabaseHelper.getDatabase(app, "test").insert("protectedapps", null, values);
    }

    private static List<String> labels(View view) {
        List<String> labels = new ArrayList<String>();
        if (view.getId() == R.id.kidsguard_grid_label) {
            labels.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels.addAll(labels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return labels;
    }

    @Test
    public void homeShowsOnlyTheAllowedAppsAndTapStartsOne() throws Exception {
        KidsGuardHome home = Robolectric.buildActivity(KidsGuardHome.class).setup().get();
        View page = home.findViewById(R.id.kidsguard_home_pager);

        assertEquals("[Camera, Paint]", labels(page).toString());

        View paint = ((ViewGroup) ((ViewGroup) page.findViewById(R.id.kidsguard_grid)).getChildAt(0)).getChildAt(1);
        paint.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("org.example.paint/org.example.paint.MainActivity", started.getComponent().flattenToString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.kidsguard_home_previous).getVisibility());

        // an uninstalled app leaves the home screen
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(launcher, "org.example.camera");
        new PackageModifiedReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:org.example.camera")));
        for (int i = 0; i < 50 && labels(page).size() != 1; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[Paint]", labels(page).toString());
    }

    private static void type(KidsGuardHome home, Dialog dialog, String digits) {
        for (char digit : digits.toCharArray()) {
            dialog.findViewById(home.getResources().getIdentifier("button" + digit, "id",
                    home.getPackageName())).performClick();
        }
        dialog.findViewById(R.id.buttonUnlock).performClick();
    }

    @Test
    public void leavingNeedsTheParentsPassword() throws Exception {
        ActivityController<KidsGuardHome> controller = Robolectric.buildActivity(KidsGuardHome.class).setup();
        KidsGuardHome home = controller.get();

        home.onBackPressed();
        assertFalse(home.isFinishing());
        Dialog leave = ShadowDialog.getLatestDialog();
        assertTrue(leave.isShowing());

        type(home, leave, "9999");
        assertEquals(app.getString(R.string.applock_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, leave.findViewById(R.id.kidsguard_leave_hint).getVisibility());
        assertTrue(preferences.isKidsguardToddlerActive());
        assertFalse(home.isFinishing());

        // end of the lockout
        KidsGuardHome.counter = 0;
        for (int i = 0; i < 50 && !NumpadHelper.showDots; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        type(home, leave, "1234");
        assertTrue(home.isFinishing());
        assertFalse(preferences.isKidsguardToddlerActive());
        assertEquals("Private", preferences.getProfile());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, KidsGuardHome.class)));
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }
}
