package de.melteza.mobilesecurity.activities.applock;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * One page of Selector: the launcher apps of its tab type (1 recommended, 2 downloaded, 3 all)
 * that are not on the app lock list yet (Selector's extra "lockedApps"). Tapping rows selects
 * them; LockActionMode puts them on the list. SelectBlockedFragment does the same for the
 * blocked apps.
 */
public class SelectProtectedFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<LockedApp>> {

    private static final int ADD_ITEM_ID = 101;

    final Vector<String> selectedIdentifiers = new Vector<String>();
    ArrayAdapter<LockedApp> adapter;
    ActionMode actionMode;

    public static SelectProtectedFragment newInstance(int tabType) {
        return withTabType(new SelectProtectedFragment(), tabType);
    }

    static <T extends SelectProtectedFragment> T withTabType(T fragment, int tabType) {
        Bundle args = new Bundle();
        args.putInt("tabType", tabType);
        fragment.setArguments(args);
        return fragment;
    }

    /** Key of Selector's extra with the identifiers already on the list. */
    String listedExtra() {
        return "lockedApps";
    }

    int actionTitle() {
        return R.string.applock_selector_lock;
    }

    /**
     * Puts the apps on the app lock list: LOCKED, or UNLOCKED while apps are protected by default.
     */
    void addApps(Context context, List<LockedApp> apps) {
        MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        boolean protectedByDefault = preferences.isAppProtectedByDefault();
        SQLiteDatabase db = DatabaseHelper.getDatabase(context, "SelectProtectedFragment.addApps");
        for (LockedApp app : apps) {
            addApp(db, preferences.getApplockConfig(), app.getName(), app.getIdentifier(),
                    protectedByDefault ? LockedApp.UNLOCKED : LockedApp.LOCKED,
                    protectedByDefault ? LockedApp.ALLOW_UNLOCK : LockedApp.ALLOW_LOCK,
                    LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK);
        }
        DatabaseHelper.close("SelectProtectedFragment.addApps");
    }

    /**
     * Sets lockBit on the app's row of the configuration, if its permissions hold allowBit (0: no
     * check). An app without a row gets one with the given permissions.
     */
    static void addApp(SQLiteDatabase db, String configuration, String name, String identifier, int lockBit,
                       int allowBit, int permissions) {
        Cursor cursor = db.rawQuery("SELECT permissions FROM protectedapps WHERE identifier = ? AND configuration = ?",
                new String[] { identifier, configuration });
        boolean exists = cursor.moveToFirst();
        boolean allowed = allowBit == 0 || (exists && (cursor.getInt(0) & allowBit) != 0);
        cursor.close();
        if (!exists) {
            ContentValues values = new ContentValues();
            values.put("configuration", configuration);
            values.put("name", name);
            values.put("identifier", identifier);
            values.put("permissions", permissions);
            values.put("lockmode", lockBit);
            values.put("installmode", LockedApp.ALLOWED);
            db.insert("protectedapps", null, values);
        } else if (allowed) {
            db.execSQL("UPDATE protectedapps SET lockmode = (lockmode | ?) WHERE identifier = ? AND configuration = ?",
                    new Object[] { lockBit, identifier, configuration });
        }
    }

    /**
     * The stored form of a launcher activity: "package/.Class" when the class lies in the
     * package (or in this app's own classes), else "package/full.Class".
     */
    static String identifierOf(ResolveInfo info) {
        String identifier = info.activityInfo.packageName + "/"
                + info.activityInfo.name.replace(info.activityInfo.packageName, "");
        return identifier.replace("/de.melteza.mobilesecurity.", "/.");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(R.string.applock_selector_no_entries));
        adapter = new AppAdapter(this);
        setListAdapter(adapter);
        getLoaderManager().initLoader(0, getArguments(), this);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String identifier = adapter.getItem(position).getIdentifier();
        if (!selectedIdentifiers.remove(identifier)) {
            selectedIdentifiers.add(identifier);
        }
        if (selectedIdentifiers.isEmpty()) {
            if (actionMode != null) {
                actionMode.finish();
            }
        } else if (actionMode == null) {
            actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new LockActionMode(this));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public Loader<List<LockedApp>> onCreateLoader(int id, Bundle args) {
        List<String> listed = getActivity().getIntent().getStringArrayListExtra(listedExtra());
        return new AppLoader(getActivity(), args.getInt("tabType"), listed);
    }

    @Override
    public void onLoadFinished(Loader<List<LockedApp>> loader, List<LockedApp> apps) {
        adapter.clear();
        adapter.addAll(apps);
    }

    @Override
    public void onLoaderReset(Loader<List<LockedApp>> loader) {
        adapter.clear();
    }

    /**
     * Rows with a check box that shows whether the app is selected.
     */
    static class AppAdapter extends ArrayAdapter<LockedApp> {
        final SelectProtectedFragment fragment;

        AppAdapter(SelectProtectedFragment fragment) {
            super(fragment.getActivity(), R.layout.listview_boxed_items);
            this.fragment = fragment;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.listview_boxed_items, parent, false);
            LockedApp app = getItem(position);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.list_checkbox);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setFocusable(false);
            checkBox.setClickable(false);
            checkBox.setChecked(fragment.selectedIdentifiers.contains(app.getIdentifier()));
            ((ImageView) view.findViewById(R.id.list_img)).setImageDrawable(app.getInfo().loadIcon(getContext().getPackageManager()));
            ((TextView) view.findViewById(R.id.list_header)).setText(app.getName());
            return view;
        }
    }

    /**
     * Reads the launcher activities of a tab in the background, sorted by name.
     */
    static class AppLoader extends AsyncTaskLoader<List<LockedApp>> {
        final int tabType;
        final List<String> listed;

        AppLoader(Context context, int tabType, List<String> listed) {
            super(context);
            this.tabType = tabType;
            this.listed = listed;
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

        @Override
        public List<LockedApp> loadInBackground() {
            PackageManager packageManager = getContext().getPackageManager();
            Set<String> recommended = tabType == 1 ? recommendedPackages(packageManager) : null;
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<LockedApp> apps = new ArrayList<LockedApp>();
            for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                String identifier = identifierOf(info);
                if ((listed != null && listed.contains(identifier))
                        || (tabType == 1 && !recommended.contains(info.activityInfo.packageName))
                        || (tabType == 2 && (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
                    continue;
                }
                apps.add(new LockedApp(String.valueOf(info.loadLabel(packageManager)), identifier, null,
                        LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK, 0, 0, LockedApp.ALLOWED, null, info));
            }
            Collections.sort(apps, new LockedAppNameComparator());
            return apps;
        }

        /**
         * The apps that open the settings, messages, e-mail, pictures, contacts and the app
         * store: the ones worth protecting first.
         */
        static Set<String> recommendedPackages(PackageManager packageManager) {
            Intent[] intents = {
                    new Intent(android.provider.Settings.ACTION_SETTINGS),
                    new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")),
                    new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
                    new Intent(Intent.ACTION_VIEW).setType("image/*"),
                    new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI),
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details"))
            };
            Set<String> packages = new HashSet<String>();
            for (Intent intent : intents) {
                for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                    packages.add(info.activityInfo.packageName);
                }
            }
            return packages;
        }
    }

    /**
     * Action mode of a page: its one action puts the selected apps on the list, has the watcher
     * read the list again and closes Selector.
     */
    public static class LockActionMode implements ActionMode.Callback {
        final SelectProtectedFragment fragment;

        LockActionMode(SelectProtectedFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Protects the launcher activities of a package, e.g. from the permission overview. While
         * apps are protected by default, it takes them off the list of apps left open.
         */
        public static void addAppToApplock(Context context, String packageName) {
            MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            SQLiteDatabase db = DatabaseHelper.getDatabase(context, "addAppToApplock");
            for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
                if (preferences.isAppProtectedByDefault()) {
                    db.execSQL("UPDATE protectedapps SET lockmode = (lockmode & ?) WHERE identifier = ? AND configuration = ?"
                                    + " AND (permissions & " + LockedApp.ALLOW_LOCK + ") <> 0",
                            new Object[] { Integer.MAX_VALUE - LockedApp.UNLOCKED, identifierOf(info), preferences.getApplockConfig() });
                } else {
                    addApp(db, preferences.getApplockConfig(), String.valueOf(info.loadLabel(packageManager)),
                            identifierOf(info), LockedApp.LOCKED, LockedApp.ALLOW_LOCK, LockedApp.ALLOW_LOCK + LockedApp.ALLOW_UNLOCK);
                }
            }
            DatabaseHelper.close("addAppToApplock");
            WatcherService.loadProtectedAppList(context, true);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("");
            MenuItemCompat.setShowAsAction(menu.add(0, ADD_ITEM_ID, 0, fragment.actionTitle()),
                    MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == ADD_ITEM_ID) {
                List<LockedApp> apps = new ArrayList<LockedApp>();
                for (int i = 0; i < fragment.adapter.getCount(); i++) {
                    if (fragment.selectedIdentifiers.contains(fragment.adapter.getItem(i).getIdentifier())) {
                        apps.add(fragment.adapter.getItem(i));
                    }
                }
                Context context = fragment.getActivity().getApplicationContext();
                fragment.addApps(context, apps);
                WatcherService.loadProtectedAppList(context, true);
                mode.finish();
                fragment.getActivity().finish();
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            fragment.actionMode = null;
            fragment.selectedIdentifiers.clear();
            fragment.adapter.notifyDataSetChanged();
        }
    }

/**
 * Tab of Selector: selecting it shows the pager's page whose position is the tab's tag.
 */
public static class TabListener<T extends Fragment> implements ActionBar.TabListener {
    final String tag;
    final ViewPager viewPager;

    public TabListener(Selector selector, String tag, ViewPager viewPager) {
        this.tag = tag;
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        viewPager.setCurrentItem(Integer.parseInt(tag));
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }
}
}
