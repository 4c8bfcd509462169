package de.melteza.mobilesecurity.activities.permissions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionListLoaderTest {

    private static void install(String packageName, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.requestedPermissions = permissions;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** An app is listed under each tracked permission it requests; system vendors' packages are left out. */
    @Test
    public void listsAppsUnderTheirPermissions() {
        install("com.example.game", "android.permission.SEND_SMS", "android.permission.CALL_PHONE",
                "android.permission.SEND_SMS");
        install("com.google.android.talk", "android.permission.SEND_SMS", "android.permission.READ_LOGS");

        List<PermissionsBean> beans = new PermissionListLoader(RuntimeEnvironment.getApplication()).loadPermissions();

        assertEquals(7, beans.size());
        assertEquals("android.permission.CALL_PHONE", beans.get(0).getPermissionName());
        assertEquals("[com.example.game]", packages(beans.get(0)));
        assertEquals("android.permission.SEND_SMS", beans.get(1).getPermissionName());
        assertEquals("[com.example.game]", packages(beans.get(1)));
        assertEquals("android.permission.READ_LOGS", beans.get(6).getPermissionName());
        assertEquals("[]", packages(beans.get(6)));
    }

    /** The listed apps other than this app itself, which requests some tracked permissions too. */
    private static String packages(PermissionsBean bean) {
        List<String> names = new ArrayList<>();
        for (PackageInfo app : bean.getList()) {
            if (!app.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                names.add(app.packageName);
            }
        }
        return names.toString();
    }
}
