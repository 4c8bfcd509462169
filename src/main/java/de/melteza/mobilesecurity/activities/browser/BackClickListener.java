/*
 * Click handler that moves the shared web view one step back in its history and then may close the
 * browser's popup menu.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.view.View;

import de.melteza.mobilesecurity.activities.logs.LogEntryCursorAdapter;
import de.melteza.mobilesecurity.util.MyLog;

class BackClickListener implements View.OnClickListener {
    final BrowserMenuArrayAdapter menuAdapter;

    BackClickListener(BrowserMenuArrayAdapter adapter) {
        menuAdapter = adapter;
    }

    public void onClick(View view) {
        MyLog.d("Clicked: back");
        menuAdapter.webView.goBack();
        // The popup list is closed only when isRuntimePostHonycomb() returns true. Otherwise it is
        // left as it is.
        if (LogEntryCursorAdapter.isRuntimePostHonycomb()) {
            menuAdapter.listPopupMenu.dismiss();
        }
    }
}
