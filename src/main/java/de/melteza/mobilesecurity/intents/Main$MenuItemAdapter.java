package de.melteza.mobilesecurity.intents;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.HashMap;

/**
 * Adapter positions index main.menuEntries. After prepareEntries, that list stays aligned
 * one-to-one with the strings held by this adapter.
 */
public class Main$MenuItemAdapter extends ArrayAdapter<String>
{
    final Main main;
    LayoutInflater inflater = null;

    public Main$MenuItemAdapter(Main main, Context context)
    {
        // getView inflates its own layouts, so this row resource is never used for display.
        super(context, android.R.layout.simple_list_item_2);
        this.main = main;
        // prepareEntries does not use the inflater, so it may run before the inflater is assigned.
        prepareEntries();
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
    }

    /**
     * Rebuilds the menu from scratch. Entry 19 appears only while isKidsguardConfiguring holds.
     * Entry 2 appears only when mmsMonitor exists and MMS is not enabled. Entry 16 appears only in
     * a privacy-enabled build; otherwise main.onPrivacyUnavailable is called on every rebuild.
     */
    public void prepareEntries()
    {
        int i = 0;
        clear();
        main.menuEntries.clear();
        main.hiddenHeaders.clear();
        for (int item = 0; item < Main.menuTitles.length; item++) {
            // entries flagged 8388608 are always shown, the others only if their feature is enabled
            if (main.menuFlags[item] == 8388608 || (main.enabledFeatures & main.menuFlags[item]) != 0) {
                if (item == 19) {
                    if (main.preferences.isKidsguardConfiguring()) {
                        main.menuEntries.add(Integer.valueOf(item));
                    }
                } else if (item == 2) {
                    if (main.mmsMonitor != null && !main.preferences.isMMSEnabled()) {
                        main.menuEntries.add(Integer.valueOf(item));
                    }
                } else if (item == 16) {
                    if (main.preferences.isPrivacyEnabledBuild()) {
                        main.menuEntries.add(Integer.valueOf(item));
                    } else {
                        main.onPrivacyUnavailable();
                    }
                } else {
                    main.menuEntries.add(Integer.valueOf(item));
                }
            }
        }
        // a header (type 1) is only kept when a regular entry other than 19 follows it
        for (; i < main.menuEntries.size(); i++) {
            if (Main.menuItemTypes[((Integer) main.menuEntries.get(i)).intValue()] == 0) {
                add(main.getResources().getString(Main.menuTitles[((Integer) main.menuEntries.get(i)).intValue()]));
            } else if (i + 1 < main.menuEntries.size()
                    && Main.menuItemTypes[((Integer) main.menuEntries.get(i + 1)).intValue()] == 0
                    && ((Integer) main.menuEntries.get(i + 1)).intValue() != 19) {
                add(main.getResources().getString(Main.menuTitles[((Integer) main.menuEntries.get(i)).intValue()]));
            } else {
                main.hiddenHeaders.add(main.menuEntries.get(i));
            }
        }
        // Dropping hidden headers keeps menuEntries aligned with the adapter. Example: entries of
        // types [1,0,1,0] where the last one is 19 give three strings, and menuEntries shrinks to
        // its first three values.
        main.menuEntries.removeAll(main.hiddenHeaders);
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers (type 1) cannot be clicked; only regular entries (type 0) are enabled.
        return Main.menuItemTypes[((Integer) main.menuEntries.get(position)).intValue()] == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView iconView;
        TextView titleView;
        View itemView;
        // A new row is inflated on every call; convertView is never reused.
        if (Main.menuItemTypes[((Integer) main.menuEntries.get(position)).intValue()] == 1)
        {
            itemView = inflater.inflate(R.layout.menu_header_item, parent, false);
            titleView = (TextView) itemView.findViewById(R.id.menu_item);
            titleView.setPadding(main.menuPaddingLeft, (int) main.getResources().getDimension(R.dimen.menuHeaderPaddingTop), 0,
                    (int) main.getResources().getDimension(R.dimen.menuHeaderPaddingBottom));
            iconView = null;
        } else {
            itemView = inflater.inflate(R.layout.menu_item, parent, false);
            titleView = (TextView) itemView.findViewById(R.id.menu_item);
            if (((Integer) main.menuEntries.get(position)).intValue() != Main.activeItem) {
                MyUtil.setAppFont(titleView, TypeFaces.getTypeFace(main.getApplicationContext(), main.appPreferences.getApplicationFont()));
            } else {
                TypeFaces.getTypeFace(main.getApplicationContext(), main.appPreferences.getApplicationFont());
                MyUtil.setAppFont(titleView, Typeface.DEFAULT_BOLD);
            }
            iconView = (ImageView) itemView.findViewById(R.id.menu_icon);
        }
        LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.menu_layout);
        titleView.setText(Main.menuTitles[((Integer) main.menuEntries.get(position)).intValue()]);
        // Entry 19 gets its own background on the layout, while headers get theirs on the title
        // view.
        if (((Integer) main.menuEntries.get(position)).intValue() == 19) {
            main.setViewBackground(layout, R.drawable.menu_done_background);
        } else if (Main.menuItemTypes[((Integer) main.menuEntries.get(position)).intValue()] == 1) {
            main.setViewBackground(titleView, R.drawable.menu_header_background);
        } else {
            main.setViewBackground(layout, R.drawable.menu_list_selector);
        }
        if (Main.menuIcons[((Integer) main.menuEntries.get(position)).intValue()] != 0) {
            iconView.setImageDrawable(((Integer) main.menuEntries.get(position)).intValue() == Main.activeItem
                    ? main.getResources().getDrawable(Main.menuIconsActive[((Integer) main.menuEntries.get(position)).intValue()])
                    : main.getResources().getDrawable(Main.menuIcons[((Integer) main.menuEntries.get(position)).intValue()]));
        } else {
            titleView.setCompoundDrawables(null, null, null, null);
        }
        // The active entry overrides the background and text colour set above, so this block must
        // stay after them.
        if (((Integer) main.menuEntries.get(position)).intValue() == Main.activeItem) {
            main.activeMenuView = itemView;
            titleView.setTextColor(main.getResources().getColor(R.color.menuItemSelectedText));
            main.setViewBackground(layout, R.drawable.menu_item_selected);
        }
        if (main.menuFlags[((Integer) main.menuEntries.get(position)).intValue()] == 8388608) {
            itemView.setVisibility(View.VISIBLE);
        } else {
            // visibility is looked up by whether the entry's feature is disabled
            HashMap map = main.visibilityMap;
            int features = main.enabledFeatures;
            itemView.setVisibility((Integer) map.get((main.menuFlags[((Integer) main.menuEntries.get(position)).intValue()] & features) == 0));
        }
        // Keeps the most recently built view for each position.
        main.menuViews.put(position, itemView);
        return itemView;
    }
}
