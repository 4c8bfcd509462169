/*
 * Shows hidden contacts and hidden numbers in one list. Each CursorLoader stores its cursor in the
 * cursors SparseArray under its loader id: ids 1 and 2 always, and ids 8 and 9 only for a
 * corporate profile on a non-private phone. Every load or reset builds a new PrivacyMergeCursor
 * over all held cursors and swaps it into the static adapter. New entries start from the options
 * menu, may pass a warning screen or dialog, come back from the NumberPicker in onActivityResult
 * and are bulk-inserted by InsertEntriesTask. The static activity and preferences fields are
 * shared by every instance and by helper listeners.
 */
package de.melteza.mobilesecurity.privacy;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.antitheft.SettingsFragment;
import de.melteza.mobilesecurity.activities.antitheft.WarnSmsReceiver;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.Main;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.List;

public class PrivacyListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    ActionMode actionMode = null;
    boolean actionModeActive = false;
    private int profileType;
    public ListView mList;
    private int phoneType;
    MobileSecurityPreferences prefs;
    static HiddenEntryAdapter adapter;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The add item appears only for a private profile. Its id 14101 is the one
        // onOptionsItemSelected checks.
        if (Profile.Types.PRIVATE.intValue() == this.profileType) {
            MenuItem menuItem = menu.add(0, 14101, 0, R.string.privacy_contact_add);
            MenuItemCompat.setShowAsAction(menuItem, 1);
            menuItem.setIcon(R.drawable.ic_content_new);
        }
    }

    /**
     * Used when isCompassOemVersion is set and nothing is hidden yet. The dialog cannot be
     * cancelled, and its OK button opens the picker through ReopenPickerListener.
     */
    private void showCompassWarning() {
        GDDialogFragment dialog = GDDialogFragment.newInstance(getActivity(), getString(R.string.compass_privacy_warning_title), getString(R.string.compass_privacy_warning_message), getString(R.string.dialog_ok), new ReopenPickerListener(this));
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "DIALOG_TAG");
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == 14101) {
            Intent intent;
            PrivacyPreferences preferences = new PrivacyPreferences(getActivity());
            MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(getActivity());
            // The first branch that matches wins. If SMS receivers are found and the warning was
            // never shown, the flag is set before the warning screen starts, so it appears once.
            // Otherwise, if isCompassOemVersion is set and the hidden count is 0, the warning
            // dialog is shown. In every other case the picker opens directly.
            if (!preferences.getPriorityWarningShown() && SettingsFragment.getSmsReceivers(getActivity(), false).size() > 0) {
                preferences.setPriorityWarningShown(true);
                MyUtil.startActivity(getActivity(), WarnSmsReceiver.class);
            } else if (mobileSecurityPreferences.isCompassOemVersion() && preferences.getHiddenCount() == 0) {
                showCompassWarning();
            } else {
                intent = new Intent().setClass(getActivity(), NumberPicker.class);
                intent.putExtra("title", getString(R.string.privacy_title));
                intent.putExtra("numberpicker_allow_wildcard", false);
                intent.putExtra("FILTER_MMS_CONTACTS", true);
                // The result reaches onActivityResult, which does not check request code 1 and
                // handles any result that carries data.
                startActivityForResult(intent, 1);
            }
        } else {
            result = false;
        }
        return result;
    }

    public void onResume() {
        super.onResume();
        // Restarting queries both lists again on every resume. The cursors held for ids 1 and 2
        // stay in the list until the new loads finish.
        getLoaderManager().restartLoader(1, null, this);
        getLoaderManager().restartLoader(2, null, this);
        // Runs after the restarts; loaders 1 and 2 do not read the cached profile fields.
        loadProfileSettings();
    }

    /**
     * Caches the profile and phone type. These decide whether the add item is shown and whether
     * loader 8 gets a uri; prefs also supplies the profile id that loader 8 uses.
     */
    private void loadProfileSettings() {
        this.prefs = new MobileSecurityPreferences(getActivity());
        this.profileType = this.prefs.getProfileType();
        this.phoneType = this.prefs.getPhoneType();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Clears the adapter's selection before finishing, so no rows stay marked after the action
     * mode ends.
     */
    public void finishActionMode() {
        if (this.actionMode != null) {
            if (adapter != null) {
                adapter.clearSelection();
            }
            this.actionMode.finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadProfileSettings();
        setHasOptionsMenu(true);
        PrivacyDB.checkAccount(getActivity());
        // preferences and activity are static, so each new instance overwrites the values the
        // previous one set.
        preferences = new MobileSecurityPreferences(getActivity());
        activity = getActivity();
        // The first-start warning is shown once on these builds at API 19 and above, because the
        // started flag is set right after the dialog is shown.
        if (preferences.isCompassOemVersion() && !preferences.isFirstPrivacyStart() && Build.VERSION.SDK_INT >= 19) {
            GDDialogFragment dialog = GDDialogFragment.newInstance(getActivity(), getString(R.string.compass_privacy_warning_title), getString(R.string.hide_contact), getString(R.string.dialog_ok), new DismissDialogListener(this));
            dialog.setCancelable(false);
            dialog.show(getFragmentManager(), "WARNING_DIALOG");
            preferences.setPrivacyStarted(true);
        }
        getLoaderManager().initLoader(0, null, this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.privay_list_fragment, container, false);
        MyUtil.setAppFont(root, TypeFaces.getTypeFace(getActivity().getApplicationContext(), new BasePreferences(getActivity()).getApplicationFont()));
        String title = getActivity().getIntent().getStringExtra("header");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) root.findViewById(R.id.privacy_title)).setText(title);
        }
        // id under which the support ListFragment looks up its empty view
        root.findViewById(R.id.internalEmpty).setId(16711681);
        this.mList = (ListView) root.findViewById(android.R.id.list);
        this.listContainer = root.findViewById(R.id.listContainer);
        this.progressContainer = root.findViewById(R.id.progressContainer);
        // Starting at true lets the setListShown(false) call in onActivityCreated actually switch
        // to the progress view.
        this.listShown = true;
        if (savedInstanceState != null && savedInstanceState.containsKey("checkedEntries")) {
            // Only stored here; onActivityCreated reopens the action mode when this list is not
            // empty.
            this.checkedEntries = savedInstanceState.getParcelableArrayList("checkedEntries");
        }
        return root;
    }

    boolean listShown;
    View progressContainer;
    View listContainer;

    /**
     * Replaces the ListFragment version and works on this layout's own two containers. A call with
     * the current state does nothing. Otherwise the visibility of the two containers is swapped,
     * with opposite animations when animate is true.
     */
    public void setListShown(boolean shown, boolean animate) {
        if (this.listShown != shown) {
            this.listShown = shown;
            if (shown) {
                if (animate) {
                    this.progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 17432577));
                    this.listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 17432576));
                }
                this.progressContainer.setVisibility(8);
                this.listContainer.setVisibility(0);
                return;
            }
            if (animate) {
                this.progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 17432576));
                this.listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), 17432577));
            }
            this.progressContainer.setVisibility(0);
            this.listContainer.setVisibility(4);
        }
    }

    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is saved only while an action mode is open, so without one the list comes
        // back unselected.
        if (this.actionMode != null) {
            outState.putParcelableArrayList("checkedEntries", this.checkedEntries);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // adapter is static, so this releases whichever adapter the latest instance created.
        if (adapter != null) {
            adapter.release();
        }
        // The shared activity is cleared only while it still points at this fragment's activity,
        // so a value set by a newer instance is kept.
        if (activity == getActivity()) {
            activity = null;
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created without a cursor. Rows appear once the loaders finish and refreshCursors swaps
        // in a merged cursor.
        adapter = new HiddenEntryAdapter(this, getActivity(), null);
        setListAdapter(adapter);
        // The progress view stays until the first onLoadFinished.
        setListShown(false);
        setEmptyText(getText(R.string.privacy_no_hidden_contacts));
        getLoaderManager().initLoader(1, null, this);
        getLoaderManager().initLoader(2, null, this);
        // Same condition that onCreateLoader checks before it builds a uri for id 8.
        if (this.phoneType != Reactions.PhoneTypes.PRIVATE.intValue() && this.profileType == Profile.Types.CORPORATE.intValue()) {
            getLoaderManager().initLoader(8, null, this);
            getLoaderManager().initLoader(9, null, this);
        }
        // A restored selection restarts the action mode and invalidates the list so the rows
        // redraw as selectable.
        if (!this.checkedEntries.isEmpty()) {
            this.actionModeActive = true;
            adapter.notifyDataSetInvalidated();
            this.actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new ActionModeCallback(this, getActivity(), adapter));
        }
    }

    public void onListItemClick(ListView listView, View view, int position, long id) {
        // While an action mode is open, a row click does not open details.
        if (this.actionMode == null) {
            openDetails((HiddenEntryDisplayData) listView.getItemAtPosition(position));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; a result without data is ignored.
        if (data != null) {
            ArrayList<NumberPicker.NumberEntry> entries = data.getParcelableArrayListExtra("numberpicker_entries");
            if (entries.size() != 0) {
                new InsertEntriesTask(this).execute(entries.toArray(new NumberPicker.NumberEntry[entries.size()]));
            }
        }
    }

    void openDetails(HiddenEntryDisplayData displayData) {
        // Contacts that are no longer valid are skipped. A contact uri uses the contact's profile
        // id, while a hidden-number uri always uses profile 0.
        if (!displayData.isContact() || displayData.getContact().isValidContact()) {
            Uri uri = displayData.isContact() ? PrivacyContentProvider.getHiddenContactUri(displayData.getContact().getProfileId(), displayData.getId()) : PrivacyContentProvider.getHiddenNumberUri(0, displayData.getId());
            Intent intent = new Intent();
            intent.setClass(getActivity(), DetailsActivity.class);
            intent.putExtra("uri", uri);
            // The title extra is passed on only when the hosting activity's intent has extras.
            Bundle extras = getActivity().getIntent().getExtras();
            if (extras != null) {
                intent.putExtra("title", extras.getString("title"));
            }
            startActivity(intent);
        }
    }

    protected void showChat(HiddenEntryDisplayData hiddenEntryDisplayData) {
        // Uses the same validity check and uri choice as openDetails, but opens ChatActivity and
        // passes no title.
        if (!hiddenEntryDisplayData.isContact() || hiddenEntryDisplayData.getContact().isValidContact()) {
            Uri uri = hiddenEntryDisplayData.isContact() ? PrivacyContentProvider.getHiddenContactUri(hiddenEntryDisplayData.getContact().getProfileId(), hiddenEntryDisplayData.getId()) : PrivacyContentProvider.getHiddenNumberUri(0, hiddenEntryDisplayData.getId());
            Intent intent = new Intent();
            intent.setClass(getActivity(), ChatActivity.class);
            intent.putExtra("uri", uri);
            startActivity(intent);
        }
    }

    void dialNumber(String number) {
        // ACTION_CALL places the call directly instead of showing the dialer.
        startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + number)));
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // The remove item is hidden whenever this menu contains it.
        MenuItem item = menu.findItem(R.id.privacy_contact_remove);
        if (item != null) {
            item.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = null;
        MyLog.d("LOAD");
        // A loader that is created again replaces the cursor held for its id. The old cursor stays
        // in the merged list until the new load finishes, and is closed once it is replaced.
        switch (id) {
            case 1:
                uri = PrivacyContentProvider.getPrivateContactsUri();
                break;
            case 2:
                uri = PrivacyContentProvider.getPrivateNumbersUri();
                break;
            case 8:
                // Id 8 gets a uri only for a corporate profile on a non-private phone. In that
                // case a profile of "3" gives getContactsUri(3), and a non-numeric profile is
                // logged and leaves uri null. When the condition fails, control falls through to
                // case 9, which sets no uri.
                if (!(this.phoneType == Reactions.PhoneTypes.PRIVATE.intValue() || this.profileType != Profile.Types.CORPORATE.intValue())) {
                    try {
                        uri = PrivacyContentProvider.getContactsUri(Integer.parseInt(this.prefs.getProfile()));
                        break;
                    } catch (NumberFormatException e) {
                        MyLog.e("Failed to get current profile id:" + e.toString());
                        break;
                    }
                }
            case 9:
                break;
            default:
                MyLog.d("Unknown Loader for PrivacyList");
                break;
        }
        // Any id that has no uri gets null instead of a loader, ids 0 and 9 included.
        if (uri != null) {
            return new CursorLoader(getActivity(), uri, null, null, null, null);
        }
        return null;
    }

    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Cursor oldCursor;
        // Replacing the cursor under the lock lets refreshCursors read a consistent set of
        // cursors.
        synchronized (this.cursors) {
            oldCursor = this.cursors.get(loader.getId());
            this.cursors.put(loader.getId(), data);
        }
        refreshCursors();
        // The old cursor is closed only after refreshCursors has swapped in a merged cursor that
        // no longer contains it. The new data cursor is never closed here.
        if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
            oldCursor.close();
        }
        try {
            setListShown(true);
        } catch (IllegalStateException e) {
            MyLog.d("View no ready yet.");
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {
        // The cursor for this id is dropped without being closed, and the merge is rebuilt from
        // the cursors that remain.
        synchronized (this.cursors) {
            this.cursors.remove(loader.getId());
        }
        refreshCursors();
    }

    private synchronized void refreshCursors() {
        // When no cursors are left, the adapter keeps its last merged cursor. SparseArray keys are
        // in ascending order, so rows from loader 1 (contacts) come before rows from loader 2
        // (numbers).
        if (this.cursors.size() != 0) {
            synchronized (this.cursors) {
                Cursor[] localCursors = new Cursor[this.cursors.size()];
                for (int i = 0; i < this.cursors.size(); i++) {
                    localCursors[i] = this.cursors.get(this.cursors.keyAt(i));
                }
                adapter.swapCursor(new PrivacyMergeCursor(this, localCursors));
            }
        }
    }

    /**
     * Maps loader id to its latest cursor and is guarded by its own monitor.
     */
    private SparseArray<Cursor> cursors = new SparseArray();
    static Activity activity;
    /**
     * Entries selected in the action mode; onSaveInstanceState saves them and onCreateView
     * restores them.
     */
    ArrayList<HiddenEntryDisplayData> checkedEntries = new ArrayList();
    static MobileSecurityPreferences preferences = null;

    /**
     * Clears the suppress_communcation and remove_from_store flags on the entry's provider row,
     * using the same uri choice as openDetails. Invalid contacts are skipped, and nothing happens
     * while the fragment has no activity.
     */
    protected void updateContactBeforeDeleting(HiddenEntryDisplayData data) {
        Uri uri;
        if (!data.isContact() || data.getContact().isValidContact()) {
            if (data.isContact()) {
                uri = PrivacyContentProvider.getHiddenContactUri(data.getContact().getProfileId(), data.getId());
            } else {
                uri = PrivacyContentProvider.getHiddenNumberUri(0, data.getId());
            }
            ContentValues newValues = new ContentValues();
            newValues.put("suppress_communcation", Boolean.valueOf(false));
            newValues.put("remove_from_store", Boolean.valueOf(false));
            if (getActivity() != null && getActivity().getContentResolver() != null) {
                getActivity().getContentResolver().update(uri, newValues, null, null);
            }
        }
    }

    /**
     * Splits the picked entries into contacts and plain numbers and sends each group to its own
     * provider uri in one bulkInsert. The return value is the sum of both insert counts; for
     * example, 2 contacts and 1 number lead to two bulkInserts and at most 3. Called from
     * InsertEntriesTask's background thread, so getActivity() must not be null when it runs.
     */
    int insertEntries(NumberPicker.NumberEntry[] entires) {
        int insertedEntriesCount = 0;
        ContentResolver resolver = getActivity().getContentResolver();
        Uri contactsUri = PrivacyContentProvider.getPrivateContactsUri();
        Uri numbersUri = PrivacyContentProvider.getPrivateNumbersUri();
        List<ContentValues> contactsToInsert = new ArrayList();
        List<ContentValues> numbersToInsert = new ArrayList();
        for (NumberPicker.NumberEntry entry : entires) {
            ContentValues newValues = new ContentValues(3);
            // Only the first number of an entry is stored, and an entry with no numbers gets no
            // number value.
            if (entry.getNumbers().size() > 0) {
                newValues.put("number", entry.getNumbers().get(0));
            }
            newValues.put("id", entry.getId());
            if (entry.isContact()) {
                contactsToInsert.add(newValues);
            } else {
                numbersToInsert.add(newValues);
            }
        }
        if (contactsToInsert.size() > 0) {
            insertedEntriesCount = resolver.bulkInsert(contactsUri, contactsToInsert.toArray(new ContentValues[contactsToInsert.size()]));
        }
        if (numbersToInsert.size() > 0) {
            return insertedEntriesCount + resolver.bulkInsert(numbersUri, numbersToInsert.toArray(new ContentValues[numbersToInsert.size()]));
        }
        return insertedEntriesCount;
    }

    public void onStop() {
        super.onStop();
        // The action mode survives a stop only when Main.activeItem is 16.
        if (Main.activeItem != 16) {
            finishActionMode();
        }
    }
}
