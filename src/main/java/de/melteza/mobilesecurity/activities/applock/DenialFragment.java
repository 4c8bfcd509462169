package de.melteza.mobilesecurity.activities.applock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * List of blocked apps, or, while apps are denied by default, of the allowed ones; filled from
 * AppListLoader. Tapping a row selects it for the remove action of ProtectedAppsActionCallback.
 * Tapping the icon of an allowed app sets how long a day it may be used. The filter flags and the
 * selection are static: the loader and the action mode read them.
 */
public class DenialFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<LockedApp>>
{
    private static int ADD_ITEM_ID = 102;
    static int removeMenuId = 103;
    static int cancelMenuId = 104;

    /** true: the list holds the GRANTED apps (apps are denied by default), else the DENIED ones */
    static boolean grantedMode;
    /** true: apps are protected by default, so rows with UNLOCKED belong to the app lock list */
    static boolean unlockedMode;
    static String configuration;
    static MobileSecurityPreferences settings;

    static Vector<String> selectedIdentifiers = new Vector<String>();
    /** Rebuilt by every load; handed to Selector by the add action. */
    static List<String> displayedIdentifiers = new ArrayList<String>();
    static ActionMode host = null;

    public static final Comparator<LockedApp> ALPHA_COMPARATOR = new LockedAppNameOrderComparator();

    AppListAdapter adapter;
    private View listContainer;
    private View progressContainer;

    /**
     * Reads the flags the loader filters by; the settings may change while the fragment is away.
     */
    private void readSettings()
    {
        settings = new MobileSecurityPreferences(getActivity().getApplicationContext());
        configuration = settings.getApplockConfig();
        grantedMode = settings.isAppDeniedByDefault();
        unlockedMode = settings.isAppProtectedByDefault();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.permissions_fragment, container, false);
        readSettings();
        MyUtil.setAppFont(view, TypeFaces.getTypeFace(getActivity().getApplicationContext(), settings.getApplicationFont()));
        // the id under which the support ListFragment finds the view of setEmptyText
        view.findViewById(R.id.internalEmpty).setId(0x00ff0001);
        listContainer = view.findViewById(R.id.listContainer);
        progressContainer = view.findViewById(R.id.progressContainer);
        ((TextView) view.findViewById(R.id.permission_title))
            .setText(grantedMode ? R.string.applock_denial_list_title_invert : R.string.applock_denial_list_title);
        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getString(grantedMode ? R.string.applock_denial_no_entries_invert : R.string.applock_denial_no_entries));
        adapter = new AppListAdapter(this, getActivity());
        setListAdapter(adapter);
        setListShown(false);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override public void setListShown(boolean shown)
    {
        progressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        listContainer.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    @Override public void onResume()
    {
        super.onResume();
        readSettings();
        reloadApps();
    }

    /**
     * Leaving the list ends the selection.
     */
    @Override public void onStop()
    {
        super.onStop();
        if (host != null)
        {
            host.finish();
            host = null;
        }
    }

    public void reloadApps()
    {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        if ((new MobileSecurityPreferences(getActivity()).getApplockPermissions() & 0x100) != 0)
            MenuItemCompat.setShowAsAction(menu.add(0, ADD_ITEM_ID, 0, R.string.applock_selection_add_action)
                .setIcon(R.drawable.ic_content_new), MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == ADD_ITEM_ID)
        {
            // Without the lockedApps key Selector offers apps to block.
            Intent intent = new Intent(getActivity(), Selector.class);
            intent.putStringArrayListExtra("blockedApps", new ArrayList<String>(displayedIdentifiers));
            startActivity(intent);
            return true;
        }
        return false;
    }

    @Override public void onListItemClick(ListView l, View v, int position, long id)
    {
        final String identifier = adapter.getItem(position).getIdentifier();
        if (selectedIdentifiers.remove(identifier))
        {
            if (selectedIdentifiers.isEmpty() && host != null)
            {
                host.finish();
            }
        }
        else
        {
            if (selectedIdentifiers.isEmpty())
            {
                host = ((ActionBarActivity) getActivity()).startSupportActionMode(new ProtectedAppsActionCallback(getActivity(), adapter));
            }
            selectedIdentifiers.add(identifier);
        }
        adapter.notifyDataSetChanged();
    }

    @Override public Loader<List<LockedApp>> onCreateLoader(int i, Bundle bundle)
    {
        return new AppListLoader(getActivity());
    }

    @Override public void onLoadFinished(Loader<List<LockedApp>> loader, List<LockedApp> list)
    {
        adapter.setData(list);
        setListShown(true);
    }

    @Override public void onLoaderReset(Loader<List<LockedApp>> loader)
    {
        adapter.setData(null);
    }

    /**
     * Rows of the list. The check state comes from selectedIdentifiers; allowed apps show their
     * daily time, and their icon opens SelectTimeDialog.
     */
    static class AppListAdapter extends ArrayAdapter<LockedApp>
    {
        final DenialFragment fragment;
        private final LayoutInflater inflater;

        AppListAdapter(DenialFragment fragment, Context context)
        {
            super(context, android.R.layout.simple_list_item_2);
            this.fragment = fragment;
            inflater = LayoutInflater.from(context);
        }

        void setData(List<LockedApp> data)
        {
            clear();
            if (data != null)
            {
                for (LockedApp app : data)
                {
                    add(app);
                }
            }
        }

        @Override public View getView(int position, View convertView, ViewGroup parent)
        {
            final View view = convertView != null ? convertView : inflater.inflate(R.layout.listview_boxed_items, parent, false);
            final LockedApp app = getItem(position);

            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.list_checkbox);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setFocusable(false);
            checkBox.setClickable(false);
            checkBox.setChecked(selectedIdentifiers.contains(app.getIdentifier()));

            final PackageManager packageManager = getContext().getPackageManager();
            final ResolveInfo info = app.getInfo();
            final ImageView icon = (ImageView) view.findViewById(R.id.list_img);
            icon.setImageDrawable(info != null ? info.loadIcon(packageManager) : null);
            ((TextView) view.findViewById(R.id.list_header)).setText(app.getName());

            final TextView time = (TextView) view.findViewById(R.id.list_msg);
            if (grantedMode)
            {
                time.setText(app.getTimeUnlocked() > 0
                    ? getContext().getString(R.string.applock_denial_time_minutes, app.getTimeUnlocked())
                    : getContext().getString(R.string.applock_denial_time_unlimited));
                icon.setOnClickListener(new DenialAppClickListener(this, app));
            }
            else
            {
                time.setText("");
                icon.setOnClickListener(null);
                icon.setClickable(false);
            }
            MyUtil.setAppFont(view, TypeFaces.getTypeFace(getContext().getApplicationContext(), settings.getApplicationFont()));
            return view;
        }
    }

    /**
     * Chooses how many minutes a day an allowed app may be used; ApplyTimeClickListener stores
     * them and reloads the list of the DenialFragment Main shows.
     */
    public static class SelectTimeDialog extends DialogFragment
    {
        String itemIdentifier;
        DenialFragment fragment;

        static SelectTimeDialog newInstance(String identifier, int timeUnlocked, String name)
        {
            final SelectTimeDialog dialog = new SelectTimeDialog();
            final Bundle args = new Bundle();
            args.putString("identifier", identifier);
            args.putInt("timeUnlocked", timeUnlocked);
            args.putString("name", name);
            dialog.setArguments(args);
            return dialog;
        }

        @Override public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            itemIdentifier = getArguments().getString("identifier");
            // Main adds its content fragment under the fragment's class name.
            fragment = (DenialFragment) getFragmentManager().findFragmentByTag(DenialFragment.class.getName());

            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.applock_select_time, null);
            final int checked;
            switch (getArguments().getInt("timeUnlocked"))
            {
                case 15: checked = R.id.applock_select_time_rb_15; break;
                case 30: checked = R.id.applock_select_time_rb_30; break;
                case 60: checked = R.id.applock_select_time_rb_1h; break;
                case 120: checked = R.id.applock_select_time_rb_2h; break;
                case 240: checked = R.id.applock_select_time_rb_4h; break;
                default: checked = R.id.applock_select_time_rb_inf; break;
            }
            ((RadioGroup) view.findViewById(R.id.applock_select_time_rg)).check(checked);

            return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("name"))
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, new ApplyTimeClickListener(this, view))
                .setNegativeButton(R.string.dialog_cancel, new SelectTimeClickListener(this))
                .create();
        }

        @Override public void onCancel(DialogInterface dialog)
        {
            super.onCancel(dialog);
            new SelectTimeCancelListener(this).onCancel(dialog);
        }
    }
}
