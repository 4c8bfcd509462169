package de.melteza.mobilesecurity.activities.browser;

import android.view.View;

class MenuToggleClickListener implements View.OnClickListener {
    final BrowserFragment fragment;

    MenuToggleClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View v) {
        // childSafe tracks whether the popup is shown here. Each click flips it and shows or
        // dismisses the popup to match.
        if (!fragment.childSafe) {
            fragment.popupMenu.show();
            fragment.childSafe = true;
        } else {
            fragment.popupMenu.dismiss();
            fragment.childSafe = false;
        }
    }
}
