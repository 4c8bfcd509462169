package de.melteza.mobilesecurity.contacts;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone book contacts that have a phone number, narrowed by a filter text on the name; the
 * user checks the ones to pick. Contacts whose ids are in the argument "filter_ids" are left out.
 */
public class ContactListFragment extends ListFragment {

    public interface OnItemSelectedListener {
        void onContactsSelected(Collection<Integer> contactIds);

        void onNothingSelected();
    }

    private OnItemSelectedListener listener;
    private Set<Integer> checkedContacts = new HashSet<Integer>();
    private final List<Integer> ids = new ArrayList<Integer>();
    private String filter = "";

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean single = getArguments() != null && getArguments().getBoolean(NumberPickerFragment.EXTRA_IS_SINGLE_CHOICE);
        getListView().setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        load();
    }

    private void load() {
        if (getActivity() == null) {
            return;
        }
        Set<Integer> hidden = new HashSet<Integer>();
        int[] filterIds = getArguments() == null ? null : getArguments().getIntArray("filter_ids");
        if (filterIds != null) {
            for (int id : filterIds) {
                hidden.add(id);
            }
        }
        ids.clear();
        List<String> names = new ArrayList<String>();
        Cursor cursor = getActivity().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1 AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?",
                new String[]{"%" + filter + "%"}, ContactsContract.Contacts.DISPLAY_NAME);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (!hidden.contains(cursor.getInt(0))) {
                    ids.add(cursor.getInt(0));
                    names.add(cursor.getString(1));
                }
            }
            cursor.close();
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        showChecks();
    }

    private void showChecks() {
        if (getListAdapter() == null) {
            return;
        }
        for (int i = 0; i < ids.size(); i++) {
            getListView().setItemChecked(i, checkedContacts.contains(ids.get(i)));
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (l.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
            checkedContacts.clear();
        }
        if (l.isItemChecked(position)) {
            checkedContacts.add(ids.get(position));
        } else {
            checkedContacts.remove(ids.get(position));
        }
        if (listener != null) {
            if (checkedContacts.isEmpty()) {
                listener.onNothingSelected();
            } else {
                listener.onContactsSelected(checkedContacts);
            }
        }
    }

    public Set<Integer> getCheckedContacts() {
        return checkedContacts;
    }

    public void setCheckedContacts(Set<Integer> contacts) {
        checkedContacts = contacts == null ? new HashSet<Integer>() : contacts;
        showChecks();
    }

    /**
     * Shows only contacts whose name contains the text.
     */
    public void setFilter(String filter) {
        this.filter = filter == null ? "" : filter;
        load();
    }

    public void uncheckAll() {
        clear();
    }

    /**
     * Drops the checks without telling the listener (the picker leaves this tab).
     */
    public void clear() {
        checkedContacts.clear();
        if (getView() != null) {
            getListView().clearChoices();
            showChecks();
        }
    }
}
