package de.melteza.mobilesecurity.activities.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter showing the filter groups of the call filter list.
 */
public class FilterListFragment$FilterGroupListAdapter extends ArrayAdapter<FilterGroup> {
    private final LayoutInflater mInflater;
    final FilterListFragment fragment;
    int pendingFlags = 0xFFEF;

    public FilterListFragment$FilterGroupListAdapter(FilterListFragment fragment, Context context) {
        // The built-in layout given here is unused for rows, because getView always inflates
        // filter_row.
        super(context, android.R.layout.simple_list_item_2);
        this.fragment = fragment;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled per row, and every row answers true.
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
        // The adapter items and the fragment's allGroups are rebuilt together in the same order,
        // because getView looks rows up in allGroups by position. Null data leaves both empty.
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
        if (convertView == null) {
            view = mInflater.inflate(R.layout.filter_row, parent, false);
        } else {
            view = convertView;
        }

        RelativeLayout mContentView = (RelativeLayout) view.findViewById(R.id.relativeLayoutRoot);

        // For a position past allGroups, the view is returned without binding any item to it.
        if (position < FilterListFragment.allGroups.size()) {
            FilterGroup item = FilterListFragment.allGroups.get(position);

            CheckBox activeCheckbox = (CheckBox) view.findViewById(R.id.list_checkbox);

            activeCheckbox.setVisibility((fragment.isNoBusinessFilter(item)) ? View.VISIBLE : View.GONE);
            activeCheckbox.setEnabled(true);
            // Not focusable, so the row itself can still receive list clicks.
            activeCheckbox.setFocusable(false);
            activeCheckbox.setClickable(false);
            activeCheckbox.setChecked(fragment.selectedGroups.contains(item));

            activeCheckbox.setOnClickListener(new FilterListCheckBoxClickListener(FilterListFragment$FilterGroupListAdapter.this, position, activeCheckbox, item));

            if (fragment.isNoBusinessFilter(item)) {
                mContentView.setOnClickListener(new FilterGroupEditClickListener(FilterListFragment$FilterGroupListAdapter.this, item));
            } else {
                mContentView.setOnClickListener(null);
            }


            TextView incomingCallsView = (TextView) view.findViewById(R.id.txtview_incoming_calls);

            TextView outgoingCallsView = (TextView) view.findViewById(R.id.txtview_outgoing_calls);
            TextView smsView = (TextView) view.findViewById(R.id.txtview_incoming_sms);

            TextView txtviewType = (TextView) view.findViewById(R.id.txtviewType);

            TextView isActivated = (TextView) view.findViewById(R.id.textviewIsActive);

            incomingCallsView.setVisibility(item.getIsIncoming() ? View.VISIBLE : View.GONE);

            TextView txtviewLocation = (TextView) view.findViewById(R.id.txtview_location);
            txtviewLocation.setVisibility(item.getLocationId() > 0 ? View.VISIBLE : View.GONE);

            outgoingCallsView.setVisibility(item.getIsOutgoing() ? View.VISIBLE : View.GONE);
            smsView.setVisibility(item.getIsSms() ? View.VISIBLE : View.GONE);

            TextView txtviewAnonym = (TextView) view.findViewById(R.id.txtview_anonym);
            txtviewAnonym.setVisibility(item.isAllowAnonymousCalls() ? View.VISIBLE : View.GONE);

            TextView txtviewPhonebook = (TextView) view.findViewById(R.id.txtview_phonebook);
            TextView filterBlacklist = (TextView) view.findViewById(R.id.filter_blacklist_textview);
            if (item.getIncludesTB()) {
                txtviewPhonebook.setVisibility(View.VISIBLE);
                // Padding values are in pixels and are applied only when the phonebook label is
                // shown.
                filterBlacklist.setPadding(2, 8, 8, 8);
            } else {
                txtviewPhonebook.setVisibility(View.GONE);
            }

            // This field is overwritten for every bound row, so afterwards it holds the switch of
            // the last row bound.
            fragment.activeSwitch = (CheckBox) view.findViewById(R.id.switchOnOff);
            fragment.activeSwitch.setEnabled(fragment.isNoBusinessFilter(item));
            fragment.activeSwitch.setVisibility((fragment.isNoBusinessFilter(item)) ? View.VISIBLE : View.GONE);
            if (item.isActive()) {
                isActivated.setText(fragment.getString(R.string.active));
            } else {
                isActivated.setText("");
            }
            fragment.activeSwitch.setOnClickListener(new FilterGroupToggleClickListener(FilterListFragment$FilterGroupListAdapter.this, item));
            fragment.activeSwitch.setChecked(item.getIsActivated());


            ((TextView) view.findViewById(R.id.textViewTitle)).setText(item.getName());
            // A group with an empty name has its contacts block hidden.
            if (item.getName().equals("")) {
                view.findViewById(R.id.ll_contacts).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.ll_contacts).setVisibility(View.VISIBLE);
            }

            // Contact names are joined with ", ", so contacts "A" and "B" give "A, B". An empty
            // list shows the no-entries text instead.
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
            // The app font is applied to each row, whether the view was newly inflated or reused.
            MyUtil.setAppFont(view, TypeFaces.getTypeFace(fragment.getActivity().getApplicationContext(), preferences.getApplicationFont()));

            // A full-day group hides the from/till time range. Otherwise it is made visible again,
            // since a reused view may have hidden it.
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
