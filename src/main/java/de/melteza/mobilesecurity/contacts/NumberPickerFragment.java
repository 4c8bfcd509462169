/*
 * Lets the user pick phone numbers from a contacts tab or a call log tab, or type a number to add
 * as a new entry, and returns the choice to the host activity as a result intent. Typed text goes
 * through afterTextChanged into m_filter, then to both child lists and to a regex check that shows
 * or hides the "add as new number" row. A selection in either list, or a toggle of that row, calls
 * checkData, which starts or finishes a support action mode. The add action in that mode builds
 * Entry objects from the current tab plus the new number and ends the activity. The new row's
 * checked state is a Boolean tag on its container, and m_currentTab decides which list is saved,
 * added or unchecked.
 */
package de.melteza.mobilesecurity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.ActionTabManger;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Listens for tab changes and for selection callbacks from both child lists; every selection
 * callback ends in checkData.
 */
public class NumberPickerFragment extends Fragment implements TabHost.OnTabChangeListener, CalllogFragment.OnItemSelectedListener, ContactListFragment.OnItemSelectedListener {

    // for the add contact button
    View m_newContactContainer;

    // track to edittext-box
    EditText m_filterEdit;
    /**
     * Current filter text, "" from the constructor until the first text change; it is also the
     * number returned for the new entry.
     */
    String m_filter;

    Handler mHandler;

    /**
     * Tag of the selected tab, set only by onTabChanged or by restored state; onSaveInstanceState,
     * onAddClicked and uncheckAllItems call equals on it, so a tab must have been reported first.
     */
    private String m_currentTab;
    private ActionTabManger m_actionTabManager;
    /**
     * Chooses between the two regexes below; true by default, then overridden by the argument and
     * after that by saved state.
     */
    private boolean mAllowWildcard = true;
    ContactListFragment m_contactList;
    CalllogFragment m_callLog;
    /**
     * Non-null while the action mode is shown; onDestroyActionMode resets it so showActionMode can
     * start a new one.
     */
    ActionMode m_actionMode;


    /**
     * An optional leading plus, then at least three digits, dots or stars: "+49*" matches (4, 9, *
     * make three), "12" does not.
     */
    private final String NUMBER_REGEX_WILDCARD = "^[+]?[0-9.*]{3,}$";
    /**
     * Same rule without dots or stars: "+4912" matches, "49*1" does not.
     */
    private final String NUMBER_REGEX_CLEAN = "^[+]?[0-9]{3,}$";

    private static final String CONTACTLIST_TAG = "contact_list";
    private static final String CALLLOG_TAG = "call_log";


    /**
     * Menu.FIRST is 1, so the three action ids are 1, 2 and 3 and never collide.
     */
    protected final static int UNCHECK_ALL_ID = Menu.FIRST;
    protected final static int CHECK_ALL_ID = Menu.FIRST + 1;
    protected final static int ACTION_ADD = 3;


    /**
     * Argument key copied into the arguments of both child fragments in setupTabs.
     */
    public static final String EXTRA_IS_SINGLE_CHOICE = "is_single_choice";

    /**
     * Starting m_filter as "" gives saving and the regex check a non-null string before any
     * typing.
     */
    public NumberPickerFragment() {
        m_filter = "";
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.contact_dialog, container, false);

        // The tag holds the checked state of the new-number row; it starts hidden and false, and
        // isNewEntryChecked casts it back to Boolean.
        m_newContactContainer = ret.findViewById(R.id.newcontact);
        m_newContactContainer.setVisibility(View.GONE);
        m_newContactContainer.setTag(false); // NEW is not checked yet.

        TextView listHeader = (TextView) m_newContactContainer.findViewById(R.id.list_header);
        listHeader.setText(R.string.number_picker_add_as_new_number);

        LinearLayout addLayout = (LinearLayout) m_newContactContainer.findViewById(R.id.ll_add_contact_root);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the checked state, then let checkData show or hide the action mode to
                // match.
                m_newContactContainer.setTag(!((Boolean) m_newContactContainer.getTag()));
                checkData();
            }

        });

        // Must run before the restore below, which uses the tab manager and the child fragments
        // that setupTabs creates.
        setupTabs(ret);

        // read arguments
        Bundle args = getArguments();

        // read arguments - allow wildcard pattern
        if ( args != null && args.containsKey("numberpicker_allow_wildcard")) {
            // A missing argument or a null bundle leaves wildcards allowed.
            mAllowWildcard =  args.getBoolean("numberpicker_allow_wildcard");

        } else {
            mAllowWildcard = true;
        }

        // restore instance state
        // this overwrites arguments
        if (savedInstanceState != null) {
            // Saved values replace the ones from the arguments, and the saved tab is selected
            // again in the tab manager.
            m_filter = savedInstanceState.getString("filter");
            m_currentTab = savedInstanceState.getString("active_tab");
            m_actionTabManager.selectTab(m_currentTab);
            mAllowWildcard = savedInstanceState.getBoolean("allow_wildcard");

            // read current unknown number
            if ( savedInstanceState.containsKey("new_entry") ) {
            }

            // read entries from calllog
            if (savedInstanceState.containsKey("calllog_entries")) {
                // Call log selections were saved as LogEntry parcelables and are handed back to
                // the call log fragment.
                ArrayList<CalllogFragment.LogEntry> values = savedInstanceState.getParcelableArrayList("calllog_entries");
                m_callLog.setCheckedEntries(values);
            }

            // read  entries from contactlist
            if (savedInstanceState.containsKey("contact_entries")) {
                ArrayList<Integer> intvalues = savedInstanceState.getIntegerArrayList("contact_entries");
                // The bundle only stores an ArrayList, so it is turned back into the Set that
                // setCheckedContacts takes.
                Set<Integer> values = new HashSet<Integer>(intvalues);
                m_contactList.setCheckedContacts(values);
            }

        }

        return ret;
    }

    /**
     * Only the current tab's checked items are saved, under a key that depends on the tab; restore
     * checks for both keys.
     */
    @Override
    public void onSaveInstanceState(Bundle outstate) {

        // filter
        outstate.putString("filter", m_filter);

        // active tab
        outstate.putString("active_tab", m_currentTab);

        // wildcard setting
        outstate.putBoolean("allow_wildcard", mAllowWildcard);

        // save selected entries
        if ( m_currentTab.equals(CALLLOG_TAG) ) {
            outstate.putParcelableArrayList("calllog_entries", m_callLog.getCheckedEntries());

        } else {
            outstate.putIntegerArrayList("contact_entries", new ArrayList<Integer>(m_contactList.getCheckedContacts()));
        }

        // current unknown entry
        if( isNewEntryChecked()) {

            // The new row is saved as an Entry named with the unknown-contact string and holding
            // m_filter as its only number.
            Entry new_entry= new Entry(getString(R.string.calllog_unknown_contact), Arrays.asList(m_filter));

            outstate.putParcelable("new_entry", new_entry);
        }

        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Needed so the framework calls onCreateOptionsMenu and the search field gets built.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.number_picker_options, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.number_picker_search);

        if (searchMenuItem != null) {
            // The search item's action view is used as an EditText; each change to its text is
            // copied into m_filter and passed on through onFilterChanged.
            m_filterEdit = (EditText) MenuItemCompat.getActionView(searchMenuItem);
            m_filterEdit.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            m_filterEdit.setTextColor(Color.WHITE);
            m_filterEdit.setBackgroundResource(R.drawable.edit_text_box);
            m_filterEdit.setPadding(20, 0, 20, 0);

            m_filterEdit.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                    m_filter = s.toString();
                    onFilterChanged();

                }
            });

            // set a listener to expand search edit view onClick

            searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    requestFocusForEditText(menuItem);
                    // Returning false leaves the click to the default menu handling after the
                    // field is expanded.
                    return false;
                }
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // The keyboard opened for the search field is hidden when the fragment pauses.
        MyUtil.hideKeyboard(getActivity());
    }

    /**
     * Does nothing if already expanded; otherwise expands and sets a phone keypad for the call log
     * tab or text input for contacts, then focuses the field.
     */
    private void requestFocusForEditText(MenuItem searchMenuItem) {
        // expand search edit view
        if (!MenuItemCompat.isActionViewExpanded(searchMenuItem)) {
            MenuItemCompat.expandActionView(searchMenuItem);

            m_filterEdit.setInputType(CALLLOG_TAG.equals(m_currentTab)
                    ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
            m_filterEdit.requestFocus();
            m_filterEdit.requestFocusFromTouch();
        }
    }


    /**
     * A parcelable result item: a name, its numbers, an id and a type. Type 1 marks a contact
     * (isContact), 0 a call log row, and -1 comes from the two-argument constructor used for typed
     * numbers, whose id stays 0.
     */
    public static class Entry implements NumberPicker.NumberEntry {
        private String name;
        private List<String> numbers;
        private long id; // only for identifying contacts
        private int type = -1; // calllog type or contact

        public Entry(String n, List<String> nums) {
            name = n;
            numbers = nums;
        }

        public Entry(String n, List<String> nums, long id, int type) {
            this(n, nums);
            this.id = id;
            this.type = type;
        }

        /**
         * Reads fields in the same order writeToParcel writes them: string, string list, long,
         * int; any other order would mix up the values.
         */
        private Entry(Parcel source) {
            name = source.readString();
            numbers = new ArrayList<String>();
            source.readStringList(numbers);
            id = source.readLong();
            type = source.readInt();
        }

        public String getName() {
            return name;
        }

        public List<String> getNumbers() {
            return numbers;
        }

        public long getId() {
            return id;
        }

        public boolean isContact() {
            return type == 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeStringList(numbers);
            dest.writeLong(id);
            dest.writeInt(type);
        }

        /**
         * Creator the platform uses to rebuild Entry lists from result intents and saved state.
         */
        public static final Parcelable.Creator<Entry> CREATOR =
                new Parcelable.Creator<Entry>() {
                    public Entry createFromParcel(Parcel source) {
                        return new Entry(source);
                    }

                    @Override
                    public Entry[] newArray(int size) {
                        return new Entry[size];
                    }
                };
    }

    /**
     * Puts the entries under "numberpicker_entries" with RESULT_OK and closes the host activity.
     */
    private void endActivity(ArrayList<Entry> entries) {
        Intent returnIntent = new Intent();
        returnIntent.putParcelableArrayListExtra("numberpicker_entries", entries);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    /**
     * Only the visible tab's selection plus the new number are returned; checked items on the
     * other tab are ignored.
     */
    protected void onAddClicked() {
		/*check callog list or contact list */
        if (m_currentTab.equals(CALLLOG_TAG))
            addCallLogEntries();
        else
            addContactEntries();
    }

    private void addCallLogEntries() {
        ArrayList<CalllogFragment.LogEntry> checkedEntries;
        checkedEntries = m_callLog.getCheckedEntries();

        // With nothing checked and no new number, nothing happens and the activity stays open.
        if( checkedEntries.size() == 0  && !isNewEntryChecked())
           return;

        // make Entry List for return
        ArrayList<Entry> entries = new ArrayList<Entry>(checkedEntries.size());

        for ( CalllogFragment.LogEntry entry : checkedEntries ) {
           // Each row becomes an Entry with its single number wrapped in a fixed-size list, its
           // rowId as id and type 0.
           entries.add(new Entry(entry.name, Arrays.asList(entry.number), entry.rowId, 0));
        }

        if(isNewEntryChecked()) {
            entries.add(new Entry(getString(R.string.calllog_unknown_contact), Arrays.asList(m_filter)));
        }
        endActivity(entries);
    }

    private void addFilterEntry() {
        Entry entry = new Entry(m_filterEdit.getText().toString(),
                Arrays.asList(m_filterEdit.getText().toString()));
        endActivity(new ArrayList<Entry>(Arrays.asList(entry)));
    }

    private void addContactEntries() {
        Set<Integer> checkedContacts = m_contactList.getCheckedContacts();

        if( checkedContacts.size() == 0 && !isNewEntryChecked()) {
            return;
        }

        // make Entry List for return
        ArrayList<Entry> entries = new ArrayList<Entry>(checkedContacts.size());

        // Each checked contact is looked up by id; ids for which getContact returns null are
        // skipped, so the result can be shorter than the checked set.
        ContactStore contactStore = new ContactStore(getActivity());

        Iterator<Integer> iterator = checkedContacts.iterator();

        while (iterator.hasNext()) {
            // The Integer id is unboxed and widened to long for the store lookup.
            long contactId = iterator.next();
            Contact contact = contactStore.getContact(contactId);

            if (contact != null) {
                contactStore.fetchContactData(contact);
                entries.add(new Entry(contact.getDisplayName(), contact.getPhoneNumbers(getActivity()), contactId, 1));
            }
        }

        if(isNewEntryChecked()) {
            entries.add(new Entry(getString(R.string.calllog_unknown_contact), Arrays.asList(m_filter)));
        }


        endActivity(entries);
    }

    private void setupTabs(View view) {
        ActionBar ab = ((ActionBarActivity) getActivity()).getSupportActionBar();
        // The tab manager places the child fragments in the contact_tabcontent container and
        // reports tab switches to onTabChanged.
        m_actionTabManager = new ActionTabManger((ActionBarActivity) getActivity(), R.id.contact_tabcontent);
        m_actionTabManager.setOnTabChangeListener(this);

        // create list fragments, call to #onItemSelected
        m_contactList = new ContactListFragment();
        m_contactList.setOnItemSelectedListener(this);
        m_callLog = new CalllogFragment();
        m_callLog.setOnItemSelectedListener(this);


        // single choice  - read argument and copy it
        Bundle args = new Bundle();

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(EXTRA_IS_SINGLE_CHOICE)) {
            args.putBoolean(EXTRA_IS_SINGLE_CHOICE, arguments.getBoolean(EXTRA_IS_SINGLE_CHOICE));

            m_contactList.setArguments(args);
            m_callLog.setArguments(args);
        }

        // disabled contacts id
        if( arguments != null && arguments.containsKey("filter_ids")) {
            // int[]
            args.putIntArray("filter_ids", arguments.getIntArray("filter_ids"));
            m_contactList.setArguments(args);
        }

        // add tab
        m_actionTabManager.addTab(new ActionTabManger.TabInfo(CONTACTLIST_TAG, m_contactList,
                R.string.contactpicker_contacts, 0));

        m_actionTabManager.addTab(new ActionTabManger.TabInfo(CALLLOG_TAG, m_callLog,
                R.string.contactpicker_calllog, 0));

        // Shows the added tabs as action bar navigation tabs.
        ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    }


    // *** Listener



    /**
     *
     * Notify callog and contact fragment
     */
    protected void onFilterChanged()  {
        // Both lists get the filter whichever tab is visible.
        m_contactList.setFilter(m_filter);
        m_callLog.setFilter(m_filter);

        // show add_new_entry filter pattern match
        final String pattern = mAllowWildcard ? NUMBER_REGEX_WILDCARD : NUMBER_REGEX_CLEAN;

        if (m_filter != null && m_filter.matches(pattern)) {
            m_newContactContainer.setVisibility(View.VISIBLE);
            TextView msg = (TextView) m_newContactContainer.findViewById(R.id.list_msg);
            msg.setText(m_filter);

        } else {
            m_newContactContainer.setVisibility(View.GONE);
            // Hiding the row also unchecks it, so a number that no longer matches the pattern
            // cannot be returned.
            m_newContactContainer.setTag(false);
        }

        // Update Actionbar
        checkData();
    }

    private void checkData() {
        // The action mode stays open while either list has checks or the new row is checked, and
        // closes once all three are empty.
        if (m_contactList.getCheckedContacts().size() > 0 || m_callLog.getCheckedEntries().size() > 0 || isNewEntryChecked())
            showActionMode();
        else
            hideActionMode();
    }


    /**
     * Unknown NUMBER will be added to returned list
     *
     * @return true if the unknown number is checked
     */
    private boolean isNewEntryChecked() {
        // Safe to cast: onCreateView sets the tag to false before any caller can run.
        return (Boolean) m_newContactContainer.getTag();
    }

    private void hideActionMode() {
        if (m_actionMode != null) {
            // Finishing triggers onDestroyActionMode, which clears the field and unchecks items.
            m_actionMode.finish();
        }
    }

    private void showActionMode() {
        // Only one action mode at a time; later calls while it is open do nothing.
        if (m_actionMode == null) {
            m_actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new ActionMode.Callback() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                    MenuItem addItem = menu.add(0, ACTION_ADD, 0,
                            R.string.contactpicker_add);
                    addItem.setIcon(R.drawable.ic_add_group);
                    MenuItemCompat.setShowAsAction(addItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                    // The action mode title repeats the action bar title.
                    mode.setTitle(((ActionBarActivity) getActivity()).getSupportActionBar().getTitle());
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    MyUtil.fixActionModeTextColor(getActivity());
                    // Returning false reports that the menu was not changed.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    boolean ret = false;
                    switch (item.getItemId()) {
                        case UNCHECK_ALL_ID:
                            uncheckAllItems();
                            mode.finish();
                            ret = true;
                            break;
                        // The add action returns the checked entries and ends the activity, then
                        // closes the mode.
                        case ACTION_ADD:
                            // return the checked entries
                            onAddClicked();
                            mode.finish();
                            ret = true;
                            break;
                        default:
                            break;
                    }
                    return ret;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                    // Nulled before uncheckAllItems, whose own finish call then sees null and does
                    // not finish the mode a second time.
                    m_actionMode = null;
                    uncheckAllItems();
                }
            });
        }
    }

    /**
     * Unchecks only the list of the current tab, then closes the action mode if one is open.
     */
    protected void uncheckAllItems() {
        if (m_currentTab.equals(CALLLOG_TAG))
            m_callLog.uncheckAll();
        else
            m_contactList.uncheckAll();

        if (m_actionMode != null) {
            m_actionMode.finish();
        }
    }



    @Override
    public void onTabChanged(String tabId) {
        // Calls clear on the list being left and sets the matching keyboard type; this is skipped
        // until the search field exists.
        if( m_filterEdit != null ) {
            if (tabId.equals(CALLLOG_TAG)) {
                m_filterEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                m_contactList.clear();

            } else {
                m_filterEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                m_callLog.clear();
            }
        }

        // Stored after the updates above, so later add, save and uncheck calls act on the new tab.
        m_currentTab = tabId;
    }

    @Override
    public void onNumberSelected(List<String> numbers) {
        // Each selection callback ignores its arguments and recomputes the action mode state from
        // the fragments.
        checkData();
    }

    @Override
    public void onContactsSelected(Collection<Integer> contactIds) {
        checkData();
    }

    @Override
    public void onNothingSelected() {
        checkData();
    }
}
