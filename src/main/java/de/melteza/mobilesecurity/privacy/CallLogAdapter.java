package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

/**
 * Rows of the hidden call history: the number, when and how long, and whether the call came in,
 * went out or was missed.
 */
class CallLogAdapter extends CursorAdapter {
    final CallLogFragment fragment;

    CallLogAdapter(CallLogFragment fragment, Context context, Cursor cursor) {
        super(context, cursor, 0);
        this.fragment = fragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.listview_boxed_items_image_right, parent, false);
        view.findViewById(R.id.list_checkbox).setVisibility(View.GONE);
        view.findViewById(R.id.privacy_ll_options).setVisibility(View.GONE);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        long date = cursor.getLong(cursor.getColumnIndex("date"));
        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        ((TextView) view.findViewById(R.id.list_header)).setText(cursor.getString(cursor.getColumnIndex("number")));
        ((TextView) view.findViewById(R.id.list_msg)).setText(DateUtils.formatDateTime(context, date,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME)
                + ", " + DateUtils.formatElapsedTime(duration));
        ImageView icon = (ImageView) view.findViewById(R.id.list_img);
        if (type == CallLog.Calls.MISSED_TYPE) {
            icon.setImageDrawable(fragment.missedCallIcon);
        } else if (type == CallLog.Calls.OUTGOING_TYPE) {
            icon.setImageDrawable(fragment.outgoingCallIcon);
        } else {
            icon.setImageDrawable(fragment.incomingCallIcon);
        }
    }
}
