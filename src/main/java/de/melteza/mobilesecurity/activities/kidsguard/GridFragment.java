package de.melteza.mobilesecurity.activities.kidsguard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.applock.LockedApp;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One page of the toddler home screen: a grid of the apps the parents allowed, one cell per
 * package. A tap starts the app; a long press opens the dialog in which the parents extend the
 * app's time.
 */
public class GridFragment extends Fragment {

    static final String PAGE = "PAGE";
    static final int COLUMNS = 3;
    static final int APPS_PER_PAGE = 12;
    /**
     * The apps of this page by package name, in grid order.
     */
    Map<String, ResolveInfo> resolveInfos = new LinkedHashMap<String, ResolveInfo>();
    private GridRefreshReceiver refreshReceiver;

    public static GridFragment newInstance(int page) {
        GridFragment fragment = new GridFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The launcher apps whose package has a row with the GRANTED bit in the current app lock
     * configuration, one per package, sorted by name.
     */
    static List<ResolveInfo> loadAllowedApps(Context context) {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        Set<String> allowedPackages = new HashSet<String>();
        SQLiteDatabase database = DatabaseHelper.getDatabase(context, "GridFragment.loadAllowedApps");
        Cursor cursor = database.rawQuery("SELECT identifier FROM protectedapps WHERE configuration = ?"
                + " AND (lockmode & " + LockedApp.GRANTED + ") <> 0", new String[] { preferences.getApplockConfig() });
        while (cursor.moveToNext()) {
            String identifier = cursor.getString(0);
            if (identifier != null) {
                // "pkg/.Class" and "pkg" both allow the package
                allowedPackages.add(identifier.indexOf('/') >= 0 ? identifier.substring(0, identifier.indexOf('/')) : identifier);
            }
        }
        cursor.close();
        DatabaseHelper.close("GridFragment.loadAllowedApps");

        PackageManager packageManager = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
        Set<String> shownPackages = new HashSet<String>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = info.activityInfo.packageName;
            if (allowedPackages.contains(packageName) && shownPackages.add(packageName)) {
                apps.add(info);
            }
        }
        Collections.sort(apps, new ResolveInfo.DisplayNameComparator(packageManager));
        return apps;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kidsguard_grid, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateViews(getActivity().getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshReceiver = new GridRefreshReceiver(this);
        getActivity().registerReceiver(refreshReceiver, new IntentFilter("REFRESH_GRID"));
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * Reloads the allowed apps and rebuilds this page's cells. Each cell carries its position
     * under R.id.TAG_POSITION_ID.
     */
    void updateViews(Context context) {
        if (getView() == null) {
            return;
        }
        List<ResolveInfo> apps = loadAllowedApps(context);
        int page = getArguments() != null ? getArguments().getInt(PAGE) : 0;
        int from = Math.min(page * APPS_PER_PAGE, apps.size());
        int to = Math.min(from + APPS_PER_PAGE, apps.size());

        resolveInfos.clear();
        for (ResolveInfo info : apps.subList(from, to)) {
            resolveInfos.put(info.activityInfo.packageName, info);
        }

        PackageManager packageManager = context.getPackageManager();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout grid = (LinearLayout) getView().findViewById(R.id.kidsguard_grid);
        grid.removeAllViews();
        LinearLayout row = null;
        int position = 0;
        for (ResolveInfo info : resolveInfos.values()) {
            if (position % COLUMNS == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                // a short last row keeps the column width
                row.setWeightSum(COLUMNS);
                grid.addView(row);
            }
            View cell = inflater.inflate(R.layout.kidsguard_grid_item, row, false);
            ((ImageView) cell.findViewById(R.id.kidsguard_grid_icon)).setImageDrawable(info.loadIcon(packageManager));
            ((TextView) cell.findViewById(R.id.kidsguard_grid_label)).setText(info.loadLabel(packageManager));
            cell.setTag(R.id.TAG_POSITION_ID, Integer.valueOf(position));
            cell.setOnClickListener(new GridItemClickListener(this));
            cell.setOnLongClickListener(new GridItemLongClickDelegate(this));
            row.addView(cell);
            position++;
        }
    }

    private ResolveInfo getApp(int position) {
        return new ArrayList<ResolveInfo>(resolveInfos.values()).get(position);
    }

    /**
     * Starts the app of the cell in a task of its own.
     */
    void onGridItemClick(int position) {
        ResolveInfo info = getApp(position);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    /**
     * Opens the extend-time dialog of the cell's app; the long click counts as handled.
     */
    boolean onGridLongItemClick(int position) {
        ResolveInfo info = getApp(position);
        PackageManager packageManager = getActivity().getPackageManager();
        SelectTimeDialog dialog = SelectTimeDialog.newInstance(info.activityInfo.packageName,
                info.activityInfo.loadLabel(packageManager).toString());
        dialog.icon = info.activityInfo.loadIcon(packageManager);
        dialog.show(getFragmentManager(), "selectTime");
        return true;
    }

    /**
     * Shows the extend-time dialog for the app of this page whose name is appName.
     */
    void showSelectTimeDialog(Drawable icon, String appName) {
        PackageManager packageManager = getActivity().getPackageManager();
        for (Map.Entry<String, ResolveInfo> app : resolveInfos.entrySet()) {
            if (appName.equals(app.getValue().activityInfo.loadLabel(packageManager).toString())) {
                SelectTimeDialog dialog = SelectTimeDialog.newInstance(app.getKey(), appName);
                dialog.icon = icon;
                dialog.show(getFragmentManager(), "selectTime");
                return;
            }
        }
    }

    /**
     * Lets the parents give an app 15, 30 or 60 more minutes after entering their password.
     */
    public static class SelectTimeDialog extends DialogFragment {
        static final String APP_IDENTIFIER = "APP_IDENTIFIER";
        static final String APP_NAME = "APP_NAME";

        /**
         * Package of the app whose time is extended.
         */
        String appIdentifier;
        Drawable icon;

        static SelectTimeDialog newInstance(String appIdentifier, String appName) {
            SelectTimeDialog dialog = new SelectTimeDialog();
            Bundle args = new Bundle();
            args.putString(APP_IDENTIFIER, appIdentifier);
            args.putString(APP_NAME, appName);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            appIdentifier = getArguments().getString(APP_IDENTIFIER);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.kidsguard_extend_time, null);
            return new AlertDialog.Builder(getActivity())
                    .setTitle(getArguments().getString(APP_NAME))
                    .setIcon(icon)
                    .setView(view)
                    .setPositiveButton(R.string.dialog_ok, new ExtendTimeConfirmListener(this, view,
                            new MobileSecurityPreferences(getActivity()), getActivity().getApplicationContext()))
                    .setNegativeButton(R.string.dialog_cancel, new SelectTimeDismissListener(this))
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            new SelectTimeCancelListener(this).onCancel(dialog);
        }
    }
}
