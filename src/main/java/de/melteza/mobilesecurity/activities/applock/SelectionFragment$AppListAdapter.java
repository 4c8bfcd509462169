package de.melteza.mobilesecurity.activities.applock;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.List;

/**
 * Rows for SelectionFragment. The check state is read from the static selectedIdentifiers, so
 * notifyDataSetChanged is enough to redraw after the selection changes.
 */
public class SelectionFragment$AppListAdapter extends ArrayAdapter<LockedApp>
{
    private final LayoutInflater inflater;
    final SelectionFragment fragment;
    int allowMask = 0xffef;

    public SelectionFragment$AppListAdapter(SelectionFragment fragment, Context ctx)
    {
        super(ctx, android.R.layout.simple_list_item_2);

        this.fragment = fragment;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returning false makes the ListView ask isEnabled for each row, so rows without the needed
     * permission get no clicks.
     */
    @Override
    public boolean areAllItemsEnabled()
    {
        return false;
    }

    @Override
    public boolean isEnabled(int position)
    {
        int permissions = LockedApp.ALLOW_REQUEST
            + (SelectionFragment.protectedByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK);
        // A row is enabled only when it holds ALLOW_REQUEST or the lock/unlock bit for the current
        // default, and that bit is also set in allowMask.
        return (getItem(position).getPermissions() & permissions & allowMask) != 0;
    }

    public void setData(List<LockedApp> data)
    {
        // A null list leaves the adapter empty, which is what onLoaderReset relies on.
        clear();
        if (data != null)
        {
            for (LockedApp appEntry : data)
            {
                add(appEntry);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        View view;
        if (convertView == null)
        {
            view = inflater.inflate(R.layout.listview_boxed_items, parent, false);
        }
        else
        {
            view = convertView;
        }
        LockedApp appEntry = getItem(position);

        // Rows are recycled, so every check box property is set again on each call.
        CheckBox cb = ((CheckBox) view.findViewById(R.id.list_checkbox));
        cb.setVisibility(View.VISIBLE);
        cb.setEnabled(true);

        // The check box is neither focusable nor clickable, so the tap reaches onListItemClick.
        cb.setFocusable(false);
        cb.setClickable(false);
        cb.setChecked(SelectionFragment.selectedIdentifiers.contains(appEntry.getIdentifier()));
        ImageView icon = (ImageView) view.findViewById(R.id.list_img);
        icon.setImageBitmap(appEntry.getIcon());

        View textHeader = view.findViewById(R.id.list_header);
        ((TextView) textHeader).setText(appEntry.getName());

        // check if switching not allowed for this
        int permissions = LockedApp.ALLOW_REQUEST
            + (SelectionFragment.protectedByDefault ? LockedApp.ALLOW_LOCK : LockedApp.ALLOW_UNLOCK);
        if ((appEntry.getPermissions() & permissions & allowMask) == 0)
        {
            cb.setEnabled(false);
        }
        else
        {
            cb.setEnabled(true);
        }


        // Without a bitmap the icon falls back to the one in the ResolveInfo. If neither exists,
        // the image stays as setImageBitmap left it.
        if (appEntry.getIcon() ==null)
        {
            final PackageManager pm = this.getContext().getPackageManager();
            final ResolveInfo resolveInfo = appEntry.getInfo();
            final Drawable image =  (resolveInfo != null) ? resolveInfo.loadIcon(pm) : null;
            if ( image != null)
            {
                ((ImageView) view.findViewById(R.id.list_img)).setImageDrawable(image);
            }
        }

        BasePreferences prefs = new BasePreferences( fragment.getActivity());
        MyUtil.setAppFont(view,TypeFaces.getTypeFace(fragment.getActivity().getApplicationContext(), prefs.getApplicationFont()));
        return view;
    }

}
