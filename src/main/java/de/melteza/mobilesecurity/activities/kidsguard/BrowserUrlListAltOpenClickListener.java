/*
 * Opens BrowserUrlListActivity for list 8 from the fragment's activity, along the same path as
 * BrowserUrlListOpenClickListener except for the list number.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.content.Intent;
import android.view.View;

import de.melteza.mobilesecurity.activities.browser.BrowserUrlListActivity;

class BrowserUrlListAltOpenClickListener implements View.OnClickListener {
    BrowserUrlListAltOpenClickListener(BrowserManageModesFragment browserManageModesFragment) {
        fragment = browserManageModesFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(fragment.activity, BrowserUrlListActivity.class);
        // This extra is the only difference from the sibling listener, which sends 4 instead.
        intent.putExtra("LIST_TO_LOAD", 8);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fragment.activity.startActivity(intent);

    }

    final BrowserManageModesFragment fragment;
}
