package de.melteza.mobilesecurity.activities.callfilter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.List;
import java.util.Locale;

//=================================================================================================================
//
//=================================================================================================================
public class BlockingsFragment$ContactListAdapter extends ArrayAdapter<BlockingItem>
        {
        /**
         * Row adapter for BlockingsFragment. Checkbox state is read from the static selectedIds on
         * every getView. Recycled rows therefore always show the current selection.
         */
        final BlockingsFragment fragment;
        /**
         * Standard constructor.
         */
        public BlockingsFragment$ContactListAdapter(BlockingsFragment fragment, Context context)
                {
                // The resource given to super is not used for rows; getView inflates
                // callfilter_blockings_item instead.
                super(context, android.R.layout.simple_list_item_2);
                this.fragment = fragment;
                mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }

        /**
         * Set the new list of items for the list.
         */
        public void setData(List<BlockingItem> data)
                {
                // Clear first, so null leaves an empty list. Each add sends a change notification
                // by default.
                clear();
                if (data != null)
                        {
                        for (BlockingItem app: data)
                                {
                                add(app);
                                }
                        }
                }

        /**
         * Populate new items in the list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
                {
                View view;

                // Reuse the recycled view when the list offers one.
                if (convertView == null)
                        {
                        view = mInflater.inflate(R.layout.callfilter_blockings_item, parent, false);
                        }
                else
                        {
                        view = convertView;
                        }

                BlockingItem item = getItem(position);

                // TextUtils.isEmpty treats null as empty, so rows without a message hide the text
                // line.
                if (!TextUtils.isEmpty(item.getMessage()))
                        {
                        ((TextView)view.findViewById(R.id.callfilter_blockings_text)).setText(item.getMessage());
                        ((TextView)view.findViewById(R.id.callfilter_blockings_text)).setVisibility(View.VISIBLE);
                        ((TextView)view.findViewById(R.id.callfilter_blockings_text)).setSelected(true);
                        }
                else
                        {
                        ((TextView)view.findViewById(R.id.callfilter_blockings_text)).setVisibility(View.GONE);
                        }
                ((TextView)view.findViewById(R.id.callfilter_blockings_name)).setText(item.getName());
                ((TextView)view.findViewById(R.id.callfilter_blockings_number)).setText(item.getPhoneNumber() + ", " + MyUtil.getDateTime(Long.parseLong(item.getTimestamp()), 3, 3, Locale.getDefault()));

                ((CheckBox)view.findViewById(R.id.callfilter_blockings_checkbox)).setFocusable(false);
                ((CheckBox)view.findViewById(R.id.callfilter_blockings_checkbox)).setClickable(false);

                ((CheckBox)view.findViewById(R.id.callfilter_blockings_checkbox)).setChecked(BlockingsFragment.selectedIds.contains(item.getId()));

                ImageView iconView = (ImageView)view.findViewById(R.id.callfilter_blockings_icon);
                // Only cached bitmaps are shown; others keep the default picture.
                if (BlockingsFragment.imageCache.containsKey(item.getPhoneNumber()))
                        {
                        iconView.setImageBitmap(BlockingsFragment.imageCache.get(item.getPhoneNumber()));
                        }
                else
                        {
                        iconView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_contact_picture));
                        }
                // Image loading is asked for only while the list is idle, and each call bumps the
                // shared pass counter.
                if (fragment.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        {
                        fragment.loadImages(++ BlockingsFragment.imageLoadPass);
                        }
                return view;
                }
        private final LayoutInflater mInflater;
        }
//=================================================================================================================
