/*
 * Click handler that moves the shared web view one step forward in its history and then may close
 * the browser's popup menu.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.view.View;

import de.melteza.mobilesecurity.activities.logs.LogEntryCursorAdapter;
import de.melteza.mobilesecurity.util.MyLog;

class ForwardClickListener implements View.OnClickListener {
    final BrowserMenuArrayAdapter menuAdapter;

    ForwardClickListener(BrowserMenuArrayAdapter adapter) {
        menuAdapter = adapter;
    }

    public void onClick(View view) {
        MyLog.d("Clicked: forward");
        menuAdapter.webView.goForward();
        // The popup list is closed only when isRuntimePostHonycomb() returns true. Otherwise it
        // stays as it is.
        if (LogEntryCursorAdapter.isRuntimePostHonycomb()) {
            menuAdapter.listPopupMenu.dismiss();
        }
    }
}
