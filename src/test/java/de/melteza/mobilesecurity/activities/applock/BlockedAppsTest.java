package de.melteza.mobilesecurity.activities.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.kidsguard.Configuration;
import de.melteza.mobilesecurity.activities.usagecontrol.GDataLockscreenActivity;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Blocked apps: the parents' list of a toddler's allowed apps with their daily time (DenialFragment),
 * and the screen a blocked app gets instead (DenyAppAccess).
 */
@RunWith(RobolectricTestRunner.class)
public class BlockedAppsTest {

    private static final String PAINT = "org.example.paint/.MainActivity";

    private Application app;
    private MobileSecurityPreferences preferences;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
        preferences = new MobileSecurityPreferences(app);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String column(String sql) {
        Cursor cursor = DatabaseHelper.getDatabase(app, "test").rawQuery(sql, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    @Test
    public void parentsSetAnAllowedAppsDailyTimeAndTakeItOffTheList() throws Exception {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = "Paint";
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.paint";
        info.activityInfo.name = "org.example.paint.MainActivity";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "org.example.paint";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("org.example.paint"), info);
        Configuration.initializeDatabase(app);
        new ProfileSelector(app).apply("Toddler", true);
        preferences.setKidsguardConfiguring(true);
        ContentValues values = new ContentValues();
        values.put("configuration", "Toddler");
        values.put("name", "Paint");
        values.put("identifier", PAINT);
        values.put("permissions", LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK);
        values.put("lockmode", LockedApp.GRANTED);
        values.put("installmode", LockedApp.ALLOWED);
        DatabaseHelper.getDatabase(app, "test").insert("protectedapps", null, values);

        ActionBarActivity host = Robolectric.setupActivity(ActionBarActivity.class);
        final DenialFragment list = new DenialFragment();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, list, DenialFragment.class.getName()).commitNow();
        for (int i = 0; i < 100 && list.adapter.getCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, list.adapter.getCount());
        View row = list.adapter.getView(0, null, new FrameLayout(host));
        assertEquals(app.getString(R.string.applock_denial_time_unlimited),
                ((TextView) row.findViewById(R.id.list_msg)).getText().toString());

        // the icon opens the daily time; half an hour is stored for the toddler and the teenager
        row.findViewById(R.id.list_img).performClick();
        idle();
        DialogFragment time = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("dialog");
        AlertDialog dialog = (AlertDialog) time.getDialog();
        ((RadioGroup) dialog.findViewById(R.id.applock_select_time_rg)).check(R.id.applock_select_time_rb_30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("30", column("SELECT timeunlocked FROM protectedapps WHERE configuration = 'Toddler'"));
        for (int i = 0; i < 100 && list.adapter.getItem(0).getTimeUnlocked() != 30; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(30, list.adapter.getItem(0).getTimeUnlocked());

        // selected and removed, the app is no longer allowed; its row, back at the defaults, goes
        list.getListView().performItemClick(null, 0, 0);
        assertNotNull(DenialFragment.host);
        assertTrue(DenialFragment.host.getMenu().performIdentifierAction(DenialFragment.removeMenuId, 0));
        assertEquals(0, list.adapter.getCount());
        assertEquals(null, column("SELECT lockmode FROM protectedapps WHERE identifier = '" + PAINT + "'"));
    }

    private DenyAppAccess deny(int permissions) {
        Intent intent = new Intent(app, DenyAppAccess.class).putExtra("protectedComponent", PAINT)
                .putExtra("permissions", permissions);
        return Robolectric.buildActivity(DenyAppAccess.class, intent).setup().get();
    }

    @Test
    public void aBlockedAppShowsTheDenialWithAnAccessRequest() throws Exception {
        DenyAppAccess denied = deny(LockedApp.ALLOW_REQUEST);
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) denied.getSupportFragmentManager()
                .findFragmentByTag("DIALOG_TAG")).getDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("2|" + preferences.getApplockConfig() + "|" + PAINT + "|63",
                column("SELECT type || '|' || profile || '|' || identifier || '|' || action FROM mdmrequests"));
        assertTrue(denied.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // without the permission there is nothing to request
        denied = deny(0);
        idle();
        dialog = (AlertDialog) ((DialogFragment) denied.getSupportFragmentManager()
                .findFragmentByTag("DIALOG_TAG")).getDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void whileThePhoneIsLockedABlockedAppLeadsToTheLockScreen() {
        preferences.setPhoneLocked(true);
        DenyAppAccess denied = deny(0);
        assertTrue(denied.isFinishing());
        assertEquals(GDataLockscreenActivity.class.getName(),
                shadowOf(denied).getNextStartedActivity().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, GDataLockscreenActivity.class)));
    }
}
