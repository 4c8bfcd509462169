/*
 * Shows a loader-backed list of saved URL entries in a list mode taken from the activity's intent.
 * UrlListLoader supplies a cursor and IdColumnCursorWrapper adapts it. BrowserUrlCursorAdapter
 * then turns each row into a UrlBean kept on the row's view holder. Tapping a row toggles its id
 * in a static selection that the fragment and the adapter share: the first pick starts an action
 * mode and removing the last pick finishes it. The add menu item opens BrowserEditUrlDialog, and
 * removeSelectedItems deletes the selected ids from the history table and reloads the list.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.BasePreferences;
import de.melteza.mobilesecurity.util.MyDate;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity.util.TypeFaces;
import de.melteza.mobilesecurity2g.R;

import java.io.ByteArrayInputStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

public class BrowserUrlListFragment extends android.support.v4.app.ListFragment implements
        LoaderCallbacks<Cursor> {

    /**
     * Intent extra key for the int list mode. If the extra is missing, listMode keeps its default
     * of 0.
     */
    public static final String LIST_TO_LOAD = "LIST_TO_LOAD";
    /**
     * Ids of selected rows, kept as strings. Being static, they outlive a recreated fragment;
     * onActivityCreated restarts the action mode when the set is not empty, and bindView reads it
     * to tick checkboxes.
     */
    static Vector<String> selectedIds = new Vector<String>();
    /**
     * Set to true each time a selection starts, both on the first tapped row and when a leftover
     * selection is restored.
     */
    static boolean selectionActive = false;
    /**
     * Held statically like the selection; onListItemClick and finishActionMode finish it.
     */
    private static ActionMode actionMode = null;
    private BrowserUrlCursorAdapter adapter;
    /**
     * Passed to the loader, the adapter and the edit dialog. The value 8 switches the title text.
     */
    private int listMode;

    private TextView titleView;
    private View listContainer;
    private View progressContainer;
    /**
     * Tracks whether the list container, rather than the progress container, is visible, so
     * setListShown skips calls that would change nothing.
     */
    private boolean listShown;
    /**
     * Null until onCreateOptionsMenu runs, which is why onResume checks it before looking up the
     * add item.
     */
    private Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getActivity().getIntent().getExtras();
        if (args != null && args.containsKey(LIST_TO_LOAD)) {
            // The fallback 4 applies only when the key is present but holds no int.
            listMode = args.getInt(LIST_TO_LOAD, 4);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setEmptyText(getResources().getString(R.string.kidsguard_browser_listview_no_entries_add));

        // A selection left from an earlier instance is restored by starting the action mode again
        // at once.
        if (!selectedIds.isEmpty()) {
            selectionActive = true;
            // onResume makes the list's adapter; the action mode needs one already.
            adapter = new BrowserUrlCursorAdapter(this, getActivity(), null, listMode);
            adapter.notifyDataSetInvalidated();
            actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new UrlSelectionActionMode(this, getActivity(), adapter));
        }

        // Prepare the loader. Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume installs a fresh adapter with no cursor and shows the progress view. The
        // restarted loader fills the adapter in onLoadFinished.
        adapter = new BrowserUrlCursorAdapter(this, getActivity(), null, listMode);
        setListAdapter(adapter);
        setListShown(false);
        MenuItem addItem = null;
        // optionsMenu stays null until the menu is created, and findItem can return null, so both
        // are checked before the add item is shown.
        if (optionsMenu != null) {
            addItem = optionsMenu.findItem(MENU_ADD);
        }
        if (addItem != null) {
            addItem.setVisible(true);
        }
        // restartLoader, unlike initLoader, queries again even when a loader already holds data,
        // so each resume reloads the list.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends any action mode. The selected ids are not cleared here.
        finishActionMode();
    }

    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_url_listview, container, false);

        BasePreferences preferences = new BasePreferences(getActivity());
        MyUtil.setAppFont(view, TypeFaces.getTypeFace(getActivity().getApplicationContext(), preferences.getApplicationFont()));

        titleView = (TextView) view.findViewById(R.id.browser_url_listview_title);
        // List mode 8 replaces the title text; every other mode keeps the layout's title.
        if (listMode == 8) {
            titleView.setText(R.string.kidsguard_browser_listview_title_blacklist_text);
        }

        listContainer = view.findViewById(R.id.listContainer);
        progressContainer = view.findViewById(R.id.progressContainer);

        // Marked as shown so that the setListShown(false) call in onResume really switches to the
        // progress view instead of being skipped as no change.
        listShown = true;

        // ListFragment looks up the empty view by its internal id 0x00ff0001
        View emptyView = view.findViewById(R.id.internalEmpty);
        emptyView.setId(0x00ff0001);

        return view;
    }

    /**
     * MENU_ADD is the action bar add item's id. MENU_EDIT is the dialog action that marks editing
     * an existing entry.
     */
    private static final int MENU_ADD = 102;
    static final int MENU_EDIT = 106;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Place an action bar item for adding a URL.
        final MenuItem item = menu.add(0, MENU_ADD, 0, R.string.applock_selection_add_action);
        item.setIcon(R.drawable.ic_content_new);
        MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Kept so that onResume can make the add item visible again.
        this.optionsMenu = menu;

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Add opens the dialog in add mode with id 0 and an empty URL and title. Returning false
        // for every item lets the menu selection be handled further as usual.
        if (item.getItemId() == MENU_ADD) {
            BrowserEditUrlDialog d = BrowserEditUrlDialog.newInstance(0, "", "", MENU_ADD, listMode, this);
            d.show(getActivity().getSupportFragmentManager(), "dialog");
        }
        return false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The tag is the ViewHolder set in newView, and its bean comes from the latest bindView of
        // that row.
        BrowserUrlCursorAdapter.ViewHolder viewHolder = (BrowserUrlCursorAdapter.ViewHolder) v.getTag();
        MyLog.d(viewHolder.bean.getUrl());
        String selectedId = String.valueOf(viewHolder.bean.getId());
        // A selected row is deselected: its id is removed and its checkbox cleared, and removing
        // the last id finishes the action mode.
        if (selectedIds.contains(selectedId)) {
            selectedIds.remove(selectedId);
            viewHolder.checkBox.setChecked(false);
            adapter.notifyDataSetChanged();
            if (selectedIds.isEmpty() && actionMode != null) {
                actionMode.finish();
            }
        } else {
            // The first selection starts the action mode before the id is added. For example, with
            // nothing selected, tapping the entry with id 5 starts the mode and then stores "5".
            if (selectedIds.isEmpty()) {
                selectionActive = true;
                adapter.notifyDataSetInvalidated();
                actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new UrlSelectionActionMode(this, getActivity(), adapter));
            }
            selectedIds.add(selectedId);
            adapter.notifyDataSetChanged();
            viewHolder.checkBox.setChecked(true);
        }
    }

    /**
     * Swaps the progress and list containers, fading one out and the other in when animate is
     * true. Repeated calls with the same value return at once, so no animation restarts. The list
     * becomes INVISIBLE, not GONE, so it keeps its layout space.
     */
    public void setListShown(boolean shown, boolean animate) {
        if (this.listShown == shown) {
            return;
        }
        this.listShown = shown;
        if (shown) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils
                        .loadAnimation(getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils
                        .loadAnimation(getActivity(), android.R.anim.fade_in));
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils
                        .loadAnimation(getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils
                        .loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Routed to the two-argument version so that this layout's own containers are toggled, with
     * animation.
     */
    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    /**
     * Same routing as setListShown, but the containers switch without animation.
     */
    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    /**
     * Dialog for adding or editing a URL entry. Its arguments carry the action and the list mode,
     * plus id, title and url only when editing. The owning list fragment is held in a plain field
     * rather than in the arguments.
     */
    public static class BrowserEditUrlDialog extends DialogFragment {
        private int action;
        /**
         * Stays 0 unless the dialog was opened with MENU_EDIT.
         */
        int id = 0;
        private String title;
        private String url;
        int extraMode;
        BrowserUrlListFragment fragment;

        public BrowserUrlListFragment getFragment() {
            return fragment;
        }

        public void setFragment(BrowserUrlListFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Create a new dialog instance; id, title and url are only passed on
         * when editing an existing entry.
         */
        static BrowserEditUrlDialog newInstance(int id, String url, String title, int action, int extraMode, BrowserUrlListFragment fragment) {
            BrowserEditUrlDialog f = new BrowserEditUrlDialog();
            f.setFragment(fragment);
            Bundle args = new Bundle();
            args.putInt("ACTION", action);
            args.putInt("EXTRA_MODE", extraMode);
            // For any other action only ACTION and EXTRA_MODE are stored, so in add mode title and
            // url remain null.
            if (action == MENU_EDIT) {
                args.putInt("ID", id);
                args.putString("TITLE", title);
                args.putString("URL", url);
            }
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Bundle args = getArguments();
            // Fields are filled only when both keys are present; otherwise action and extraMode
            // keep 0.
            if (args != null && args.containsKey("ACTION") && args.containsKey("EXTRA_MODE")) {
                action = args.getInt("ACTION");
                extraMode = args.getInt("EXTRA_MODE");
                if (args.getInt("ACTION") == MENU_EDIT) {
                    action = args.getInt("ACTION");
                    id = args.getInt("ID");
                    title = args.getString("TITLE");
                    url = args.getString("URL");
                }
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            View promptView = layoutInflater.inflate(R.layout.browser_edit_url_fragment, null);

            final EditText upperTextEdit = (EditText) promptView.findViewById(R.id.browser_edit_url_name);
            final EditText bottomTextEdit = (EditText) promptView.findViewById(R.id.browser_edit_url_url);
            // In add mode title and url are null, and setText(null) leaves both fields empty.
            upperTextEdit.setText(title);
            bottomTextEdit.setText(url);
            String titleStr = getString(R.string.kidsguard_browser_edit_url_title_add_text);
            // The dialog title shows the add text by default and the edit text only for MENU_EDIT.
            if (action == MENU_EDIT) {
                titleStr = getString(R.string.kidsguard_browser_edit_url_title_edit_text);
            }

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(titleStr);
            alert.setView(promptView);

            // EditUrlSaveListener gets both text fields to read on save. The negative button and
            // cancelling only close the dialog, since their listeners do nothing.
            alert.setPositiveButton(R.string.antitheft_save, new EditUrlSaveListener(this, bottomTextEdit, upperTextEdit));
            alert.setNegativeButton(R.string.dialog_cancel, new EditUrlDialogNegativeListener(this));
            alert.setOnCancelListener(new EditUrlDialogCancelListener(this));
            return alert.create();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Every loader id gets a UrlListLoader for the current listMode; this fragment only uses
        // id 0.
        return new UrlListLoader(getActivity(), listMode);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The wrapper maps "_id" to "id" for CursorAdapter. swapCursor, unlike changeCursor, does
        // not close the old cursor, which is left to the loader.
        adapter.swapCursor(new IdColumnCursorWrapper(this, data));

        // The fade is used only while the fragment is resumed; otherwise the list appears at once.
        if (isResumed()) {
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Detaches the cursor before the loader closes it, so the adapter no longer reads that
        // cursor.
        adapter.swapCursor(null);
    }


    /**
     * Deletes each selected id from the history table one row at a time, whatever the list mode,
     * then clears the selection and reloads the list. With nothing selected, no database is
     * opened.
     */
    public void removeSelectedItems(Context context) {
        if (!selectedIds.isEmpty()) {
            BrowserDatabase helper = new BrowserDatabase(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            for (String id : selectedIds) {
                db.delete("history", "id= ?", new String[]{id});
            }
            selectedIds.clear();
            db.close();
            helper.close();
            getLoaderManager().restartLoader(0, null, this);
        }
    }


    /**
     * Binds each cursor row to a list item by rebuilding it as a UrlBean. That bean is stored on
     * the row's ViewHolder for click handling.
     */
    public static class BrowserUrlCursorAdapter extends CursorAdapter {

        int listMode;
        BrowserUrlListFragment fragment;
        /**
         * Replaced on every bindView; holder.bean keeps the copy that belongs to each row.
         */
        private UrlBean bean;

        public BrowserUrlCursorAdapter(BrowserUrlListFragment fragment, Context context, Cursor c, int listMode) {
            // autoRequery is false because the loader, not the adapter, refreshes the data.
            super(context, c, false);
            this.listMode = listMode;
            this.fragment = fragment;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {

            LayoutInflater li = LayoutInflater.from(context);
            View view = li.inflate(R.layout.browser_url_listview_item, null);
            ViewHolder holder = new ViewHolder();

            holder.checkBox = (CheckBox) view.findViewById(R.id.list_checkbox);
            holder.image = (ImageView) view.findViewById(R.id.list_img);
            holder.header = (TextView) view.findViewById(R.id.list_header);
            holder.message = (TextView) view.findViewById(R.id.list_msg);
            holder.settingsButton = (ImageButton) view.findViewById(R.id.list_settings_button);
            view.setTag(holder);

            // The app font is applied once per inflated row, not on every bind.
            MyUtil.setAppFont(view, TypeFaces.getTypeFace(context, new BasePreferences(context).getApplicationFont()));

            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ViewHolder holder = (ViewHolder) view.getTag();

            // The id is read as a long and narrowed to int. For example, 42 stays 42, while values
            // above Integer.MAX_VALUE wrap around.
            int id = (int) cursor.getLong(cursor.getColumnIndex("id"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String title = cursor.getString(cursor.getColumnIndex("title"));

            bean = new UrlBean();
            bean.setId(id);
            bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
            bean.setUrl(url);
            bean.setTitle(title);
            String dateString = cursor.getString(cursor.getColumnIndex("date"));
            // An unparseable date falls back to the current time so the row still gets a date; the
            // failure is only logged.
            try {
                Date date = MyDate.fromString(dateString);
                bean.setDate(date);
            } catch (ParseException ex) {
                MyLog.d("Parsing date [" + dateString + "] failed: " + ex.getStackTrace());
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                Date now = calendar.getTime();
                bean.setDate(now);
            }

            // The image blob is decoded into a Drawable whose source name is the row id.
            // createFromStream returns null when the bytes do not decode.
            byte[] bitmapdata = cursor.getBlob(cursor.getColumnIndex("img"));
            ByteArrayInputStream imageStream = new ByteArrayInputStream(bitmapdata);
            Drawable dr = Drawable.createFromStream(imageStream, String.valueOf(bean.getId()));

            bean.setIcon(dr);
            // Modes 4 and 8 hide the icon. The drawable is still set on the hidden view.
            if (listMode == 4 || listMode == 8) {
                holder.image.setVisibility(View.GONE);
            }
            holder.image.setImageDrawable(dr);
            holder.header.setText(bean.getTitle());
            holder.message.setText(bean.getUrl());
            // The checkbox state comes from the static selection, so reused views show the right
            // state after scrolling.
            holder.checkBox.setChecked(selectedIds.contains(String.valueOf(bean.getId())));
            // Each bind creates a new settings listener that carries this row's id, URL and title.
            holder.settingsButton.setOnClickListener(new SettingsButtonClickListener(this, id, url, title));
            holder.bean = bean;
        }

        /**
         * View references looked up once in newView and reused through the view's tag.
         */
        static class ViewHolder {
            CheckBox checkBox;
            ImageView image;
            TextView header;
            TextView message;
            ImageButton settingsButton;
            UrlBean bean;
        }

    }


}
