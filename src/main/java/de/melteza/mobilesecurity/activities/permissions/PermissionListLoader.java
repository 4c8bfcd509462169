/*
 * Builds the fixed list of watched permissions on a background thread, together with the installed
 * apps that request each one, and caches the result across loader starts. loadPermissions creates
 * seven beans and then scans every installed package. It skips packages whose names start with any
 * of a fixed set of prefixes and adds each remaining package to every bean whose permission name
 * it requests. A field holds the last list: starting delivers it at once and reloads only when
 * needed, stopping cancels a running load, and resetting drops the cache.
 */
package de.melteza.mobilesecurity.activities.permissions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PermissionListLoader extends AsyncTaskLoader<List<PermissionsBean>> {

    /**
     * The last loaded list. Null means nothing is cached, which makes onStartLoading force a fresh
     * load.
     */
    List<PermissionsBean> permissions;

    /**
     * Tracks the resources configuration between starts, so that a configuration change reported
     * by applyNewConfig triggers a reload.
     */
    final LoaderAppListSupport.InterestingConfigChanges configChanges = new LoaderAppListSupport.InterestingConfigChanges();


    public PermissionListLoader(Context ctx) {
        super(ctx);
    }

    public List<PermissionsBean> loadPermissions() {
        Context context = getContext();
        List<PermissionsBean> list = new ArrayList<PermissionsBean>();
        // Beans are added in the order their rows appear, because the list adapter adds the list
        // unchanged.
        list.add(new PermissionsBean(
                context.getResources().getString(R.string.permission_outgoing_calls_shortName),
                context.getResources().getString(R.string.permission_outgoing_calls_name),
                context.getResources().getString(R.string.permission_outgoing_calls_desc),
                context.getResources().getString(R.string.permission_outgoing_calls_desc_detail),
                R.drawable.ic_call_phone_n));
        list.add(new PermissionsBean(
                context.getResources().getString(R.string.permission_outgoing_sms_shortName),
                context.getResources().getString(R.string.permission_outgoing_sms_name),
                context.getResources().getString(R.string.permission_outgoing_sms_desc),
                context.getResources().getString(R.string.permission_outgoing_sms_desc_detail),
                R.drawable.ic_action_permissions_sms));
        list.add(new PermissionsBean(
                context.getResources().getString(R.string.permission_internet_shortName),
                context.getResources().getString(R.string.permission_internet_name),
                context.getResources().getString(R.string.permission_internet_desc),
                context.getResources().getString(R.string.permission_internet_desc_detail),
                R.drawable.ic_action_permissions_internet));

        list.add(new PermissionsBean(
                context.getResources().getString(R.string.permission_read_contacts_shortName),
                context.getResources().getString(R.string.permission_read_contacts_name),
                context.getResources().getString(R.string.permission_read_contacts_desc),
                context.getResources().getString(R.string.permission_read_contacts_desc_detail),
                R.drawable.ic_action_permissions_addressbook));
        list.add(new PermissionsBean(
                context.getResources().getString(R.string.permission_location_coarse_shortName),
                context.getResources().getString(R.string.permission_location_coarse_name),
                context.getResources().getString(R.string.permission_location_coarse_desc),
                context.getResources().getString(R.string.permission_location_coarse_desc_detail),
                R.drawable.ic_device_access_network_wifi));
        list.add(new PermissionsBean(
                context.getResources().getString(R.string.permission_location_fine_shortName),
                context.getResources().getString(R.string.permission_location_fine_name),
                context.getResources().getString(R.string.permission_location_fine_desc),
                context.getResources().getString(R.string.permission_location_fine_desc_detail),
                R.drawable.ic_device_access_location_found));

        list.add(new PermissionsBean(
                context.getResources().getString(R.string.permission_read_logs_shortName),
                context.getResources().getString(R.string.permission_read_logs_name),
                context.getResources().getString(R.string.permission_read_logs_desc),
                context.getResources().getString(R.string.permission_read_logs_desc_detail),
                R.drawable.ic_action_permissions_log));
        try {
            PackageManager pm = getContext().getPackageManager();
            // Flags of 0 fetch only basic package info, so each package is fetched again below
            // with GET_PERMISSIONS.
            List<PackageInfo> pacs = pm.getInstalledPackages(0);
            for (PackageInfo pack : pacs) {
                String packName = pack.packageName;
                // filter system packages
                if (packName.startsWith("com.android") ||
                        packName.startsWith("com.sec.android") ||
                        packName.startsWith("com.google") ||
                        packName.startsWith("com.htc") ||
                        packName.startsWith("com.samsung") ||
                        packName.startsWith("com.sec.samsung")) {
                    // A matching prefix skips the package entirely, so such apps never appear
                    // under any permission.
                    continue;
                }
                PackageInfo packet;
                try {
                    packet = pm.getPackageInfo(pack.packageName,
                            PackageManager.GET_PERMISSIONS);
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that disappears between the two lookups is logged and skipped.
                    MyLog.e(e.getLocalizedMessage());
                    continue;
                }
                // This local array shadows the cached field of the same name. It is null for an
                // app that requests nothing, which leaves pSet empty.
                String[] permissions = packet.requestedPermissions;
                Set<String> pSet = new HashSet<String>();
                if (permissions != null) {
                    for (String string : permissions) {
                        pSet.add(string);
                    }
                }
                // add packet to list, if listed permission is found
                for (PermissionsBean permBean : list) {
                    // One package can be added to several beans; an app that requests both
                    // location permissions appears under each of them.
                    if (pSet.contains(permBean.getPermissionName())) {
                        permBean.addToList(pack);
                    }
                }
            }
        } catch (Exception e) {
            // Any other failure is logged, and the list built so far is returned, possibly with
            // only some packages counted.
            MyLog.e(e.getLocalizedMessage());
        }
        return list;
    }


    @Override
    public List<PermissionsBean> loadInBackground() {
        return loadPermissions();
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override
    public void deliverResult(List<PermissionsBean> listOfData) {
        // Goes through setResult so that the delivered list is also cached.
        setResult(listOfData);
    }

    /**
     * Handles a request to cancel a load.
     */
    @Override
    public void onCanceled(List<PermissionsBean> apps) {
        super.onCanceled(apps);

        // At this point we can release the resources associated with 'apps'
        // if needed.
        releaseResult(apps);
    }

    /**
     * Caches the data and hands it to the superclass for delivery only while the loader is
     * started, then calls releaseResult. A stopped loader keeps the list until its next start.
     */
    public void setResult(List<PermissionsBean> data) {
        if (isReset()) {
            if (data != null) {
                releaseResult(data);
            }
        }
        permissions = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (data != null) {
            releaseResult(data);
        }
    }

    /**
     * Empty hook, called wherever a list stops being needed, so any cleanup for a list belongs
     * here.
     */
    protected void releaseResult(List<PermissionsBean> data) {

    }

    @Override
    protected void onStartLoading() {
        // Delivering the cached list first lets it show at once; the check below may still start a
        // background reload.
        if (permissions != null) {
            setResult(permissions);
        }
        boolean configChange = configChanges.applyNewConfig(getContext().getResources());

        // takeContentChanged also clears the content-changed flag, so a single change triggers
        // only one reload.
        if (takeContentChanged() || permissions == null || configChange) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    public void deliverCanceled(List<PermissionsBean> data) {
        super.onCanceled(data);
        releaseResult(data);
    }

    @Override
    protected void onReset() {
        // Stops any running load and then clears the cache, so the next start loads anew.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (permissions != null) {
            releaseResult(permissions);
            permissions = null;
        }

    }
}
