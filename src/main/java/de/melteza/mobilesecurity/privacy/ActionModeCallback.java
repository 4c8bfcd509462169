package de.melteza.mobilesecurity.privacy;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;

/**
 * Action mode of the privacy list while entries are selected: removing them shows them again
 * (a contact taken out of the phone book goes back there) and ends their hiding.
 */
class ActionModeCallback implements ActionMode.Callback {
    final PrivacyListFragment fragment;
    final Activity activity;
    final HiddenEntryAdapter adapter;

    ActionModeCallback(PrivacyListFragment fragment, Activity activity, HiddenEntryAdapter adapter) {
        this.fragment = fragment;
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.setTitle(R.string.privacy_contact_remove);
        MenuItem item = menu.add(Menu.NONE, R.id.privacy_contact_remove, Menu.NONE, R.string.privacy_contact_remove)
                .setIcon(R.drawable.action_remove_n);
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        MyUtil.fixActionModeTextColor(activity);
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != R.id.privacy_contact_remove) {
            return false;
        }
        for (HiddenEntryDisplayData data : new ArrayList<HiddenEntryDisplayData>(fragment.checkedEntries)) {
            fragment.updateContactBeforeDeleting(data);
            Uri uri = data.isContact()
                    ? PrivacyContentProvider.getHiddenContactUri(data.getContact().getProfileId(), data.getId())
                    : PrivacyContentProvider.getHiddenNumberUri(0, data.getId());
            activity.getContentResolver().delete(uri, null, null);
        }
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.actionMode = null;
        adapter.clearSelection();
    }
}
