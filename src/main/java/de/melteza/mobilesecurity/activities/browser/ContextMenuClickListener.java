/*
 * Opens the clicked view's own context menu on a plain click instead of waiting for a long press.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.view.View;

class ContextMenuClickListener implements View.OnClickListener {
    final BrowserFragment fragment;

    ContextMenuClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        v.showContextMenu();
    }
}
