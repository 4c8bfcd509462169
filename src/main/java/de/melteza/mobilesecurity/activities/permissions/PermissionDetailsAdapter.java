/*
 * Feeds the installed packages named in the fragment's packageNames into rows that show each app's
 * icon, label and version. Each package is looked up in the PackageManager only when its row is
 * drawn, so the adapter keeps no copy of the data. Count and items are read straight from the
 * fragment's list. System apps get greyed-out text, and packages that cannot be found get a
 * placeholder title.
 */
package de.melteza.mobilesecurity.activities.permissions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

class PermissionDetailsAdapter extends BaseAdapter {
    final PermissionDetailsFragment fragment;
    private LayoutInflater l_Inflater;

    public PermissionDetailsAdapter(PermissionDetailsFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        l_Inflater = LayoutInflater.from(context);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return fragment.packageNames.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return fragment.packageNames.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        boolean filteredEntry = false;

        // A recycled row is reused as it is, so every field below is set again on each call;
        // otherwise values from the previous package would remain.
        if (v == null) {
            v = l_Inflater.inflate(R.layout.listview_boxed_items, null);
        }

        final ImageView icon = (ImageView) v.findViewById(R.id.list_img);
        final TextView title = (TextView) v.findViewById(R.id.list_header);
        final TextView desc = (TextView) v.findViewById(R.id.list_msg);

        try {
            PackageManager pm = fragment.getActivity().getPackageManager();
            // GET_PERMISSIONS also fetches the requested permissions, though this method only uses
            // the application info and the version name.
            PackageInfo packet = pm.getPackageInfo(fragment.packageNames.get(position),
                    PackageManager.GET_PERMISSIONS);

            icon.setImageDrawable(packet.applicationInfo.loadIcon(pm));
            icon.setAdjustViewBounds(true);
            icon.setMaxHeight(fragment.getResources().getDimensionPixelSize(R.dimen.maxIconHeight));
            icon.setMaxWidth(fragment.getResources().getDimensionPixelSize(R.dimen.maxIconWidth));

            //filter system dependencies
            if ((packet.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                filteredEntry = true;
            }

            title.setText(packet.applicationInfo.loadLabel(pm).toString());
            desc.setText(fragment.getString(R.string.PacketViewerGui_version) +
                    ": " + packet.versionName);
        } catch (NameNotFoundException e) {
            // For a missing package the row shows the not-found text, no icon and an empty version
            // line. filteredEntry stays false, so the row stays enabled.
            MyLog.e("Package '" + fragment.packageNames.get(position) +
                    "' couldn't be found :" + e);
            title.setText(R.string.PacketViewerGui_name_not_found);
            icon.setImageDrawable(null);
            desc.setText("");
        }
        // Both branches set the clickable and enabled state because rows are recycled; a system
        // row reused for a normal app would otherwise stay grey.
        if (filteredEntry) {
            v.setClickable(true);
            title.setEnabled(false);
            desc.setEnabled(false);
        } else {
            v.setClickable(false);
            title.setEnabled(true);
            desc.setEnabled(true);
        }
        // The font is read from preferences for every row drawn, so a font change takes effect as
        // rows are rebuilt.
        BasePreferences basePreferences = new BasePreferences(fragment.getActivity());
        Typeface typeface = TypeFaces.getTypeFace(fragment.getActivity().getApplicationContext(), basePreferences.getApplicationFont());
        MyUtil.setAppFont(v, typeface);
        return v;
    }
}
