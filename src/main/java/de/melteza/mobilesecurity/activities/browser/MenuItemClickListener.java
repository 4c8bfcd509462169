/*
 * Handles a tap on one row of the browser's popup menu, where the row position fixed at
 * construction picks the action. The popup is closed first, but only when isRuntimePostHonycomb()
 * returns true.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.view.View;

import de.melteza.mobilesecurity.activities.logs.LogEntryCursorAdapter;
import de.melteza.mobilesecurity.util.MyLog;

class MenuItemClickListener implements View.OnClickListener {
    final BrowserMenuArrayAdapter menuAdapter;
    final int position;

    MenuItemClickListener(BrowserMenuArrayAdapter adapter, int position) {
        menuAdapter = adapter;
        this.position = position;
    }

    public void onClick(View view) {
        if (LogEntryCursorAdapter.isRuntimePostHonycomb()) {
            menuAdapter.listPopupMenu.dismiss();
        }
        //distinguish user actions
        switch (position) {
        // Positions 1, 2 and 3 run the about, settings and quit actions. Position 0 or any other
        // position only closes the popup.
        case 1:
            MyLog.d("Clicked: " + menuAdapter.getItem(position));
            BrowserMenuArrayAdapter.aboutClick(menuAdapter.webView, menuAdapter.activity);
            break;
        case 2:
            MyLog.d("Clicked: " + menuAdapter.getItem(position));
            BrowserMenuArrayAdapter.settingsClick(menuAdapter.context);
            break;
        case 3:
            MyLog.d("Clicked: " + menuAdapter.getItem(position));
            menuAdapter.quitClick();
            break;
        default:
            break;
        }
    }
}
