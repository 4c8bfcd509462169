/*
 * List adapter that turns each row of the conversation cursor into a chat bubble. newView inflates
 * the sms layout and stores a MessageViewHolder in its tag. bindView reads that holder back,
 * builds an SMS from the current row and fills in name, date and body. Type 1 messages show the
 * fragment's bubbleDrawable on the left over roundDrawable. All other types show contactPicture on
 * the right over roundLightGreyDrawable. Display name, images and backgrounds come from fields set
 * on the ChatFragment.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.support.v4.widget.CursorAdapter;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity2g.R;

class SmsCursorAdapter extends CursorAdapter {
    final ChatFragment chatFragment;

    public SmsCursorAdapter(ChatFragment fragment, Context context, Cursor cursor) {
        super(context, cursor, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        this.chatFragment = fragment;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag is always a MessageViewHolder, because newView sets one on every view it
        // creates.
        MessageViewHolder viewHolder = (MessageViewHolder) view.getTag();
        SMS sms = new SMS(cursor);

        // Type 1 rows are labelled with the contact's display name and every other type with the
        // sms_self string.
        viewHolder.nameView.setText(sms.getType() == 1 ? chatFragment.getDisplayName() : context.getString(R.string.sms_self));
        // The SMS date is a millisecond timestamp, shown with date, year and time in the device's
        // locale format.
        viewHolder.dateView.setText(DateUtils.formatDateTime(context, sms.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME));
        viewHolder.bodyView.setText(sms.getBody());

        if (sms.getType() == 1) {
            viewHolder.leftImage.setImageDrawable(chatFragment.bubbleDrawable);
            // setBackground exists only from API 16, so older devices fall back to the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(chatFragment.roundDrawable);
            } else {
                //noinspection deprecation
                view.setBackgroundDrawable(chatFragment.roundDrawable);
            }
            // Both images are set visible or gone on every bind, because a recycled row may have
            // shown the other side before.
            viewHolder.leftImage.setVisibility(View.VISIBLE);
            viewHolder.rightImage.setVisibility(View.GONE);
        } else {
            // Messages that are not type 1 always use the fragment's contactPicture, whatever the
            // contact's photo is.
            viewHolder.rightImage.setImageDrawable(chatFragment.contactPicture);
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(chatFragment.roundLightGreyDrawable);
            } else {
                //noinspection deprecation
                view.setBackgroundDrawable(chatFragment.roundLightGreyDrawable);
            }
            viewHolder.rightImage.setVisibility(View.VISIBLE);
            viewHolder.leftImage.setVisibility(View.GONE);

        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        new SMS(cursor);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout root's own layout attributes are not applied
        // and the list supplies default ones.
        View resultView = inflater.inflate(R.layout.sms, null);
        MessageViewHolder viewHolder = new MessageViewHolder(this);
        viewHolder.nameView = (TextView) resultView.findViewById(R.id.sms_name);
        viewHolder.dateView = (TextView) resultView.findViewById(R.id.sms_date);
        viewHolder.bodyView = (TextView) resultView.findViewById(R.id.sms_body);
        viewHolder.leftImage = (ImageView) resultView.findViewById(R.id.sms_contact_img_left);
        viewHolder.rightImage = (ImageView) resultView.findViewById(R.id.sms_contact_img_right);
        // bindView casts this tag back, so every view it receives must come from this method.
        resultView.setTag(viewHolder);
        return resultView;
    }
}
