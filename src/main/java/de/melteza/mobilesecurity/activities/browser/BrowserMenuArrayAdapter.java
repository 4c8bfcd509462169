/*
 * Backs the browser popup menu with a fixed list of strings. Position 0 is a header row holding
 * back and forward buttons, and later positions are text entries. getView switches between the
 * header part and the item part of one inflated layout and attaches listener objects that receive
 * this adapter, so they can reach its webView, activity and popup. BrowserFragment also calls the
 * static aboutClick and settingsClick directly from its context menu, and calls setData,
 * setWebView and setListPopupMenu before showing the popup.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

/**
 * Provides data for the browser popup menu.
 */
public class BrowserMenuArrayAdapter extends ArrayAdapter<String> {

    Context context;
    Activity activity;
    LayoutInflater inflater = null;
    WebView webView;
    ListPopupWindow listPopupMenu;
    /**
     * A placeholder that only fills position 0 so the real entries start at 1. Its text is never
     * displayed, because getView shows the header part for that row.
     */
    private static String headerLabel = "Header";


    public BrowserMenuArrayAdapter(Context pContext, Activity pActivity) {
        super(pContext, android.R.layout.simple_list_item_1);
        this.context = pContext;
        this.activity = pActivity;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every row inflates the same layout, which contains both the header and the item parts,
        // and visibility decides which one shows.
        View view = inflater.inflate(R.layout.browser_listview_items, parent, false);

        if (position > 0) {
            view.findViewById(R.id.browser_menu_listview_header).setVisibility(View.GONE);
            LinearLayout line = (LinearLayout) view.findViewById(R.id.browser_menu_listview_item);
            line.setVisibility(View.VISIBLE);
            // The row position is passed along so the listener knows which entry was picked, for
            // example 3 for quit after setData.
            line.setOnClickListener(new MenuItemClickListener(this, position));
            TextView menuTextView = (TextView) view.findViewById(R.id.browser_menu_listview_item_text);
            menuTextView.setText(getItem(position));
            menuTextView.setOnClickListener(new LayoutClickListener(this, line));
        } else {
            view.findViewById(R.id.browser_menu_listview_header).setVisibility(View.VISIBLE);
            view.findViewById(R.id.browser_menu_listview_item).setVisibility(View.GONE);
            ImageView image = (ImageView) view.findViewById(R.id.browser_menu_listview_header_back_button);
            image.setOnClickListener(new BackClickListener(this));
            image = (ImageView) view.findViewById(R.id.browser_menu_listview_header_forward_button);
            image.setOnClickListener(new ForwardClickListener(this));
        }
        return view;
    }


    public static void aboutClick(WebView pWebView, Activity pActivity) {

        String url;
        // Loads about.html from the app's private files directory as a file URL, which verifyUrl
        // exempts from checks.
        url = "file://" + pActivity.getFilesDir() + "/about.html";
        pWebView.loadUrl(url);
    }

    public static void settingsClick(Context pContext) {
        Intent intent = new Intent();
        intent.setClass(pContext, BrowserPreferences.class);
        // NEW_TASK is required when the context is not an Activity, so this method works for any
        // context it is given.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pContext.startActivity(intent);
    }

    public void quitClick() {
        activity.finish();
    }

    public void setData() {
        // Clearing first stops repeated calls from duplicating rows, and the fixed order gives
        // about 1, settings 2 and quit 3.
        clear();
        add(headerLabel);
        add(context.getString(R.string.browser_menu_about));
        add(context.getString(R.string.browser_menu_settings));
        add(context.getString(R.string.browser_menu_quit));
    }

    public void setWebView(WebView pWebView) {
        webView = pWebView;
    }

    public void setListPopupMenu(ListPopupWindow pListPopupMenu) {
        this.listPopupMenu = pListPopupMenu;
    }
}
