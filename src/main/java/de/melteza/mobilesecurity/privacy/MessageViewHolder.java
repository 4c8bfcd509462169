/*
 * Holds the views of one inflated sms row, so SmsCursorAdapter.bindView can fetch them from the
 * view tag instead of looking them up on every bind.
 */
package de.melteza.mobilesecurity.privacy;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
    TextView nameView;
    TextView dateView;
    TextView bodyView;
    ImageView leftImage;
    ImageView rightImage;
    final SmsCursorAdapter adapter;

    MessageViewHolder(SmsCursorAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
