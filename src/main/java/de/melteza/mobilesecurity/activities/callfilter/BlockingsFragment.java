/*
 * Shows the logged blockings for the current call filter configuration and direction as a
 * checkable list, and lets the user select rows for an action mode. A loader queries the log table
 * in the background, swaps placeholder numbers and names for display strings, records every id for
 * select-all and hands the list, sorted by id, to an array adapter. Selection state lives in
 * static fields shared by the fragment, its adapter, the scroll listener and the action mode
 * callback, so it outlives a single fragment instance. The loader is restarted on every resume.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport.InterestingConfigChanges;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

//=================================================================================================================
public class BlockingsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<BlockingItem>>
        {
        //=================================================================================================================

        @Override
        public void onCreate(Bundle savedInstanceState)
                {
                super.onCreate(savedInstanceState);

                // Needed so that onCreateOptionsMenu is called and the select-all item appears.
                setHasOptionsMenu(true);

                // Read INtent Extras if they are present
                Intent startIntent = getActivity().getIntent();
                // If the activity has no intent, extras stay null and the incoming direction is
                // used.
                Bundle extras = null;
                if (startIntent != null)
                        {
                        extras = startIntent.getExtras();
                        }
                if (extras != null && extras.containsKey("DIRECTION"))
                        {
                        // direction is static and is read by the loader's query, so it has to be
                        // set here, before onActivityCreated starts the loader.
                        direction = extras.getInt("DIRECTION");
                        }
                else{
                        direction = BlockConfiguration.DIRECTION_IN;
                    }
                preferences = new MobileSecurityPreferences(getActivity());
                }


        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
                {
                // Added with id selectAllMenuId, which onOptionsItemSelected checks; it is shown
                // as an action when there is room.
                MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, selectAllMenuId, 0, R.string.callfilter_blockings_select_all).setIcon(R.drawable.action_select_all), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
                }


        //=================================================================================================================
        //
        //=================================================================================================================
        @Override
        public boolean onOptionsItemSelected(MenuItem item)
                {
                boolean returnValue = false;
                MyLog.d("Option item selected: " + item.toString());
                if (item.getItemId() == selectAllMenuId)
                        {
                        // The for-each reads the volatile allIds reference once, so a load that
                        // finishes meanwhile swaps in a new list without disturbing this loop. Ids
                        // already selected are skipped, so repeating select-all adds no
                        // duplicates. Example: allIds [5, 3, 9] and selectedIds [3] gives [3, 5,
                        // 9].
                        for (Long id: allIds)
                                {
                                if (!selectedIds.contains(id))
                                        {
                                        selectedIds.add(id);
                                        }
                                }
                        // With no loaded ids and nothing selected before, the set stays empty and
                        // no action mode is started.
                        if (selectedIds.size() > 0)
                                {
                                // Wir starten die ActionMode dazu
                                actionMode = ((ActionBarActivity)getActivity()).startSupportActionMode(new BlockingsActionModeCallback(getActivity(), adapter));
                                }
                        // Redraws the rows so their checkboxes follow the new selection.
                        adapter.notifyDataSetChanged();
                        returnValue = true;
                        }
                return returnValue;
                }

        //=================================================================================================================
        public void loadImages(int passCount)
                {
                int end = getListView().getLastVisiblePosition() + 1; // we want to get the last item too
                int start = getListView().getFirstVisiblePosition() - getListView().getHeaderViewsCount();
                }


        //=================================================================================================================
        //
        //=================================================================================================================
        @Override
        public void onActivityCreated(Bundle savedInstanceState)
                {
                super.onActivityCreated(savedInstanceState);
                // Dieser Text wird angezeigt wenn die Liste leer ist -> also nur wenn keine Elemente
                // darin sind
                setEmptyText(getResources().getString(R.string.callfilter_blockings_no_enries));
                // The adapter is created here because it needs the activity as context.
                adapter = new ContactListAdapter(this, getActivity());
                setListAdapter(adapter);
                // A progress indicator shows until onLoadFinished marks the list as shown.
                setListShown(false);
                // selectedIds is static and survives a rebuilt fragment, for example after
                // rotation, so a non-empty set starts the action mode again to keep the selection
                // actionable.
                if (!selectedIds.isEmpty())
                        {
                        // Wir starten die ActionMode dazu
                        actionMode = ((ActionBarActivity)getActivity()).startSupportActionMode(new BlockingsActionModeCallback(getActivity(), adapter));

                        }
                // The scroll listener keeps scrollState up to date; getView reads it to decide
                // whether to start image loading.
                getListView().setOnScrollListener(new BlockingsScrollListener(this));

                // initLoader reuses an existing loader 0 and its result, but onResume restarts it,
                // so the first resume after creation runs a fresh query anyway.
                getLoaderManager().initLoader(0, null, this);
                }


        @Override
        public void onResume()
                {
                super.onResume();
                // Discards any previous load and queries again, so blockings logged while the
                // fragment was paused appear.
                getLoaderManager().restartLoader(0, null, this);
                }
        //=================================================================================================================
        //
        //=================================================================================================================
        @Override
        public void onListItemClick(ListView listView, View v, int position, long id)
                {
                MyLog.d("Item clicked: " + id + " " + adapter.getItem(position).getName());
                // The checkbox is neither focusable nor clickable, so its state changes only here
                // and in getView.
                CheckBox box = (CheckBox)v.findViewById(R.id.callfilter_blockings_checkbox);
                BlockingItem removedItem = adapter.getItem(position);
                // The primitive id is boxed to Long for the lookup, so the set is compared by
                // value.
                if (selectedIds.contains(removedItem.getId()))
                        {
                        // Boxing to Long makes this remove the element equal to the id rather than
                        // treat the value as an index.
                        selectedIds.remove(Long.valueOf(removedItem.getId()));
                        box.setChecked(false);
                        // Deselecting the last row marks selection as inactive and closes the
                        // action mode.
                        if (selectedIds.isEmpty() && actionMode != null)
                                {
                                selectionActive = false;
                                actionMode.finish();
                                }
                        }
                else
                        {
                        // The action mode starts only when this is the first selected row; later
                        // rows just join the set.
                        if (selectedIds.isEmpty())
                                {
                                // Wir starten die ActionMode dazu
                                actionMode = ((ActionBarActivity)getActivity()).startSupportActionMode(new BlockingsActionModeCallback(getActivity(), adapter));

                                }
                        else
                                {
                                System.out.println(selectedIds);
                                }
                        selectedIds.add(Long.valueOf(removedItem.getId()));
                        box.setChecked(true);
                        }
                }
        //=================================================================================================================
        //
        //=================================================================================================================
        @Override
        public Loader<List<BlockingItem>> onCreateLoader(int id, Bundle args)
                {
                // Loader id and arguments are ignored; the loader takes the direction from the
                // static field.
                return new ContactListLoader(getActivity());
                }

        @Override
        public void onLoadFinished(Loader<List<BlockingItem>> loader, List<BlockingItem> data)
                {
                if (adapter != null)
                        {
                        adapter.setData(data);
                        }
                // When resumed the list is revealed with animation, otherwise without.
                if (isResumed())setListShown(true);
                else setListShownNoAnimation(true);
                }

        @Override
        public void onLoaderReset(Loader<List<BlockingItem>> loader)
                {
                if (adapter != null)
                        {
                        // A null list empties the adapter so it keeps no rows from the reset
                        // loader.
                        adapter.setData(null);
                        }
                }
        //=================================================================================================================
        //
        //=================================================================================================================

        ContactListAdapter adapter;
        MobileSecurityPreferences preferences = null;

        final InterestingConfigChanges configChanges
                = new InterestingConfigChanges();

        /**
         * Last scroll state reported by BlockingsScrollListener; its start value of 0 equals
         * SCROLL_STATE_IDLE.
         */
        int scrollState = 0;
        /**
         * Static so that the loader, a static nested class, can read it when it builds its query.
         */
        static int direction;
        /**
         * Id of the select-all item added in onCreateOptionsMenu.
         */
        private static int selectAllMenuId = 100;
        static int removeMenuId = 102;
        /**
         * Id of the action mode's discard item; it ends the mode without deleting.
         */
        static int discardMenuItemId = 101;
        /**
         * Ids of the selected rows. Being static, the set is shared by every fragment instance,
         * the adapter and the action mode callback; as a Vector, each of its single calls is
         * synchronized.
         */
        static Vector<Long> selectedIds = new Vector<Long>();
        /**
         * Rows shown as checked; deleted rows leave it.
         */
        static Vector<Long> checkedIds = new Vector<Long>();
        /**
         * Whether ending the action mode also closes the activity; the discard item clears it for
         * one time.
         */
        static boolean finishOnDestroy = true;
        /**
         * Replaced by the loader, from its background thread, with the ids of a finished load;
         * select-all reads it on the UI thread.
         */
        static volatile ArrayList<Long> allIds = new ArrayList<Long>();
        /**
         * The action mode most recently started here; used to finish it when the last row is
         * deselected.
         */
        private static ActionMode actionMode = null;
        /**
         * Starts true and is set to false here when the last selected row is deselected.
         */
        static boolean selectionActive = true;

        /**
         * Counter raised before each loadImages call, from getView and from the scroll listener,
         * and passed in as the pass number.
         */
        static int imageLoadPass = 0;
        /**
         * Contact pictures keyed by phone number; getView shows a cached bitmap, or the default
         * contact picture when none is cached.
         */
        static HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

        //=================================================================================================================
        //
        //=================================================================================================================
        public static final Comparator<BlockingItem> ALPHA_COMPARATOR = new BlockingItemAlphaComparator();
        /**
         * The loader sorts each result with ID_COMPARATOR; ALPHA_COMPARATOR orders by collated
         * name instead.
         */
        public static final Comparator<BlockingItem> ID_COMPARATOR = new BlockingItemIdComparator();

//=================================================================================================================
//
//=================================================================================================================
public static class ContactListAdapter extends ArrayAdapter<BlockingItem>
        {
        /**
         * Gives getView the fragment's resources, scroll state and image loading.
         */
        final BlockingsFragment fragment;
        /**
         * Standard constructor.
         */
        public ContactListAdapter(BlockingsFragment fragment, Context context)
                {
                // The layout passed to super is not used for rows, since getView inflates its own
                // row layout.
                super(context, android.R.layout.simple_list_item_2);
                this.fragment = fragment;
                mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }

        /**
         * Set the new list of items for the list.
         */
        public void setData(List<BlockingItem> data)
                {
                // A null list, as sent by onLoaderReset, just leaves the adapter empty.
                clear();
                if (data != null)
                        {
                        for (BlockingItem app: data)
                                {
                                add(app);
                                }
                        }
                }

        /**
         * Populate new items in the list.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
                {
                View view;

                // A recycled row view is reused when one is given. Every field is set below on
                // each call, so no data from the previous row remains.
                if (convertView == null)
                        {
                        view = mInflater.inflate(R.layout.callfilter_blockings_item, parent, false);
                        }
                else
                        {
                        view = convertView;
                        }

                BlockingItem item = getItem(position);

                // The message view is shown only for a non-empty text and hidden otherwise, so
                // rows without text take no space for it.
                if (!TextUtils.isEmpty(item.getMessage()))
                        {
                        ((TextView)view.findViewById(R.id.callfilter_blockings_text)).setText(item.getMessage());
                        ((TextView)view.findViewById(R.id.callfilter_blockings_text)).setVisibility(View.VISIBLE);
                        ((TextView)view.findViewById(R.id.callfilter_blockings_text)).setSelected(true);
                        }
                else
                        {
                        ((TextView)view.findViewById(R.id.callfilter_blockings_text)).setVisibility(View.GONE);
                        }
                ((TextView)view.findViewById(R.id.callfilter_blockings_name)).setText(item.getName());
                ((TextView)view.findViewById(R.id.callfilter_blockings_number)).setText(item.getPhoneNumber() + ", " + MyUtil.getDateTime(Long.parseLong(item.getTimestamp()), 3, 3, Locale.getDefault()));

                ((CheckBox)view.findViewById(R.id.callfilter_blockings_checkbox)).setFocusable(false);
                ((CheckBox)view.findViewById(R.id.callfilter_blockings_checkbox)).setClickable(false);

                ((CheckBox)view.findViewById(R.id.callfilter_blockings_checkbox)).setChecked(BlockingsFragment.selectedIds.contains(item.getId()));

                // The icon comes from imageCache by phone number; otherwise the default picture is
                // set, so a reused row never keeps another contact's picture.
                ImageView iconView = (ImageView)view.findViewById(R.id.callfilter_blockings_icon);
                if (BlockingsFragment.imageCache.containsKey(item.getPhoneNumber()))
                        {
                        iconView.setImageBitmap(BlockingsFragment.imageCache.get(item.getPhoneNumber()));
                        }
                else
                        {
                        iconView.setImageDrawable(fragment.getResources().getDrawable(R.drawable.ic_contact_picture));
                        }
                // While the list is idle, each row that is bound starts another image-loading pass
                // with a new, higher pass number.
                if (fragment.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        {
                        fragment.loadImages(++ BlockingsFragment.imageLoadPass);
                        }
                return view;
                }
        private final LayoutInflater mInflater;
        }
//=================================================================================================================

//=================================================================================================================
//
//=================================================================================================================
public static class ContactListLoader extends AsyncTaskLoader<List<BlockingItem>>
        {
        /**
         * Tracks the resource configuration; onStartLoading forces a reload when applyNewConfig
         * reports a change.
         */
        final InterestingConfigChanges configChanges
                = new InterestingConfigChanges();
        public ContactListLoader(Context context)
                {
                super(context);
                }

        /**
         * This is where the bulk of our work is done.  This function is
         * called in a background thread and should generate a new set of
         * data to be published by the loader.
         */
        @Override
        public List<BlockingItem> loadInBackground()
                {
                // Retrieve all logged blockings.
                Context context = getContext();
                List<BlockingItem> blockings = new ArrayList<BlockingItem>();

                // allIds is rebuilt in step with the list, so select-all always matches the latest
                // load. It is filled aside and then swapped in, so select-all never sees it half built.
                ArrayList<Long> ids = new ArrayList<Long>();
                // The query is filtered by the current call filter configuration and the static
                // direction. They are passed as bind arguments in the order of the two
                // placeholders, and the direction is turned into a string by concatenation, so for
                // example 1 becomes "1".
                MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
                String selectionArgs[] = {preferences.getCallfilterConfig(), "" +  BlockingsFragment.direction};

                // The database is opened under a caller tag and later released with the same tag,
                // after the cursor is closed.
                Cursor cursor = DatabaseHelper.getDatabase(context, "BlockingsFragment.loadInBackground").rawQuery("SELECT * FROM logblockings WHERE configuration = ? AND direction = ?" + "ORDER BY timestamp DESC", selectionArgs);
                // Column indexes are looked up by name once, before the row loop.
                int idColumn = cursor.getColumnIndex("id");
                int nameColumn = cursor.getColumnIndex("name");
                int phoneColumn = cursor.getColumnIndex("phonenumber");
                int timestampColumn = cursor.getColumnIndex("timestamp");
                int textColumn = cursor.getColumnIndex("smstext");
                if (cursor != null)
                        {
                        while (cursor.moveToNext())
                                {
                                long id = cursor.getLong(idColumn);
                                String name = cursor.getString(nameColumn);
                                String phone = cursor.getString(phoneColumn);
                                String date = cursor.getString(timestampColumn);
                                String text = cursor.getString(textColumn);
                                // Placeholder values for a hidden number or an unknown name are
                                // replaced with localized display strings.
                                if (BlockingItem.HIDDEN_NUMBER.equals(phone))
                                        {
                                        phone = context.getResources().getString(R.string.callfilter_hidden_number);
                                        }
                                if (BlockingItem.UNKNOWN_NAME.equals(name))
                                        {
                                        name = context.getResources().getString(R.string.callfilter_unknown_contact);
                                        }
                                blockings.add(new BlockingItem(id, name, phone, date, text));
                                ids.add(id);
                                }
                        cursor.close();
                        }
                // The new id list is swapped in after the loop and before the sort, so the ids
                // keep the order of the query.
                BlockingsFragment.allIds = ids;
                DatabaseHelper.close("BlockingsFragment.loadInBackground");

                // Done!  Now sort them.
                Collections.sort(blockings, BlockingsFragment.ID_COMPARATOR);

                return blockings;
                }

        /**
         * Called when there is new data to deliver to the client.  The
         * super class will take care of delivering it; the implementation
         * here just adds a little more logic.
         */
        @Override
        public void deliverResult(List<BlockingItem> data)
                {
                if (isReset())
                        {
                        // An async query came in while the loader is stopped.  We
                        // don't need the result.
                        if (data != null)
                                {
                                onReleaseResources(data);
                                }
                        }
                // items keeps the latest result so that onStartLoading can redeliver it without a
                // new query.
                items = data;

                if (isStarted())
                        {
                        // If the Loader is currently started, we can immediately
                        // deliver its results.
                        super.deliverResult(data);
                        }

                // onReleaseResources does nothing for a list, so calling it here leaves the
                // delivered data intact.
                if (data != null)
                        {
                        onReleaseResources(data);
                        }
                }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading()
                {
                if (items != null)
                        {
                        // If we currently have a result available, deliver it
                        // immediately.
                        deliverResult(items);
                        }

                // Has something interesting in the configuration changed since we
                // last built the list?
                boolean configChange = configChanges.applyNewConfig(getContext().getResources());

                // Example: on the first start items is null, so a load is forced; after a
                // configuration change that applyNewConfig reports, the list reloads even though
                // items exist.
                if (takeContentChanged() || items == null || configChange)
                        {
                        // If the data has changed since the last time it was loaded
                        // or is not currently available, start a load.
                        forceLoad();
                        }
                }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading()
                {
                // Attempt to cancel the current load task if possible.
                cancelLoad();
                }

        /**
         * Handles a request to cancel a load.
         */
        @Override
        public void onCanceled(List<BlockingItem> data)
                {
                super.onCanceled(data);

                // At this point we can release the resources associated with 'data'
                // if needed.
                onReleaseResources(data);
                }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset()
                {
                super.onReset();

                // Ensure the loader is stopped
                onStopLoading();

                // Clearing items makes the next start load from scratch.
                if (items != null)
                        {
                        onReleaseResources(items);
                        items = null;
                        }
                }

        /**
         * Helper function to take care of releasing resources associated
         * with an actively loaded data set.
         */
        protected void onReleaseResources(List<BlockingItem> apps)
                {
                // For a simple List<> there is nothing to do.  For something
                // like a Cursor, we would close it here.
                }

        //=================================================================================================================
        // Field
        //=================================================================================================================
        List<BlockingItem> items;
        }
//=================================================================================================================
        }
//=================================================================================================================
