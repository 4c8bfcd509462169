package de.melteza.mobilesecurity.activities.callfilter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport.InterestingConfigChanges;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//=================================================================================================================
//
//=================================================================================================================
public class BlockingsFragment$ContactListLoader extends AsyncTaskLoader<List<BlockingItem>>
        {
        /**
         * This loader has its own config tracker, separate from the fragment's.
         */
        final InterestingConfigChanges configChanges
                = new InterestingConfigChanges();
        public BlockingsFragment$ContactListLoader(Context context)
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
                // load.
                BlockingsFragment.allIds.clear();
                MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
                // Both values are bound to the ? placeholders. The direction int is turned into a
                // string for that.
                String selectionArgs[] = {preferences.getCallfilterConfig(), "" +  BlockingsFragment.direction};

                // The database is fetched and later closed under the same tag string.
                Cursor cursor = DatabaseHelper.getDatabase(context, "BlockingsFragment.loadInBackground").rawQuery("SELECT * FROM logblockings WHERE configuration = ? AND direction = ?" + "ORDER BY timestamp DESC", selectionArgs);
                // getColumnIndex gives -1 for a missing column. Reading with -1 later throws.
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
                                // Stored placeholder values are replaced by localized text before
                                // display.
                                if (BlockingItem.HIDDEN_NUMBER.equals(phone))
                                        {
                                        phone = context.getResources().getString(R.string.callfilter_hidden_number);
                                        }
                                if (BlockingItem.UNKNOWN_NAME.equals(name))
                                        {
                                        name = context.getResources().getString(R.string.callfilter_unknown_contact);
                                        }
                                blockings.add(new BlockingItem(id, name, phone, date, text));
                                BlockingsFragment.allIds.add(id);
                                }
                        cursor.close();
                        }
                // Closed under the same tag used in getDatabase.
                DatabaseHelper.close("BlockingsFragment.loadInBackground");

                // Done!  Now sort them.
                Collections.sort(blockings, BlockingsFragment.ID_COMPARATOR);

                // The list is returned in ID_COMPARATOR order, which replaces the order from the
                // query.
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
                // The latest list is kept so onStartLoading can hand it out again without a query.
                items = data;

                if (isStarted())
                        {
                        // If the Loader is currently started, we can immediately
                        // deliver its results.
                        super.deliverResult(data);
                        }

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

                // Also reload when applyNewConfig reports a change, so the list is rebuilt with
                // the new resources.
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

                // Reset drops the cached list; the next start always reloads.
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
