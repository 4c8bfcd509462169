package de.melteza.mobilesecurity.activities.browser;

import android.view.View;

class MenuToggleClickListener implements View.OnClickListener {
    final BrowserFragment fragment;

    MenuToggleClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View v) {
        // Each click shows the popup or, while it shows, dismisses it. The popup's own state
        // counts, as the menu entries dismiss it too; childSafe only follows it.
        if (!fragment.popupMenu.isShowing()) {
            fragment.popupMenu.show();
            fragment.childSafe = true;
        } else {
            fragment.popupMenu.dismiss();
            fragment.childSafe = false;
        }
    }
}
