package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row adapter for locked locations. setData keeps the adapter items and the static allLocations in
 * step, and getView reads each row from allLocations.
 */
public class UsageRestrictionListFragment$BlockedLocationListAdapter extends ArrayAdapter<LockedLocation>
{
    final UsageRestrictionListFragment fragment;

    public UsageRestrictionListFragment$BlockedLocationListAdapter(UsageRestrictionListFragment ref, Context context)
    {
        // The layout passed to super is never used, because getView always inflates
        // lockedlocation_row.
        super(context, android.R.layout.simple_list_item_2);
        fragment = ref;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Every row reports itself enabled. Clicks are handled by listeners on the row views, not by
     * onListItemClick.
     */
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
     * Replaces the data rather than merging it, and null leaves both lists empty. allLocations
     * becomes a new list object, so a reference taken earlier keeps the old contents.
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
        if (view == null)
        {
            rowView = inflater.inflate(R.layout.lockedlocation_row, viewgroup, false);
        } else
        {
            rowView = view;
        }
        // A position beyond allLocations returns the row without binding it.
        if (position < UsageRestrictionListFragment.allLocations.size())
        {
            LockedLocation lockedLocation = (LockedLocation)UsageRestrictionListFragment.allLocations.get(position);
            CheckBox checkBox = (CheckBox)rowView.findViewById(R.id.list_checkbox);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setEnabled(true);
            // A focusable widget inside a list row would take touches away from the row.
            checkBox.setFocusable(false);
            checkBox.setClickable(false);
            // The checked state is taken from selectedLocations on every bind, because rows are
            // recycled.
            checkBox.setChecked(UsageRestrictionListFragment.selectedLocations.contains(lockedLocation));
            ((RelativeLayout)rowView.findViewById(R.id.relativeLayoutRoot)).setOnClickListener(new OpenLocationListener(this, lockedLocation));
            checkBox.setOnClickListener(new LocationCheckClickListener(this, position, checkBox, lockedLocation));
            CheckBox checkBox1 = (CheckBox)rowView.findViewById(R.id.switchOnOff);
            checkBox1.setOnClickListener(new LocationActivateClickListener(this, lockedLocation, checkBox1));
            ((TextView)rowView.findViewById(R.id.textViewTitle)).setText(lockedLocation.getName());
            // Address and radius are set only when a location resolves.
            if (lockedLocation.getmLocation(fragment.getActivity()) != null)
            {
                ((TextView)rowView.findViewById(R.id.textViewAdress)).setText(lockedLocation.getmLocation(fragment.getActivity()).getmAddress());
                TextView textView = (TextView)rowView.findViewById(R.id.textViewRadius);
                textView.setText(lockedLocation.getmLocation(fragment.getActivity()).getmRadius() + " " + fragment.getString(R.string.kidsguard_usage_control_kilometer));
            }
            ((TextView)rowView.findViewById(R.id.textViewFrom)).setText(lockedLocation.getStringStartTime());
            ((TextView)rowView.findViewById(R.id.textViewTill)).setText(lockedLocation.getStringEndTime());
            checkBox1.setChecked(lockedLocation.getIsActivated());
            ((TextView)rowView.findViewById(R.id.filter_weekdays)).setText(MyUtil.getWeekdaysAsString(fragment.getActivity(), lockedLocation.getSchedule()));
            MyUtil.setAppFont(rowView, TypeFaces.getTypeFace(fragment.getActivity().getApplicationContext(), (new BasePreferences(fragment.getActivity())).getApplicationFont()));
        }
        return rowView;
    }

    int highlightMask = 0xFFEF;
    private final LayoutInflater inflater;
}
