/*
 * Shows the fragment's permission groups, one row per map entry, and each row lists the
 * descriptions of the PermissionsBean objects in that group's sorted set. Positions are mapped to
 * map keys through an array taken once in the constructor. Row order therefore follows the map's
 * key iteration at that moment, and keys added later are not reachable through getPermissionSet.
 */
package de.melteza.mobilesecurity.activities.permissions;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.SortedSet;

class PermissionGroupAdapter extends BaseAdapter {
    final AppPermissionsFragment fragment;
    private LayoutInflater inflater;
    /**
     * Snapshot of the keys of permissionGroups, where position i refers to keys[i]. It stays null
     * if the fragment had no groups when the adapter was built.
     */
    private Integer[] keys;

    public PermissionGroupAdapter(AppPermissionsFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        inflater = LayoutInflater.from(context);
        if (fragment.permissionGroups != null) {
            keys = fragment.permissionGroups.keySet().toArray(new Integer[fragment.permissionGroups.size()]);
        }
    }


    /* (non-Javadoc)
        * @see android.widget.Adapter#getCount()
        */
    @Override
    public int getCount() {
        if (fragment.permissionGroups != null) {
            return fragment.permissionGroups.size();
        }
        return 0;
    }

    /**
     * gets the permission set at the position
     *
     * @param position the position of the set
     * @return the set that matches the position
     */
    public SortedSet<PermissionsBean> getPermissionSet(final int position) {
        // Resolves a position in two steps, first to a key and then to that key's set.
        return fragment.permissionGroups.get(keys[position]);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return getPermissionSet(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.listview_apppermissions, null);
        }
        SortedSet<PermissionsBean> selection = getPermissionSet(position);
        if (selection != null && selection.size() > 0) {
            StringBuilder b = new StringBuilder();
            // Each pass sets the row icon, so the icon left showing belongs to the set's last
            // bean. Descriptions are joined with newlines, and the last one gets none: beans A and
            // B give "A\nB" with B's icon. The equals check against last() depends on the set's
            // ordering and on how beans define equality.
            for (final PermissionsBean pbean : selection) {
                ((ImageView) v.findViewById(R.id.list_img)).setImageResource(pbean.getIconId());
                b.append(pbean.getDescription());
                if (!selection.last().equals(pbean)) {
                    b.append("\n");
                }
            }
            ((TextView) v.findViewById(R.id.list_header)).setText(b.toString());
        }
        BasePreferences basePreferences = new BasePreferences(fragment.getActivity());
        Typeface typeface = TypeFaces.getTypeFace(fragment.getActivity().getApplicationContext(), basePreferences.getApplicationFont());
        MyUtil.setAppFont(v, typeface);
        return v;
    }

}
