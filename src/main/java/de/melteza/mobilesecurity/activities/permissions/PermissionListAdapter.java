/*
 * Array-backed adapter for the permission overview. setData replaces the whole contents, and
 * getView draws each PermissionsBean as an icon, its short name, and a line with the bean's count
 * before its description.
 */
package de.melteza.mobilesecurity.activities.permissions;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.List;

public class PermissionListAdapter extends ArrayAdapter<PermissionsBean> {
    final PermissionFragment fragment;
    private final LayoutInflater inflater;

    public PermissionListAdapter(PermissionFragment fragment, final Context ctx) {
        // The simple_list_item_2 layout passed here is not used by getView, which inflates its own
        // row layout.
        super(ctx, android.R.layout.simple_list_item_2);
        this.fragment = fragment;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The adapter is cleared first, so passing null leaves it empty. With ArrayAdapter's default
     * settings, each add notifies the list of the change.
     */
    public void setData(List<PermissionsBean> data) {
        clear();
        if (data != null) {
            for (PermissionsBean appEntry : data) {
                add(appEntry);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     *android.view.ViewGroup)
     */
    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.listview_boxed_items,
                    parent, false);
        }
        PermissionsBean data = getItem(pos);
        ((ImageView) v.findViewById(R.id.list_img)).setImageResource(data
                .getIconId());
        ((TextView) v.findViewById(R.id.list_header)).setText(data
                .getShortName());

        ((TextView) v.findViewById(R.id.list_msg)).setText(data.getCount()
                + " " + data.getDescription());
        // The font is looked up again from preferences for every row drawn.
        BasePreferences preferences = new BasePreferences(fragment.getActivity());
        Typeface typeface = TypeFaces.getTypeFace(fragment.getActivity().getApplicationContext(), preferences.getApplicationFont());
        MyUtil.setAppFont(v, typeface);
        return v;
    }

}
