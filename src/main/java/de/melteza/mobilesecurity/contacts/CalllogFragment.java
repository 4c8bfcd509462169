package de.melteza.mobilesecurity.contacts;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.CallLog;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The numbers of the call log, newest first and each once, narrowed by a filter text; the user
 * checks the ones to pick.
 */
public class CalllogFragment extends ListFragment {

    public interface OnItemSelectedListener {
        void onNumberSelected(List<String> numbers);

        void onNothingSelected();
    }

    /**
     * A number of the call log with the name it was stored with and the id of its newest row.
     */
    public static class LogEntry implements Parcelable {
        final String name;
        final String number;
        final long rowId;

        LogEntry(String name, String number, long rowId) {
            this.name = name;
            this.number = number;
            this.rowId = rowId;
        }

        @Override
        public String toString() {
            return name == null || name.length() == 0 ? number : name + "\n" + number;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof LogEntry && String.valueOf(number).equals(String.valueOf(((LogEntry) o).number));
        }

        @Override
        public int hashCode() {
            return String.valueOf(number).hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(number);
            dest.writeLong(rowId);
        }

        public static final Parcelable.Creator<LogEntry> CREATOR = new Parcelable.Creator<LogEntry>() {
            public LogEntry createFromParcel(Parcel source) {
                return new LogEntry(source.readString(), source.readString(), source.readLong());
            }

            public LogEntry[] newArray(int size) {
                return new LogEntry[size];
            }
        };
    }

    private OnItemSelectedListener listener;
    private ArrayList<LogEntry> checkedEntries = new ArrayList<LogEntry>();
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
        List<LogEntry> entries = new ArrayList<LogEntry>();
        Set<String> seen = new HashSet<String>();
        String like = "%" + filter + "%";
        Cursor cursor = getActivity().getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER},
                CallLog.Calls.NUMBER + " LIKE ? OR " + CallLog.Calls.CACHED_NAME + " LIKE ?", new String[]{like, like},
                CallLog.Calls.DEFAULT_SORT_ORDER);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (cursor.getString(2) != null && seen.add(cursor.getString(2))) {
                    entries.add(new LogEntry(cursor.getString(1), cursor.getString(2), cursor.getLong(0)));
                }
            }
            cursor.close();
        }
        setListAdapter(new ArrayAdapter<LogEntry>(getActivity(), android.R.layout.simple_list_item_multiple_choice, entries));
        showChecks();
    }

    private void showChecks() {
        if (getListAdapter() == null) {
            return;
        }
        for (int i = 0; i < getListAdapter().getCount(); i++) {
            getListView().setItemChecked(i, checkedEntries.contains(getListAdapter().getItem(i)));
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        LogEntry entry = (LogEntry) getListAdapter().getItem(position);
        if (l.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
            checkedEntries.clear();
        }
        if (l.isItemChecked(position)) {
            if (!checkedEntries.contains(entry)) {
                checkedEntries.add(entry);
            }
        } else {
            checkedEntries.remove(entry);
        }
        if (listener != null) {
            if (checkedEntries.isEmpty()) {
                listener.onNothingSelected();
            } else {
                List<String> numbers = new ArrayList<String>();
                for (LogEntry checked : checkedEntries) {
                    numbers.add(checked.number);
                }
                listener.onNumberSelected(numbers);
            }
        }
    }

    public ArrayList<LogEntry> getCheckedEntries() {
        return checkedEntries;
    }

    public void setCheckedEntries(ArrayList<LogEntry> entries) {
        checkedEntries = entries == null ? new ArrayList<LogEntry>() : entries;
        showChecks();
    }

    /**
     * Shows only numbers and names containing the text.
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
        checkedEntries.clear();
        if (getView() != null) {
            getListView().clearChoices();
            showChecks();
        }
    }
}
