/*
 * Shows the call-filter groups in a list, loading them through a FilterGroupLoader and binding
 * each row in the nested FilterGroupListAdapter. The list stays hidden behind a progress view from
 * onActivityCreated until onLoadFinished hands the data to setData, which fills the adapter and
 * the static allGroups list in the same order, so getView can index allGroups by position. The
 * selection, the loaded groups, the action mode and the preferences are static, so they outlive a
 * single fragment instance. onCreateView must run before onActivityCreated because it creates the
 * preferences read there. onPause writes every loaded group back through updateInDB, and onResume
 * starts a fresh load.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.applock.Settings;
import de.melteza.mobilesecurity.activities.callfilter.BlockConfiguration;
import de.melteza.mobilesecurity.activities.callfilter.Blockings;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.List;

public class FilterListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<FilterGroup>> {

    /**
     * Fixed ids for menu items, compared against in onOptionsItemSelected; only the new-filter,
     * select-all and two blockings ids are added to the menu in onCreateOptionsMenu.
     */
    private static int deleteMenuItemId = 105;
    private static int blacklistMenuItemId = 103;
    static int editMenuItemId = 104;
    private static int settingsMenuItemId = 100;
    private static int selectAllMenuItemId = 101;
    private static int newFilterMenuItemId = 102;
    private static int blockingsInMenuItemId = 106;
    private static int blockingsOutMenuItemId = 107;
    // This is the Adapter being used to display the list's data.
    FilterGroupListAdapter adapter;

    /**
     * Static, so a selection survives recreation of the fragment; onActivityCreated restarts the
     * action mode when it is non-empty, and getView checks rows against it.
     */
    static ArrayList<FilterGroup> selectedGroups = new ArrayList<FilterGroup>();

    /**
     * The groups last passed to setData, in adapter order; getView reads it by position, and
     * saveAllIntoDb and select-all iterate it.
     */
    static ArrayList<FilterGroup> allGroups = new ArrayList<FilterGroup>();

    Menu menu = null;

    /**
     * Kept static so onStop can end the action mode started by select-all or by onActivityCreated.
     */
    static ActionMode actionMode = null;

    /**
     * Created in onCreateView, or lazily in onCreateOptionsMenu; onActivityCreated, onResume and
     * isNoBusinessFilter dereference it without a null check.
     */
    static MobileSecurityPreferences preferences = null;

    /**
     * Reassigned by getView to each bound row's switch, so it refers to the switch of the most
     * recently bound row.
     */
    CheckBox activeSwitch;
    /**
     * The ListView being displayed by this fragment.
     */
    public ListView mList;

    /**
     * Whether the list is currently shown.
     */
    boolean mListShown;

    /**
     * The progress spinner view's container.
     */
    View mProgressContainer;

    /**
     * The view's container.
     */
    View mListContainer;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bit 0x100 of the applock permission mask decides whether the add hint is appended to the
        // empty text here; onResume uses the same bit for the new-filter item's visibility.
        boolean allowAddingFilters = (preferences.getApplockPermissions() & 0x100) != 0;

        // Picks which empty-list message is shown; in each branch the add-hint string is appended
        // only when adding is allowed.
        if (preferences.isAppProtectedByDefault()) {
            String applockTextNoEntries = getResources().getString(R.string.applock_selection_no_entries_protect_default);
            applockTextNoEntries += (allowAddingFilters) ? getResources().getString(R.string.applock_selection_no_entries_protect_add_default) : "";
            setEmptyText(applockTextNoEntries);
        } else {
            String filterTextNoEntries = getResources().getString(R.string.filter_selection_no_entries);
            filterTextNoEntries += (allowAddingFilters) ? getResources().getString(R.string.filter_selection_no_entries_add) : "";
            setEmptyText(filterTextNoEntries);
        }

        // Create an empty adapter we will use to display the loaded data.
        adapter = new FilterGroupListAdapter(this, getActivity());

        // A selection left over from an earlier instance still needs its action mode, so one is
        // started again with the new adapter.
        if (!selectedGroups.isEmpty()) {
            actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new FilterListActionModeCallback(getActivity(), adapter));
        }

        // The list is attached and then hidden behind the progress view until onLoadFinished shows
        // it.
        setListAdapter(adapter);

        // Start out with a progress indicator.
        setListShown(false);

        // The warning dialog appears only for the Compass OEM build on KitKat or later when
        // isFirstCallfilterStart is false; it cannot be cancelled, so it is closed only through
        // its OK button and FilterListDismissListener.
        if (preferences.isCompassOemVersion() && !preferences.isFirstCallfilterStart() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            GDDialogFragment dialogFragment = GDDialogFragment.newInstance(getActivity(), getString(R.string.compass_privacy_warning_title), getString(R.string.filter_incompatiblity), getString(R.string.dialog_ok), new FilterListDismissListener(FilterListFragment.this));
            dialogFragment.setCancelable(false);
            dialogFragment.show(getFragmentManager(), "WARNING_DIALOG");
            preferences.setCallFilterStarted(true);
        }

        // Prepare the loader. Either re-connect with an existing one, or start
        // a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.filter_fragment, container, false);

        // This assignment must happen before onActivityCreated, which reads preferences without a
        // null check.
        preferences = new MobileSecurityPreferences(getActivity().getApplicationContext());
        MyUtil.setAppFont(root, TypeFaces.getTypeFace(getActivity().getApplicationContext(), preferences.getApplicationFont()));

        // ListFragment looks up its empty view by this internal id
        View tv = root.findViewById(R.id.internalEmpty);
        tv.setId(0x00ff0001);
        mList = (ListView) root.findViewById(android.R.id.list);
        mListContainer = root.findViewById(R.id.listContainer);
        mProgressContainer = root.findViewById(R.id.progressContainer);
        // Matches the freshly inflated layout, in which the list is visible; this lets the
        // setListShown(false) call in onActivityCreated do the switch instead of returning early.
        mListShown = true;

        return root;
    }

    /**
     * Control whether the list is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead.
     *
     * @param shown    Whether the list is being displayed.
     * @param animate  If true, an animation will be used to transition to the
     *                 new state.
     */
    public void setListShown(boolean shown, boolean animate) {
        // A call that does not change the state does nothing, so no animation replays.
        if (mListShown == shown) {
            return;
        }
        mListShown = shown;
        if (shown) {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
            }

            mProgressContainer.setVisibility(View.GONE);

            mListContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                mProgressContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_in));
                mListContainer.startAnimation(AnimationUtils.loadAnimation(
                        getActivity(), android.R.anim.fade_out));
            }

            mProgressContainer.setVisibility(View.VISIBLE);

            // INVISIBLE rather than GONE keeps the list container's space in the layout while the
            // progress view covers it.
            mListContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Control whether the list is being displayed. You can make it not
     * displayed if you are waiting for the initial data to show in it. During
     * this time an indeterminant progress indicator will be shown instead.
     *
     * @param shown Whether the list is being displayed.
     */
    @Override
    public void setListShown(boolean shown) {
        // Shown or hidden with a fade by default; onLoadFinished picks the animated form only when
        // the fragment is resumed.
        setListShown(shown, true);
    }

    /**
     * Like {@link #setListShown(boolean)}, but no animation is used when
     * transitioning from the previous state.
     */
    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Creates the shared preferences on demand in case the menu is built before onCreateView
        // has set them.
        if (FilterListFragment.preferences == null) {
            FilterListFragment.preferences = new MobileSecurityPreferences(getActivity());
        }
        // Only the private profile type gets the new-filter and select-all items; the two
        // blockings items are added for every profile.
        if (preferences.getProfileType() == Profile.Types.PRIVATE.intValue()) {
            MenuItem newFilterItem = menu.add(Menu.NONE, newFilterMenuItemId, Menu.NONE, R.string.new_filter_title).setIcon(R.drawable.ic_content_new);
            MenuItemCompat.setShowAsAction(newFilterItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);

            MenuItem selectAllItem = menu.add(Menu.NONE, selectAllMenuItemId, Menu.NONE, R.string.applock_selection_select_all).setIcon(R.drawable.action_select_all);
            MenuItemCompat.setShowAsAction(selectAllItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        menu.add(Menu.NONE, blockingsInMenuItemId, Menu.NONE, R.string.callfilter_blockings_title_in);
        menu.add(Menu.NONE, blockingsOutMenuItemId, Menu.NONE, R.string.callfilter_blockings_title_out);

        // Kept so onResume can look up the new-filter item and toggle its visibility.
        this.menu = menu;
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping ends the action mode except when Main.activeItem is 15.
        if (Main.activeItem != 15) {
            finishActionMode();
        }
    }

    /**
     * The static reference is cleared even when no action mode was active, so a later stop does
     * not finish it twice.
     */
    private void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
    }

    /**
     * Saves the loaded groups first, ignoring any failure, then opens NewFilterActivity with a
     * blank incoming group built from the stored call-filter config.
     */
    public void addNewEntry() {
        try {
            saveAllIntoDb();
        } catch (Exception e) {
        }
        String callfilterConfig = new MobileSecurityPreferences(getActivity()).getCallfilterConfig();
        // The new group runs from 0 to FilterGroup.DAY, one whole day, with a
        // seven-character schedule string.
        final FilterGroup filterGroup = new FilterGroup("", callfilterConfig, Long.valueOf(0L), Long.valueOf(FilterGroup.DAY), "0000000", true, true);
        filterGroup.setIsIncoming(true);

        Intent intent = new Intent();
        intent.setClass(getActivity().getApplicationContext(), NewFilterActivity.class);
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("filterGroup", filterGroup);
        getActivity().getApplicationContext().startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLog.d("Option item selected: " + item.toString());
        boolean action = false;
        // Select-all adds every non-business group not already selected, so repeating it creates
        // no duplicates; the action mode starts only when the selection ends up non-empty.
        if (item.getItemId() == selectAllMenuItemId) {
            ArrayList toAdd = new ArrayList();
            for (FilterGroup group : allGroups) {
                if (isNoBusinessFilter(group) && !selectedGroups.contains(group)) {
                    toAdd.add(group);
                }
            }
            selectedGroups.addAll(toAdd);
            if (selectedGroups.size() > 0) {
                adapter.notifyDataSetInvalidated();
                actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new FilterListActionModeCallback(getActivity(), adapter));
            }
            adapter.notifyDataSetChanged();
            action = true;
        } else if (item.getItemId() == newFilterMenuItemId) {
            addNewEntry();
            action = true;
        } else if (item.getItemId() == settingsMenuItemId) {
            Intent settingsIntent = new Intent();
            settingsIntent.setClass(getActivity().getApplicationContext(), Settings.class);
            settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().getApplicationContext().startActivity(settingsIntent);
            action = true;
        } else if (item.getItemId() == blockingsInMenuItemId || item.getItemId() == blockingsOutMenuItemId) {
            // The outgoing item always uses DIRECTION_OUT; only the incoming item consults the
            // fragment arguments.
            int direction = BlockConfiguration.DIRECTION_OUT;
            if (item.getItemId() == blockingsInMenuItemId) {
                // Main hands the list its DIRECTION; FilterListActivity hands no arguments.
                direction = getArguments() == null ? BlockConfiguration.DIRECTION_IN : getArguments().getInt("DIRECTION", BlockConfiguration.DIRECTION_IN);
            }
            startActivity(new Intent(getActivity(), Blockings.class).putExtra("DIRECTION", direction));
            action = true;
        } else if (item.getItemId() == deleteMenuItemId) {
            action = true;
        }
        // Returning false for unrecognised ids leaves them to other handlers.
        return action;
    }

    /**
     * Writes back every group in allGroups through updateInDB, using the current activity as
     * context.
     */
    public void saveAllIntoDb() {
        for (FilterGroup group : allGroups) {
            group.updateInDB(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any exception from the save is swallowed, so a failed write never interrupts pausing.
        try {
            saveAllIntoDb();
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is null before onCreateOptionsMenu has run, and the item is missing for
        // non-private profiles, so both cases skip the visibility update.
        MenuItem item = (menu == null) ? null : menu.findItem(newFilterMenuItemId);

        if (item != null) {
            item.setVisible((preferences.getApplockPermissions() & 0x100) != 0);
        }
        // Restarting rather than initialising discards the previous load, so groups changed on
        // another screen are read again on every resume.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MyLog.d("Item clicked: " + id + " " + adapter.getItem(position).getIdentifier());
    }

    @Override
    public Loader<List<FilterGroup>> onCreateLoader(int id, Bundle args) {
        // The id and arguments are ignored because this fragment runs a single loader, id 0.
        return new FilterGroupLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<FilterGroup>> loader,
                               List<FilterGroup> data) {
        // Set the new data in the adapter.
        if (adapter != null) {
            adapter.setData(data);
        }

        // The list should now be shown.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<FilterGroup>> loader) {
        // Clear the data in the adapter.
        if (adapter != null) {
            // Passing null empties both the adapter and allGroups.
            adapter.setData(null);
        }
    }

    /**
     * A group counts as a business filter when its id equals either value returned by
     * isMMSOutgoingSet or isMMSIncomingSet. Such groups get no selection checkbox, no edit click
     * and a hidden, disabled switch, and select-all skips them.
     */
    public boolean isNoBusinessFilter(FilterGroup group) {
        return group.getId() != preferences.isMMSOutgoingSet() && group.getId() != preferences.isMMSIncomingSet();
    }

/**
 * Adapter showing the filter groups of the call filter list.
 */
public static class FilterGroupListAdapter extends ArrayAdapter<FilterGroup> {
    private final LayoutInflater mInflater;
    final FilterListFragment fragment;
    int pendingFlags = 0xFFEF;

    public FilterGroupListAdapter(FilterListFragment fragment, Context context) {
        // The built-in row layout passed here is not used for display, because getView inflates
        // filter_row itself.
        super(context, android.R.layout.simple_list_item_2);
        this.fragment = fragment;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * Set the new list to be displayed.
     */
    public void setData(List<FilterGroup> data) {
        // Clears the adapter and replaces allGroups with a new list, then adds each group to both
        // in the same order; getView relies on position i meaning the same group in each.
        clear();
        fragment.allGroups = new ArrayList<FilterGroup>();
        if (data != null) {
            for (FilterGroup group : data) {
                add(group);
                fragment.allGroups.add(group);
            }
        }
    }

    /**
     * Populate new items in the list.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view;
        // Reuses a recycled row when given, so every field below must be set on each bind to
        // overwrite the old row's state.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.filter_row, parent, false);
        } else {
            view = convertView;
        }

        RelativeLayout mContentView = (RelativeLayout) view.findViewById(R.id.relativeLayoutRoot);

        // For a position beyond allGroups, the view is returned without being bound.
        if (position < FilterListFragment.allGroups.size()) {
            FilterGroup item = FilterListFragment.allGroups.get(position);

            CheckBox activeCheckbox = (CheckBox) view.findViewById(R.id.list_checkbox);

            activeCheckbox.setVisibility((fragment.isNoBusinessFilter(item)) ? View.VISIBLE : View.GONE);
            activeCheckbox.setEnabled(true);
            // Keeping the checkbox unfocusable lets the row itself receive clicks; the listener
            // set below makes the checkbox clickable again.
            activeCheckbox.setFocusable(false);
            activeCheckbox.setClickable(false);
            // Checked state comes from the static selection, so a recycled row does not keep the
            // previous group's check.
            activeCheckbox.setChecked(fragment.selectedGroups.contains(item));

            activeCheckbox.setOnClickListener(new FilterListCheckBoxClickListener(FilterGroupListAdapter.this, position, activeCheckbox, item));

            if (fragment.isNoBusinessFilter(item)) {
                mContentView.setOnClickListener(new FilterGroupEditClickListener(FilterGroupListAdapter.this, item));
            } else {
                // Clearing the listener stops a recycled row from keeping an edit click that
                // belonged to a non-business group.
                mContentView.setOnClickListener(null);
            }


            TextView incomingCallsView = (TextView) view.findViewById(R.id.txtview_incoming_calls);

            TextView outgoingCallsView = (TextView) view.findViewById(R.id.txtview_outgoing_calls);
            TextView smsView = (TextView) view.findViewById(R.id.txtview_incoming_sms);

            TextView txtviewType = (TextView) view.findViewById(R.id.txtviewType);

            TextView isActivated = (TextView) view.findViewById(R.id.textviewIsActive);

            incomingCallsView.setVisibility(item.getIsIncoming() ? View.VISIBLE : View.GONE);

            TextView txtviewLocation = (TextView) view.findViewById(R.id.txtview_location);
            // The location label appears only for a location id greater than zero.
            txtviewLocation.setVisibility(item.getLocationId() > 0 ? View.VISIBLE : View.GONE);

            outgoingCallsView.setVisibility(item.getIsOutgoing() ? View.VISIBLE : View.GONE);
            smsView.setVisibility(item.getIsSms() ? View.VISIBLE : View.GONE);

            TextView txtviewAnonym = (TextView) view.findViewById(R.id.txtview_anonym);
            txtviewAnonym.setVisibility(item.isAllowAnonymousCalls() ? View.VISIBLE : View.GONE);

            TextView txtviewPhonebook = (TextView) view.findViewById(R.id.txtview_phonebook);
            TextView filterBlacklist = (TextView) view.findViewById(R.id.filter_blacklist_textview);
            if (item.getIncludesTB()) {
                txtviewPhonebook.setVisibility(View.VISIBLE);
                filterBlacklist.setPadding(2, 8, 8, 8);
            } else {
                txtviewPhonebook.setVisibility(View.GONE);
            }

            // The switch follows the same rule as the checkbox: shown and enabled only for
            // non-business groups.
            fragment.activeSwitch = (CheckBox) view.findViewById(R.id.switchOnOff);
            fragment.activeSwitch.setEnabled(fragment.isNoBusinessFilter(item));
            fragment.activeSwitch.setVisibility((fragment.isNoBusinessFilter(item)) ? View.VISIBLE : View.GONE);
            if (item.isActive()) {
                isActivated.setText(fragment.getString(R.string.active));
            } else {
                isActivated.setText("");
            }
            fragment.activeSwitch.setOnClickListener(new FilterGroupToggleClickListener(FilterGroupListAdapter.this, item));
            fragment.activeSwitch.setChecked(item.getIsActivated());


            ((TextView) view.findViewById(R.id.textViewTitle)).setText(item.getName());
            // An empty name hides the contacts section; addNewEntry creates groups with an empty
            // name.
            if (item.getName().equals("")) {
                view.findViewById(R.id.ll_contacts).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
            }

            // Contact names are joined with ", ", and the counter keeps the separator off the last
            // one. For contacts A, B and C the text is "A, B, C"; for a null or empty list it is
            // the no-entries string.
            String textString = (item.getContacts() == null || item.getContacts().size() <= 0) ?
                    fragment.getString(R.string.no_entrys) : "";
            int i = 0;
            for (FilterGroupContact contact : item.getContacts() == null ? new ArrayList<FilterGroupContact>() : item.getContacts()) {
                textString += contact.getName();
                if (++i < item.getContacts().size()) {
                    textString += ", ";
                }
            }
            filterBlacklist.setText(textString);
            // Blacklist groups show a lock icon and the blacklist label; all others show an unlock
            // icon and the whitelist label.
            if (item.getIsBlacklist()) {
                txtviewType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.action_lock, 0);
                txtviewType.setText(fragment.getString(R.string.blacklist));
            } else {
                txtviewType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.action_unlock, 0);
                txtviewType.setText(fragment.getString(R.string.whitelist));
            }

            ((TextView) view.findViewById(R.id.textViewFrom))
                    .setText(item.getStringStartTime());

            ((TextView) view.findViewById(R.id.textViewTill))
                    .setText(item.getStringEndTime());

            fragment.activeSwitch.setChecked(item.getIsActivated());

            ((TextView) view.findViewById(R.id.filter_weekdays))
                    .setText(MyUtil.getWeekdaysAsString(fragment.getActivity(), item.getSchedule()));

            // apply font

            BasePreferences preferences = new BasePreferences(fragment.getActivity());
            // The font is applied on every bind, so inflated and recycled rows alike use the
            // configured application font.
            MyUtil.setAppFont(view, TypeFaces.getTypeFace(fragment.getActivity().getApplicationContext(), preferences.getApplicationFont()));

            // Full-day groups hide the from/till times, since the range covers the whole day.
            if (item.isFullDay()) {
                LinearLayout layout = ((LinearLayout) view.findViewById(R.id.date_inner_layout));
                layout.setVisibility(View.GONE);
            } else {
                LinearLayout layout = ((LinearLayout) view.findViewById(R.id.date_inner_layout));
                layout.setVisibility(View.VISIBLE);
            }


        }
        return view;
    }


}
}
