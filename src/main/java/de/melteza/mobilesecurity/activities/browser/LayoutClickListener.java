/*
 * Turns a click on whatever view it is attached to into a click on the given layout, so both share
 * the layout's click handling.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.view.View;
import android.widget.LinearLayout;

class LayoutClickListener implements View.OnClickListener {
    final BrowserMenuArrayAdapter menuAdapter;
    final LinearLayout layout;

    LayoutClickListener(BrowserMenuArrayAdapter adapter, LinearLayout layout) {
        menuAdapter = adapter;
        this.layout = layout;
    }

    public void onClick(View v) {
        layout.performClick();
    }
}
