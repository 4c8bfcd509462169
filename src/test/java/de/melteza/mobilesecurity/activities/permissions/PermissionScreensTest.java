package de.melteza.mobilesecurity.activities.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The permission overview as Main's drawer shows it in its content frame: a tracked permission,
 * the apps that request it, one app's screen with its permissions in groups, and its removal.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    private static Fragment shown(AppCompatActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void overviewToDetailsToAppScreen() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionName = "2.1";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        game.applicationInfo.nonLocalizedLabel = "Game";
        game.requestedPermissions = new String[] {"android.permission.SEND_SMS", "android.permission.INTERNET"};
        shadowOf(activity.getPackageManager()).installPackage(game);

        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.content_frame);
        activity.setContentView(frame);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new PermissionFragment()).commitNow();
        PermissionFragment overview = (PermissionFragment) shown(activity);
        ListView list = overview.getListView();
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(7, list.getAdapter().getCount());

        // row 1 is "send SMS"
        list.performItemClick(null, 1, 0);
        PermissionDetailsFragment details = (PermissionDetailsFragment) shown(activity);
        assertEquals(activity.getString(R.string.permission_outgoing_sms_shortName),
                ((TextView) details.getView().findViewById(R.id.permission_details_title)).getText().toString());
        int position = details.packageNames.indexOf("com.example.game");
        assertTrue(position >= 0);

        details.getListView().performItemClick(null, position, 0);
        ListFragment app = (ListFragment) shown(activity);
        assertTrue(app instanceof AppPermissionsFragment);
        assertEquals("Game", ((TextView) app.getView().findViewById(R.id.app_permissions_app_title)).getText().toString());
        assertTrue(((TextView) app.getView().findViewById(R.id.app_permissions_app_subtitle)).getText().toString().endsWith(": 2.1"));
        // the SMS group and the network group
        assertEquals(2, app.getListAdapter().getCount());

        // Remove: the system uninstaller runs; once the app is gone the screen returns to the list without it
        app.getView().findViewById(R.id.app_permissions_bt_remove).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.game", uninstall.getDataString());
        shadowOf(activity.getPackageManager()).deletePackage("com.example.game");
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertTrue(shown(activity) instanceof PermissionDetailsFragment);
        assertFalse(details.packageNames.contains("com.example.game"));
    }

    /** An app whose label is styled text still gets its screen, titled with the plain label. */
    @Test
    public void appWithAStyledLabelShowsItsScreen() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        SpannableString label = new SpannableString("Game");
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, 0);
        game.applicationInfo.nonLocalizedLabel = label;
        shadowOf(activity.getPackageManager()).installPackage(game);

        FrameLayout frame = new FrameLayout(activity);
        frame.setId(R.id.content_frame);
        activity.setContentView(frame);
        AppPermissionsFragment app = new AppPermissionsFragment();
        Bundle args = new Bundle();
        args.putString(PermissionDetailsFragment.APP_PKG_NAME, "com.example.game");
        app.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, app).commitNow();

        assertEquals("Game", ((TextView) shown(activity).getView().findViewById(R.id.app_permissions_app_title)).getText().toString());
    }
}
