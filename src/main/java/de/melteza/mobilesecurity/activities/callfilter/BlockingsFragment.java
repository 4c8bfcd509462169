package de.melteza.mobilesecurity.activities.callfilter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport.InterestingConfigChanges;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

//=================================================================================================================
public class BlockingsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<BlockingItem>>
        {
        //=================================================================================================================

        @Override
        public void onCreate(Bundle savedInstanceState)
                {
                super.onCreate(savedInstanceState);

                setHasOptionsMenu(true);

                // Read INtent Extras if they are present
                Intent startIntent = getActivity().getIntent();
                // Both the intent and its extras may be missing; either case falls back to
                // DIRECTION_IN.
                Bundle extras = null;
                if (startIntent != null)
                        {
                        extras = startIntent.getExtras();
                        }
                if (extras != null && extras.containsKey("DIRECTION"))
                        {
                        // The static direction is read by ContactListLoader's query. It must be
                        // set here, before initLoader in onActivityCreated starts a load.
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
                        // allIds is filled by the loader, so before the first load this selects
                        // nothing and no action mode starts. Ids already selected are not added
                        // twice.
                        for (Long id: allIds)
                                {
                                if (!selectedIds.contains(id))
                                        {
                                        selectedIds.add(id);
                                        }
                                }
                        if (selectedIds.size() > 0)
                                {
                                // Wir starten die ActionMode dazu
                                actionMode = ((ActionBarActivity)getActivity()).startSupportActionMode(new BlockingsActionModeCallback(getActivity(), adapter));
                                }
                        adapter.notifyDataSetChanged();
                        returnValue = true;
                        }
                return returnValue;
                }

        //=================================================================================================================
        public void loadImages(int passCount)
                {
                // end is one past the last visible row. Example: first visible 0, last visible 9,
                // no header gives start 0 and end 10.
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
                adapter = new BlockingsFragment$ContactListAdapter(this, getActivity());
                setListAdapter(adapter);
                // The list stays hidden until onLoadFinished shows it.
                setListShown(false);
                // A selection left over from an earlier instance gets its action mode back.
                if (!selectedIds.isEmpty())
                        {
                        // Wir starten die ActionMode dazu
                        actionMode = ((ActionBarActivity)getActivity()).startSupportActionMode(new BlockingsActionModeCallback(getActivity(), adapter));

                        }
                // The scroll listener keeps scrollState current; the adapter checks it before
                // calling loadImages.
                getListView().setOnScrollListener(new BlockingsScrollListener(this));

                getLoaderManager().initLoader(0, null, this);
                }


        @Override
        public void onResume()
                {
                super.onResume();
                // Every resume queries again. initLoader alone would reuse a loader's cached list.
                getLoaderManager().restartLoader(0, null, this);
                }
        //=================================================================================================================
        //
        //=================================================================================================================
        @Override
        public void onListItemClick(ListView listView, View v, int position, long id)
                {
                MyLog.d("Item clicked: " + id + " " + adapter.getItem(position).getName());
                CheckBox box = (CheckBox)v.findViewById(R.id.callfilter_blockings_checkbox);
                BlockingItem removedItem = adapter.getItem(position);
                // A click toggles the row between selected and not selected.
                if (selectedIds.contains(removedItem.getId()))
                        {
                        // Boxing explicitly picks the remove(Object) overload, so the id is
                        // removed by value and never taken as an index.
                        selectedIds.remove(Long.valueOf(removedItem.getId()));
                        box.setChecked(false);
                        // Deselecting the last id ends the action mode. selectionActive is cleared
                        // first.
                        if (selectedIds.isEmpty() && actionMode != null)
                                {
                                selectionActive = false;
                                actionMode.finish();
                                }
                        }
                else
                        {
                        // The action mode starts only for the first selected id. This check must
                        // come before the add below.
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
                return new BlockingsFragment$ContactListLoader(getActivity());
                }

        @Override
        public void onLoadFinished(Loader<List<BlockingItem>> loader, List<BlockingItem> data)
                {
                // The adapter is created in onActivityCreated; a result arriving before that is
                // not shown.
                if (adapter != null)
                        {
                        adapter.setData(data);
                        }
                // Animate only while resumed; otherwise show the list without animation.
                if (isResumed())setListShown(true);
                else setListShownNoAnimation(true);
                }

        @Override
        public void onLoaderReset(Loader<List<BlockingItem>> loader)
                {
                if (adapter != null)
                        {
                        // On reset the adapter is emptied so it holds no items from the released
                        // data.
                        adapter.setData(null);
                        }
                }
        //=================================================================================================================
        //
        //=================================================================================================================

        BlockingsFragment$ContactListAdapter adapter;
        MobileSecurityPreferences preferences = null;

        final InterestingConfigChanges configChanges
                = new InterestingConfigChanges();

        int scrollState = 0;
        /**
         * Static because ContactListLoader reads it directly when building its query.
         */
        static int direction;
        private static int selectAllMenuId = 100;
        static int removeMenuId = 102;
        /**
         * Id of the action mode's discard item; it ends the mode without deleting.
         */
        static int discardMenuItemId = 101;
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
         * Cleared and refilled by the loader on its background thread; select-all reads it on the
         * UI thread.
         */
        static ArrayList<Long> allIds = new ArrayList<Long>();
        private static ActionMode actionMode = null;
        static boolean selectionActive = true;

        static int imageLoadPass = 0;
        /**
         * Keyed by phone number. Rows without an entry show the default contact picture.
         */
        static HashMap<String, Bitmap> imageCache = new HashMap<String, Bitmap>();

        //=================================================================================================================
        //
        //=================================================================================================================
        public static final Comparator<BlockingItem> ALPHA_COMPARATOR = new BlockingItemAlphaComparator();
        /**
         * The loader sorts its result with ID_COMPARATOR.
         */
        public static final Comparator<BlockingItem> ID_COMPARATOR = new BlockingItemIdComparator();
        }
//=================================================================================================================
