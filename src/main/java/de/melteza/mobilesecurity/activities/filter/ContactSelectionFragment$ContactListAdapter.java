package de.melteza.mobilesecurity.activities.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

import java.util.List;

/**
 * Each row shows a contact's name and display number, a checkbox bound to the static selection,
 * and a cached photo or the default picture.
 */
public class ContactSelectionFragment$ContactListAdapter extends ArrayAdapter<FilterGroupContact>{
    private final LayoutInflater inflater;
    final ContactSelectionFragment fragment;   
       
    public ContactSelectionFragment$ContactListAdapter(ContactSelectionFragment f, Context context) {
         // getView inflates its own row layout, so this layout id is never used for rows.
         super(context, android.R.layout.simple_list_item_2);
         fragment = f;
         inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Set the new list to be displayed.
     */
    public void setData(List<FilterGroupContact> data) {
    	// The old rows are always cleared first; a null list leaves the adapter empty.
    	clear();
    	if (data != null) {
            for (FilterGroupContact appEntry : data) {
                add(appEntry);
            }
        }
    }
    
   
	@Override
	public boolean areAllItemsEnabled() {
			return false;
		}
    
    @Override 
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        // Check to reuse a previously allocated view.
    	View v = convertView;
        // A recycled row is reused as is, so every field below must be set again on each bind.
        if (convertView == null) {
            v = inflater.inflate(R.layout.listview_boxed_items_image_right, parent,
                    false);
        }
    	// Set the display name, etc.
    	final FilterGroupContact item = getItem(position);
    	
       ((TextView) v.findViewById(R.id.list_header)).setText(item.getName());
       ((TextView) v.findViewById(R.id.list_msg)).setText(item.getDisplayNumber());
       
       final CheckBox cb = (CheckBox) v.findViewById(R.id.list_checkbox);
       cb.setVisibility(View.VISIBLE);
       
       ((CheckBox) v.findViewById(R.id.list_checkbox))
               .setChecked(
            		   ContactSelectionFragment.selectedContacts.contains(item));
       cb.setEnabled(true);
       // A fresh listener per bind ties the click to this row's current item, not to the item the
       // recycled view showed before.
       cb.setOnClickListener(new ContactCheckBoxClickListener(this, cb, item));
       
       (((CheckBox) v.findViewById(R.id.list_checkbox))).setFocusable(true);
    	
       (((CheckBox) v.findViewById(R.id.list_checkbox))).setClickable(true);
   		
       final ImageView imgvw = (ImageView) v.findViewById(R.id.list_img);
       
       // The cache is keyed by display number; until a photo is cached the default picture is
       // shown.
       if(fragment.bitmapCache.containsKey(item.getDisplayNumber()))
       {
    	   imgvw.setImageBitmap(fragment.bitmapCache.get(item.getDisplayNumber()));
       }
       else
    	   imgvw.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_contact_picture));
       // While loading is allowed, every bind advances the position and starts another load task.
       if(fragment.imageLoadState == 0)
       {
    	   fragment.imageLoadPosition ++;
    	   fragment.loadImages(fragment.imageLoadPosition);
       }
       
       (v.findViewById(R.id.privacy_ll_options)).setVisibility(View.GONE);

       return v;
   }
}
