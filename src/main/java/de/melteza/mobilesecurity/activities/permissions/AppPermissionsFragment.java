/*
 * Shows the permissions one installed app requests, sorted into numbered groups, plus buttons to
 * uninstall the app or open the app lock for it. onCreate reads the package name from the
 * arguments and asks PackageManager for the requested permissions. It then calls
 * fillPermissionsBeanList, which fills permissionGroups, a map from group key to a sorted set of
 * PermissionsBean. onCreateView fills the header and sets both buttons' enabled state from
 * preferences, and onActivityCreated attaches a PermissionGroupAdapter that is given this
 * fragment. If the package is gone when the screen is created, or after an uninstall request
 * returns, the fragment pops itself off the back stack.
 */
package de.melteza.mobilesecurity.activities.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Must be created with an arguments bundle that holds the package name under
 * PermissionDetailsFragment.APP_PKG_NAME, which is how showInstalledAppPermissions builds it.
 */
public class AppPermissionsFragment extends ListFragment {

    /**
     * Request code matched in onActivityResult; a result with this code starts the check whether
     * the package is still installed.
     */
    public static final int REQUEST_UNISTALL = 0x29B;
    /**
     * Package shown on this screen, read from the arguments in onCreate.
     */
    String packageName;
    /**
     * Maps group key to that group's permissions. As a TreeMap it iterates in ascending key order,
     * so the Integer.MAX_VALUE catch-all group comes last. It is built only in onCreate and only
     * when the package is found; otherwise it stays null.
     */
    Map<Integer, SortedSet<PermissionsBean>> permissionGroups;
    
    /**
     * Raw permission names the package declares, in the order PackageManager returns them; empty
     * rather than null when the app requests none.
     */
    private Vector<String> requestedPermissions = new Vector<String>();
    /**
     * Created in onCreateView and read there for the font, the app lock bit, the phone type and
     * teenager mode.
     */
    MobileSecurityPreferences preferences = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageManager pm = getActivity().getPackageManager();
        packageName = getArguments().getString(PermissionDetailsFragment.APP_PKG_NAME);
        // The package may have been removed before this screen opens; popping the back stack goes
        // back to the previous screen, and permissionGroups is then never built.
        if (!isPackageInstalled()) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            PackageInfo packageInfo;
            try {
                // GET_PERMISSIONS is the flag that makes PackageManager fill requestedPermissions;
                // this call can still throw NameNotFoundException if the package disappears after
                // the check above.
                packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                // apps without any requested permission report null here
                requestedPermissions = packageInfo.requestedPermissions != null
                        ? new Vector<String>(Arrays.asList(packageInfo.requestedPermissions))
                        : new Vector<String>();
                // A fresh map on each onCreate, so groups from an earlier pass never mix in;
                // fillPermissionsBeanList only adds to it and needs it to exist.
                permissionGroups = new TreeMap<Integer, SortedSet<PermissionsBean>>();
                // The application context is used only to read the localized string resources for
                // titles and descriptions.
                fillPermissionsBeanList(getActivity().getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                MyLog.e(e);
            }
        }
    }

    /**
     * Walks the whole installed-package list. The |= keeps looping after a match, so the cost is
     * always one full pass, and the result is true if any entry matches. A null packageName gives
     * false, because equals(null) is false.
     */
    private boolean isPackageInstalled() {
        boolean installedFound = false;
        PackageManager pm = getActivity().getPackageManager();
        List<PackageInfo> intalledPackages = pm.getInstalledPackages(PackageManager.GET_META_DATA);

        //check if package is still installed
        for (PackageInfo pi : intalledPackages) {
            installedFound |= pi.packageName.equals(packageName);
        }
        return installedFound;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_permissions_fragment, container, false);
        preferences = new MobileSecurityPreferences(getActivity());
        // Applies the font chosen in preferences to every view of the inflated layout before the
        // individual widgets are looked up.
        MyUtil.setAppFont(view, TypeFaces.getTypeFace(getActivity().getApplicationContext(), preferences.getApplicationFont()));

        ImageView app_icon = (ImageView) view.findViewById(R.id.app_permissions_app_icon);
        TextView app_title = (TextView) view.findViewById(R.id.app_permissions_app_title);
        TextView app_subtitle = (TextView) view.findViewById(R.id.app_permissions_app_subtitle);
        Button bt_remove = (Button) view.findViewById(R.id.app_permissions_bt_remove);
        Button bt_applock = (Button) view.findViewById(R.id.app_permissions_bt_applock);

        // Bit 0x100 of the app lock flags sets the first state: flags 0x1FF enable the button and
        // 0x0FF disable it. The launcher check and the teenager check further down overwrite this
        // state.
        if ((preferences.getApplockPermissions() & 0x100) == 0) {
            bt_applock.setEnabled(false);
        }else{
            bt_applock.setEnabled(true);
        }

        // The header takes a fresh PackageInfo, so a package removed since onCreate also pops the
        // back stack here; the button setup below runs either way.
        if (!isPackageInstalled()) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else {
            try {
                PackageManager pm = getActivity().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                // Icon and label come from the app's ApplicationInfo, so they show the installed
                // app's own resources rather than anything stored by this app.
                Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
                String appTitle = packageInfo.applicationInfo.loadLabel(pm).toString();

                app_icon.setImageDrawable(drawable);
                app_icon.setAdjustViewBounds(true);
                app_title.setText(appTitle);
                // Shows the localized version label, a colon, and versionName, e.g. label text
                // followed by ": 2.1.0".
                app_subtitle.setText(getString(R.string.PacketViewerGui_version) + ": " + packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                MyLog.e(e);
            }
        }
        // Remove is disabled on a corporate phone type or while teenager mode is active; otherwise
        // it is enabled.
        if (preferences.getPhoneType() == Reactions.PhoneTypes.CORPORATE.intValue() || preferences.isKidsguardTeenagerActive()) {
            bt_remove.setEnabled(false);
        } else if (preferences.isKidsguardTeenagerActive() && getActivity().getPackageName().equals(packageName)) {
            bt_remove.setEnabled(false);
        } else {
            bt_remove.setEnabled(true);
        }
        // The listener is attached whatever the enabled state; a disabled Button does not deliver
        // clicks, so it has no effect while disabled.
        bt_remove.setOnClickListener(new UninstallClickListener(this));
        // A MAIN/LAUNCHER intent limited to this package checks whether the app has a launchable
        // activity; a package with no launcher entry resolves to null.
        Intent tmpIntent= new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        tmpIntent.setPackage(packageName);

        PackageManager pMgr = getActivity().getApplicationContext().getPackageManager();
        // This setEnabled replaces the state chosen from bit 0x100 above. The app lock listener is
        // attached only when a launcher activity exists.
        if (pMgr.resolveActivity(tmpIntent, 0) == null) {
            bt_applock.setEnabled(false);
        } else {
            bt_applock.setEnabled(true);
            bt_applock.setOnClickListener(new AppLockClickListener(this));
        }
        // Checked last so teenager mode disables app lock whatever the earlier checks decided.
        if(preferences.isKidsguardTeenagerActive()){
            bt_applock.setEnabled(false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here, after onCreate has already filled permissionGroups when the package was
        // found; the adapter receives the fragment itself.
        PermissionGroupAdapter adapter = new PermissionGroupAdapter(this, getActivity());
        setListAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes fall through with no action beyond the superclass call.
        if (requestCode == REQUEST_UNISTALL) {
            checkUninstallResult();
        }
    }

    /**
     * The result code is not used. A NameNotFoundException leaves info null, and that is taken to
     * mean the app was uninstalled, so the screen closes. If the user cancelled, the package still
     * resolves and the screen stays.
     */
    private void checkUninstallResult() {
        MyLog.d("on uninstall");
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            MyLog.e(e);
        }
        if (info == null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Sorts each requested permission into one of twelve fixed groups, then removes the groups
     * left empty. Known permissions get a localized description and a group icon. Only some also
     * get a localized title (for example CALL_PHONE, SEND_SMS, READ_CONTACTS); the rest keep the
     * raw permission name as title. Any permission not listed goes to the Integer.MAX_VALUE group,
     * with its name as both title and description and drawable 0. permissionGroups must be
     * non-null before this is called.
     */
    public void fillPermissionsBeanList(Context c) {
        // One comparator shared by all sets. A TreeSet keeps only one of two beans the comparator
        // reports as equal, so DescriptionComparator decides both the order inside a group and
        // which duplicates collapse.
        DescriptionComparator bac = new DescriptionComparator(this);

        // The put order does not matter: the TreeMap sorts keys numerically, so groups come out 1,
        // 2, 3 through 11, then Integer.MAX_VALUE. Every key passed to addPermission must be
        // created here.
        permissionGroups.put(1, new TreeSet<PermissionsBean>(bac));
        permissionGroups.put(2, new TreeSet<PermissionsBean>(bac));
        permissionGroups.put(8, new TreeSet<PermissionsBean>(bac));
        permissionGroups.put(4, new TreeSet<PermissionsBean>(bac));
        permissionGroups.put(3, new TreeSet<PermissionsBean>(bac));
        permissionGroups.put(5, new TreeSet<PermissionsBean>(bac));
        permissionGroups.put(6, new TreeSet<PermissionsBean>(bac));
        permissionGroups.put(9, new TreeSet<PermissionsBean>(bac));
        permissionGroups.put(7, new TreeSet<PermissionsBean>(bac));
        permissionGroups.put(10, new TreeSet<PermissionsBean>(bac));
        permissionGroups.put(11, new TreeSet<PermissionsBean>(bac));
        // Catch-all group for permissions no branch below recognises; its key sorts after every
        // numbered group.
        permissionGroups.put(Integer.MAX_VALUE, new TreeSet<PermissionsBean>(bac));

        // Each name takes only the first branch that matches, so it is added to exactly one group.
        for (int i = 0; i < requestedPermissions.size(); i++) {
            if ("android.permission.CALL_PHONE".equals(requestedPermissions.get(i))) {
                addPermission(
                        1,
                        c.getResources().getString(R.string.permission_outgoing_calls_name),
                        c.getResources().getString(R.string.permission_call_phone_desc),
                        R.drawable.ic_call_phone_n);
            } else if ("android.permission.PROCESS_OUTGOING_CALLS".equals(requestedPermissions.get(i))) {
                addPermission(
                        1,
                        "android.permission.PROCESS_OUTGOING_CALLS",
                        c.getResources().getString(R.string.permission_process_outgoing_calls_desc),
                        R.drawable.ic_call_phone_n);
            } else if ("android.permission.READ_PHONE_STATE".equals(requestedPermissions.get(i))) {
                addPermission(
                        1,
                        "android.permission.READ_PHONE_STATE",
                        c.getResources().getString(R.string.permission_read_phone_state_desc),
                        R.drawable.ic_call_phone_n);
            } else if ("android.permission.SEND_SMS".equals(requestedPermissions.get(i))) {
                addPermission(
                        2,
                        c.getResources().getString(R.string.permission_outgoing_sms_name),
                        c.getResources().getString(R.string.permission_send_sms_desc),
                        R.drawable.ic_action_permissions_sms);
            } else if ("android.permission.RECEIVE_SMS".equals(requestedPermissions.get(i))) {
                addPermission(
                        2,
                        "android.permission.RECEIVE_SMS",
                        c.getResources().getString(R.string.permission_receive_sms_desc),
                        R.drawable.ic_action_permissions_sms);
            } else if ("android.permission.READ_SMS".equals(requestedPermissions.get(i))) {
                addPermission(
                        2,
                        "android.permission.READ_SMS",
                        c.getResources().getString(R.string.permission_read_sms_desc),
                        R.drawable.ic_action_permissions_sms);
            } else if ("android.permission.WRITE_SMS".equals(requestedPermissions.get(i))) {
                addPermission(
                        2,
                        "android.permission.WRITE_SMS",
                        c.getResources().getString(R.string.permission_write_sms_desc),
                        R.drawable.ic_action_permissions_sms);
            } else if ("android.permission.INTERNET".equals(requestedPermissions.get(i))) {
                addPermission(
                        8,
                        "android.permission.INTERNET",
                        c.getResources().getString(R.string.permission_full_network_access_desc),
                        R.drawable.ic_action_permissions_internet);
            } else if ("com.android.vending.CHECK_LICENSE".equals(requestedPermissions.get(i))) {
                addPermission(
                        8,
                        "com.android.vending.CHECK_LICENSE",
                        c.getResources().getString(R.string.permission_check_license_desc),
                        R.drawable.ic_action_permissions_internet);
            } else if ("com.android.vending.BILLING".equals(requestedPermissions.get(i))) {
                addPermission(
                        8,
                        "com.android.vending.BILLING",
                        c.getResources().getString(R.string.permission_billing_desc),
                        R.drawable.ic_action_permissions_internet);
            } else if ("android.permission.ACCESS_NETWORK_STATE".equals(requestedPermissions.get(i))) {
                addPermission(
                        8,
                        "android.permission.ACCESS_NETWORK_STATE",
                        c.getResources().getString(R.string.permission_access_network_state_desc),
                        R.drawable.ic_action_permissions_internet);
            } else if ("android.permission.ACCESS_WIFI_STATE".equals(requestedPermissions.get(i))) {
                addPermission(
                        8,
                        "android.permission.ACCESS_WIFI_STATE",
                        c.getResources().getString(R.string.permission_access_wifi_state_desc),
                        R.drawable.ic_action_permissions_internet);
            } else if ("android.permission.CHANGE_WIFI_STATE".equals(requestedPermissions.get(i))) {
                addPermission(
                        8,
                        "android.permission.CHANGE_WIFI_STATE",
                        c.getResources().getString(R.string.permission_change_wifi_state_desc),
                        R.drawable.ic_action_permissions_internet);
            } else if ("android.permission.READ_CONTACTS".equals(requestedPermissions.get(i))) {
                addPermission(
                        4,
                        c.getResources().getString(R.string.permission_read_contacts_name),
                        c.getResources().getString(R.string.permission_read_contacts_desc),
                        R.drawable.ic_action_permissions_log);
            } else if ("android.permission.WRITE_CALL_LOG".equals(requestedPermissions.get(i))) {
                addPermission(
                        4,
                        "android.permission.WRITE_CALL_LOG",
                        c.getResources().getString(R.string.permission_write_call_logs_desc),
                        R.drawable.ic_action_permissions_log);
            } else if ("android.permission.READ_CALL_LOG".equals(requestedPermissions.get(i))) {
                addPermission(
                        4,
                        "android.permission.READ_CALL_LOG",
                        c.getResources().getString(R.string.permission_read_call_logs_desc),
                        R.drawable.ic_action_permissions_log);
            } else if ("android.permission.WRITE_CONTACTS".equals(requestedPermissions.get(i))) {
                addPermission(
                        4,
                        "android.permission.WRITE_CONTACTS",
                        c.getResources().getString(R.string.permission_write_contacts_desc),
                        R.drawable.ic_action_permissions_log);
            } else if ("android.permission.READ_LOGS".equals(requestedPermissions.get(i))) {
                addPermission(
                        4,
                        c.getResources().getString(R.string.permission_read_logs_name),
                        c.getResources().getString(R.string.permission_read_logs_desc),
                        R.drawable.ic_action_permissions_log);
            } else if ("android.permission.ACCESS_COARSE_LOCATION".equals(requestedPermissions.get(i))
                    || "android.permission.ACCESS_FINE_LOCATION".equals(requestedPermissions.get(i))) {
                // Coarse and fine location share one title, description and icon. An app
                // requesting both adds two beans with identical text, and the TreeSet keeps one if
                // the comparator finds them equal.
                addPermission(
                        3,
                        c.getResources().getString(R.string.permission_location_coarse_name),
                        c.getResources().getString(R.string.permission_location_desc),
                        R.drawable.ic_device_access_location);
            } else if ("com.android.browser.permission.READ_HISTORY_BOOKMARKS".equals(requestedPermissions.get(i))) {
                addPermission(
                        5,
                        "com.android.browser.permission.READ_HISTORY_BOOKMARKS",
                        c.getResources().getString(R.string.permission_read_history_bookmarks_desc),
                        R.drawable.ic_action_permissions_bookmark);
            } else if ("android.permission.WRITE_EXTERNAL_STORAGE".equals(requestedPermissions.get(i))) {
                addPermission(
                        6,
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        c.getResources().getString(R.string.permission_write_external_storage_desc),
                        R.drawable.ic_device_access_usb);
            } else if ("android.permission.GET_TASKS".equals(requestedPermissions.get(i))) {
                addPermission(
                        9,
                        "android.permission.GET_TASKS",
                        c.getResources().getString(R.string.permission_get_tasks_desc),
                        R.drawable.ic_action_permissions_apps);
            } else if ("android.permission.REORDER_TASKS".equals(requestedPermissions.get(i))) {
                addPermission(
                        9,
                        "android.permission.REORDER_TASKS",
                        c.getResources().getString(R.string.permission_reorder_tasks_desc),
                        R.drawable.ic_action_permissions_apps);
            } else if ("android.permission.RECEIVE_BOOT_COMPLETED".equals(requestedPermissions.get(i))) {
                addPermission(
                        9,
                        "android.permission.RECEIVE_BOOT_COMPLETED",
                        c.getResources().getString(R.string.permission_receive_boot_completed_desc),
                        R.drawable.ic_action_permissions_apps);
            } else if ("android.permission.GET_ACCOUNTS".equals(requestedPermissions.get(i))) {
                addPermission(
                        7,
                        "android.permission.GET_ACCOUNTS",
                        c.getResources().getString(R.string.permission_get_accounts_desc),
                        R.drawable.action_antitheft);
            } else if ("android.permission.MANAGE_ACCOUNTS".equals(requestedPermissions.get(i))) {
                addPermission(
                        7,
                        "android.permission.MANAGE_ACCOUNTS",
                        c.getResources().getString(R.string.permission_manage_accounts_desc),
                        R.drawable.action_antitheft);
            } else if ("android.permission.AUTHENTICATE_ACCOUNTS".equals(requestedPermissions.get(i))) {
                addPermission(
                        7,
                        "android.permission.AUTHENTICATE_ACCOUNTS",
                        c.getResources().getString(R.string.permission_authenticate_accounts_desc),
                        R.drawable.action_antitheft);
            } else if ("android.permission.USE_CREDENTIALS".equals(requestedPermissions.get(i))) {
                addPermission(
                        7,
                        "android.permission.USE_CREDENTIALS",
                        c.getResources().getString(R.string.permission_use_credentials_desc),
                        R.drawable.action_antitheft);
            } else if ("android.permission.WRITE_SYNC_SETTINGS".equals(requestedPermissions.get(i))) {
                addPermission(
                        10,
                        "android.permission.WRITE_SYNC_SETTINGS",
                        c.getResources().getString(R.string.permission_write_sync_settings_desc),
                        R.drawable.navigation_refresh_n);
            } else if ("android.permission.READ_SYNC_SETTINGS".equals(requestedPermissions.get(i))) {
                addPermission(
                        10,
                        "android.permission.READ_SYNC_SETTINGS",
                        c.getResources().getString(R.string.permission_read_sync_settings_desc),
                        R.drawable.navigation_refresh_n);
            } else if ("android.permission.BROADCAST_STICKY".equals(requestedPermissions.get(i))) {
                addPermission(
                        11,
                        "android.permission.BROADCAST_STICKY",
                        c.getResources().getString(R.string.permission_broadcast_sticky_desc),
                        R.drawable.ic_device_access_system);
            } else if ("android.permission.WRITE_SETTINGS".equals(requestedPermissions.get(i))) {
                addPermission(
                        11,
                        "android.permission.WRITE_SETTINGS",
                        c.getResources().getString(R.string.permission_write_settings_desc),
                        R.drawable.ic_device_access_system);
            } else {
                // Fallback: a name not listed above, such as a vendor-defined permission, is shown
                // verbatim as both title and description with icon id 0.
                addPermission(
                        Integer.MAX_VALUE,
                        requestedPermissions.get(i),
                        requestedPermissions.get(i),
                        0);
            }
        }
        
        //remove empty groups
        Integer[] keys = permissionGroups.keySet().toArray(new Integer[permissionGroups.size()]);
        for (int i = 0; i < keys.length; i++) {
            SortedSet<PermissionsBean> groupList = permissionGroups.get(keys[i]);
            // Both tests are true exactly when the set has no entries.
            if (groupList.size() < 1 || groupList.isEmpty()) {
                permissionGroups.remove(keys[i]);
            }
        }
    }

    /**
     * Wraps the values in a PermissionsBean, passing empty strings as the first and fourth
     * constructor arguments and the group key as the last. PERM_ID must be one of the keys created
     * in fillPermissionsBeanList; otherwise get returns null and add throws NullPointerException.
     */
    private void addPermission(
            int PERM_ID, String title, String description, int drawableID) {

        permissionGroups.get(PERM_ID).add(new PermissionsBean(
                "",
                title,
                description,
                "",
                drawableID,
                PERM_ID));
    }
}
