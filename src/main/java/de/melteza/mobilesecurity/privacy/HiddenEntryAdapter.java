package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

/**
 * Rows of the privacy list (the merged hidden contacts and numbers). Each row has a box to select
 * it for removal and buttons to open the private chat or call.
 */
class HiddenEntryAdapter extends CursorAdapter {
    final PrivacyListFragment fragment;

    HiddenEntryAdapter(PrivacyListFragment fragment, Context context, Cursor cursor) {
        super(context, cursor, 0);
        this.fragment = fragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.listview_boxed_items_image_right, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        HiddenEntryDisplayData data = new HiddenEntryDisplayData(context, cursor);
        ((TextView) view.findViewById(R.id.list_header)).setText(data.getName());
        ((TextView) view.findViewById(R.id.list_msg)).setText(data.isContact() ? data.getNumber() : "");
        ((ImageView) view.findViewById(R.id.list_img)).setImageResource(R.drawable.ic_contact_picture);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.list_checkbox);
        checkBox.setVisibility(View.VISIBLE);
        // a focusable box would keep the row from being tapped to open its details
        checkBox.setFocusable(false);
        checkBox.setChecked(fragment.checkedEntries.contains(data));
        checkBox.setOnClickListener(new HiddenEntryClickListener(this, data));
        view.findViewById(R.id.privacy_option_chat).setOnClickListener(new HiddenEntryClickListener(this, data));
        view.findViewById(R.id.privacy_option_call).setOnClickListener(new HiddenEntryClickListener(this, data));
        // the options are of no use while entries are selected
        view.findViewById(R.id.privacy_ll_options).setVisibility(fragment.actionModeActive ? View.GONE : View.VISIBLE);
    }

    /**
     * @return the row as shown, null past the end
     */
    @Override
    public HiddenEntryDisplayData getItem(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return new HiddenEntryDisplayData(fragment.getActivity(), cursor);
    }

    void clearSelection() {
        fragment.checkedEntries.clear();
        fragment.actionModeActive = false;
        notifyDataSetChanged();
    }

    /**
     * Lets go of the rows; the loaders close the cursors.
     */
    void release() {
        swapCursor(null);
    }
}
