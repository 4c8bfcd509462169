/*
 * Lists the current locked locations, loaded in the background by LockedLocationLoader through the
 * LoaderManager. onLoadFinished hands the result to the adapter, whose setData rebuilds the static
 * allLocations list that getView and select-all read by position. Selection state sits in static
 * fields, so it outlives a fragment instance, and onActivityCreated restarts the action mode while
 * selections remain. The menu offers add, which opens NewLockedLocationActivity with a blank
 * location, and select all. onPause writes every location back to the database, and onResume
 * reloads the list.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.List;

public class UsageRestrictionListFragment extends ListFragment implements
        LoaderManager.LoaderCallbacks<List<LockedLocation>>
{

    /**
     * Tracks whether the list (true) or the progress container is showing. onCreateView starts it
     * at true, so the first setListShown(false) really swaps to the progress view.
     */
    boolean listShown;
    /**
     * Menu item ids. onOptionsItemSelected checks add, select all, settings and fallback;
     * onCreateOptionsMenu adds only add and select all.
     */
    static int menuIdReserved = 103;
    private static int menuIdFallback = 105;
    private static int menuIdUnused = 104;
    private static int addMenuId = 102;
    private static int selectAllMenuId = 101;
    private static int settingsMenuId = 100;


    /**
     * Static, like the lists below, so selection mode carries over when the fragment is recreated.
     */
    private static boolean selectionActive = false;
    BlockedLocationListAdapter adapter;

    /**
     * selectedLocations holds the rows marked by select all and drives each row's check mark in
     * getView. allLocations is replaced as a whole by the adapter's setData after each load.
     */
    static ArrayList<LockedLocation> selectedLocations = new ArrayList<LockedLocation>();
    static ArrayList<LockedLocation> allLocations = new ArrayList<LockedLocation>();
    static ActionMode actionMode = null;
    View progressContainer;
    View listContainer;
    /**
     * Set in onCreateView; onActivityCreated reads it without a null check, so onCreateView must
     * have run first.
     */
    static MobileSecurityPreferences preferences = null;
    public ListView mList;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The 0x0100 bit of the app-lock permissions decides whether the add hint is appended to
        // the empty-list text. onResume uses the same bit for the add item's visibility.
        boolean appLockEnabled = (preferences.getApplockPermissions() & 0x0100) != 0;
        String txtAddProtected = "";
        String txtAddUnprotected = "";
        String txtProtected = getResources().getString(R.string.applock_selection_no_entries_protect_default);
        String txtUnprotected = getResources().getString(R.string.lockedlocations_selection_no_entries);
        if (appLockEnabled)
        {
            txtAddProtected = getResources().getString(R.string.applock_selection_no_entries_protect_add_default);
            txtAddUnprotected = getResources().getString(R.string.lockedlocations_selection_no_entries_add);
        }



        // The empty-list text depends on whether apps are protected by default; when the 0x0100
        // bit is clear, the appended text is empty.
        if (preferences.isAppProtectedByDefault())
        {
            txtProtected += txtAddProtected;
            setEmptyText(txtProtected);
        }
        else
        {
            txtUnprotected += txtAddUnprotected;
            setEmptyText(txtUnprotected);
        }


        adapter = new BlockedLocationListAdapter(this, getActivity());
        setListAdapter(adapter);
        // Shows the progress view until the loader delivers its first result.
        setListShown(false);

        // Selections left in the static list from an earlier instance turn selection mode back on,
        // redraw the rows and start a new action mode.
        if (!selectedLocations.isEmpty())
        {

            selectionActive = true;
            adapter.notifyDataSetInvalidated();
            actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new LockedLocationActionModeCallback(getActivity(), adapter));
        }

        // Loader id 0 is shared with restartLoader in onResume and with the callbacks below.
        getLoaderManager().initLoader(0, null, this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.permissions_fragment, container, false);
        preferences = new MobileSecurityPreferences(getActivity().getApplicationContext());
        MyUtil.setAppFont(view, TypeFaces.getTypeFace(getActivity().getApplicationContext(), preferences.getApplicationFont()));
        view.findViewById(R.id.internalEmpty).setId(0xFF0001);
        mList = (ListView) view.findViewById(android.R.id.list);
        listContainer = view.findViewById(R.id.listContainer);
        progressContainer = view.findViewById(R.id.progressContainer);
        listShown = true;
        new MobileSecurityPreferences(getActivity().getApplicationContext()).isAppProtectedByDefault();
        TextView titleText = (TextView) view.findViewById(R.id.permission_title);
        titleText.setText(R.string.locationlock_selection_title);
        return view;
    }

    /**
     * Cross-fades between the progress and list containers. It returns early when the state is
     * unchanged, so repeated calls replay no animation. A hidden list is set INVISIBLE, not GONE,
     * so it keeps its layout space.
     */
    public void setListShown(boolean shown, boolean animate) {
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                progressContainer
                        .startAnimation(AnimationUtils.loadAnimation(getActivity(),
                                android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_out));
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Both ListFragment variants are routed to the two-argument version, so they toggle this
     * layout's own containers.
     */
    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    Menu optionsMenu = null;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Creates a preferences instance if the static field is still unset when the menu is
        // built.
        if (preferences == null)
        {
            preferences = new MobileSecurityPreferences(getActivity());
        }
        MenuItem addItem = menu.add(0, addMenuId, 0, R.string.locationlock_add_title);
        addItem.setIcon(R.drawable.ic_content_new);
        MenuItemCompat.setShowAsAction(addItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        MenuItem itemSelectAll = menu.add(0, selectAllMenuId, 0, R.string.applock_selection_select_all);
        itemSelectAll.setIcon(R.drawable.action_select_all);
        MenuItemCompat.setShowAsAction(itemSelectAll, MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // Kept so onResume can show or hide the add item once the menu exists.
        this.optionsMenu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Starts the editor for a new location: empty name, schedule "0000000" (the all-zero weekday
     * string WeekdaysToggleListener also writes), range 0 to 86400000 (24 × 60 × 60 × 1000, one
     * day in milliseconds), not activated, and the current profile. It is static so other callers
     * can pass any Activity.
     */
    public static void startAddNewLockedLocation(Activity caller)
    {
        String profile = new MobileSecurityPreferences(caller).getProfile();
        LockedLocation ll = new LockedLocation("", "0000000", 0L, 86400000L, false, profile);
        Intent newLockedLocationIntent = new Intent();
        newLockedLocationIntent.setClass(caller.getApplicationContext(),
                NewLockedLocationActivity.class);
        newLockedLocationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        newLockedLocationIntent.putExtra("lockedLocation", ll);
        caller.getApplicationContext()
                .startActivity(newLockedLocationIntent);
    }

    /**
     * Returns true for the four ids it handles and false otherwise, so unknown items reach other
     * handlers. The fallback id is consumed with no action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLog.d("Option item selected: " + item.toString());
        boolean returnValue = false;
        if (item.getItemId() == selectAllMenuId)
        {
            // Read before the list is cleared, so the action mode starts only on the first select
            // all and a repeat does not stack a second one.
            boolean alreadySelecting = !selectedLocations.isEmpty();
            selectedLocations.clear();
            selectedLocations.addAll(allLocations);
            // With no locations loaded, selection mode stays off, but the adapter is still told to
            // redraw.
            if (selectedLocations.size() > 0)
            {

                selectionActive = true;
                adapter.notifyDataSetInvalidated();
                if (!alreadySelecting)
                {
                    actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new LockedLocationActionModeCallback(getActivity(), adapter));
                }
            }
            adapter.notifyDataSetChanged();
            returnValue = true;
        }
        else if (item.getItemId() == addMenuId)
        {
            startAddNewLockedLocation(getActivity());
            returnValue = true;
        }
        else if (item.getItemId() == settingsMenuId)
        {
            Intent settingsIntent = new Intent();
            settingsIntent.setClass(getActivity().getApplicationContext(),
                    Settings.class);
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(settingsIntent);
            returnValue = true;
        }
        else if (item.getItemId() == menuIdFallback)
        {
            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Sets the changed flag first and then saves each location through its own saveIntoDB. When
     * preferences is null, the flag is skipped but saving still runs.
     */
    public void saveAllIntoDb() {
        if (preferences != null)
        {
            preferences.setLockedLocationsChanged(true);
        }

        for (LockedLocation cd : allLocations) {
            cd.saveIntoDB(getActivity());
        }
    }

    @Override
    public void onPause() {
        // Any exception from saving is dropped here, so super.onPause always runs.
        try {
            saveAllIntoDb();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MenuItem item = null;
        if (optionsMenu != null)
        {
            item = optionsMenu.findItem(addMenuId);
        }

        if (item != null)
        {
            // The add item appears only when the 0x0100 permission bit is set; before the menu
            // exists, nothing is toggled.
            item.setVisible((preferences.getApplockPermissions() & 0x0100) != 0);
        }
        // Reloads on every resume, discarding the old loader data, so locations changed elsewhere
        // appear when the user returns.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Row taps are handled by the OpenLocationListener that getView attaches to each row's root
     * layout.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    @Override
    public Loader<List<LockedLocation>> onCreateLoader(int i, Bundle bundle) {
        return new LockedLocationLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<LockedLocation>> listLoader, List<LockedLocation> lockedLocationList) {
        if (adapter != null) {
            adapter.setData(lockedLocationList);
        }

        // The switch is animated only while the fragment is resumed; otherwise it changes without
        // animation.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<LockedLocation>> listLoader) {

        if (adapter != null) {
            // Passing null empties both the adapter and allLocations.
            adapter.setData(null);
        }
    }

/**
 * Binds lockedlocation_row views. Items are held both by the ArrayAdapter and by the static
 * allLocations list, and getView reads the static list by position, so the two are filled together
 * in setData.
 */
public static class BlockedLocationListAdapter extends ArrayAdapter<LockedLocation>
{
    final UsageRestrictionListFragment fragment;

    public BlockedLocationListAdapter(UsageRestrictionListFragment ref, Context context)
    {
        super(context, android.R.layout.simple_list_item_2);
        fragment = ref;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        return true;
    }

    /**
     * Assigns a fresh ArrayList rather than clearing the old one, so code holding the previous
     * list keeps its old contents. Null data leaves both the adapter and the list empty.
     */
    public void setData(List<LockedLocation> data)
    {
        clear();
        UsageRestrictionListFragment.allLocations = new ArrayList<LockedLocation>();
        if (data != null)
        {
            for (LockedLocation lockedLocation : data)
            {
                add(lockedLocation);
                UsageRestrictionListFragment.allLocations.add(lockedLocation);
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup)
    {
        View rowView;
        // Reuses a recycled row when one is given; otherwise it inflates a new one.
        if (view == null)
        {
            rowView = inflater.inflate(R.layout.lockedlocation_row, viewgroup, false);
        } else
        {
            rowView = view;
        }
        // A position beyond allLocations returns the row without binding anything.
        if (position < UsageRestrictionListFragment.allLocations.size())
        {
            LockedLocation lockedLocation = UsageRestrictionListFragment.allLocations.get(position);
            CheckBox checkBox = (CheckBox)rowView.findViewById(R.id.list_checkbox);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setEnabled(true);
            checkBox.setFocusable(false);
            checkBox.setClickable(false);
            // The check mark shows whether this location is in selectedLocations, matched by
            // contains and therefore by LockedLocation.equals.
            checkBox.setChecked(UsageRestrictionListFragment.selectedLocations.contains(lockedLocation));
            ((RelativeLayout)rowView.findViewById(R.id.relativeLayoutRoot)).setOnClickListener(new OpenLocationListener(this, lockedLocation));
            // New listeners bound to this row's location are attached on every bind, so a recycled
            // row never acts on the location it showed before.
            checkBox.setOnClickListener(new LocationCheckClickListener(this, position, checkBox, lockedLocation));
            CheckBox checkBox1 = (CheckBox)rowView.findViewById(R.id.switchOnOff);
            checkBox1.setOnClickListener(new LocationActivateClickListener(this, lockedLocation, checkBox1));
            ((TextView)rowView.findViewById(R.id.textViewTitle)).setText(lockedLocation.getName());
            // Address and radius are set only when getmLocation returns a location; the radius is
            // shown with the kilometre label.
            if (lockedLocation.getmLocation(fragment.getActivity()) != null)
            {
                ((TextView)rowView.findViewById(R.id.textViewAdress)).setText(lockedLocation.getmLocation(fragment.getActivity()).getmAddress());
                TextView textView = (TextView)rowView.findViewById(R.id.textViewRadius);
                textView.setText(lockedLocation.getmLocation(fragment.getActivity()).getmRadius() + " " + fragment.getString(R.string.kidsguard_usage_control_kilometer));
            }
            ((TextView)rowView.findViewById(R.id.textViewFrom)).setText(lockedLocation.getStringStartTime());
            ((TextView)rowView.findViewById(R.id.textViewTill)).setText(lockedLocation.getStringEndTime());
            // The on/off switch mirrors the location's activated flag, and its click listener is
            // LocationActivateClickListener.
            checkBox1.setChecked(lockedLocation.getIsActivated());
            ((TextView)rowView.findViewById(R.id.filter_weekdays)).setText(MyUtil.getWeekdaysAsString(fragment.getActivity(), lockedLocation.getSchedule()));
            // The app font is applied to the row's views on every bind.
            MyUtil.setAppFont(rowView, TypeFaces.getTypeFace(fragment.getActivity().getApplicationContext(), (new BasePreferences(fragment.getActivity())).getApplicationFont()));
        }
        return rowView;
    }

    int highlightMask = 0xFFEF;
    private final LayoutInflater inflater;
}
}
