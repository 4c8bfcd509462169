/*
 * Loads a cursor of URL entries of one type in the background and hands it to the loader's
 * callbacks, closing cursors that are replaced or no longer wanted. The untyped loader overrides
 * cast their Object to Cursor and forward to loadCursor, deliverCursor and closeCursor. The loader
 * keeps the last delivered cursor and the database object it opened. Stopping closes both, so the
 * next start finds no cursor and runs a new query.
 */
package de.melteza.mobilesecurity.activities.browser;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import de.melteza.mobilesecurity.util.MyLog;

class UrlListLoader extends AsyncTaskLoader
        {

            /**
             * type is passed unchanged to fillCursorWithUrls on every load.
             */
            public UrlListLoader(Context context, int type)
                {
                super(context);
                this.type = type;
                }

            @Override
            public Object loadInBackground()
                {
                return loadCursor();
                }

            @Override
            public void deliverResult(Object cursor)
                {
                deliverCursor((Cursor)cursor);
                }

            @Override
            public void onCanceled(Object cursor)
                {
                closeCursor((Cursor)cursor);
                }

            //========================================================================
            // Main part to retrieve objects
            //========================================================================
            public Cursor loadCursor()
                {
                // If the query throws, the exception is only logged and null is returned;
                // deliverCursor then hands null to a started client, and the next start forces a
                // new load because no cursor is cached.
                Cursor data = null;

                Context con = getContext();
                // A new database object is opened for each load and kept in the field so that
                // onStopLoading can close it.
                database = new BrowserDatabase(con);
                // run query and retrieve objects
                try
                    {
                    data = database.fillCursorWithUrls(type);
                    }
                catch (Exception e1)
                    {
                    MyLog.d("Exception while executing loadInBackground(): " + e1);
                    }
                return data;
                }

            //========================================================================

            public void deliverCursor(Cursor data)
                {
                if (isReset())
                    {
                    // An async query came in while the loader is stopped.  We
                    // don't need the result.
                    if (data != null)
                        {
                        data.close();
                        }
                    }
                else
                    {
                    // The old cursor is swapped out first and closed only after the new one has
                    // been delivered, so the client is never left holding a closed cursor. It is
                    // not closed when it is the same object as data, which happens when
                    // onStartLoading redelivers the cached cursor.
                    Cursor oldCursor = cursor;
                    cursor = data;

                    if (isStarted())
                        {
                        super.deliverResult(data);
                        }

                    if (oldCursor != null && oldCursor != data && !oldCursor.isClosed())
                        {
                        oldCursor.close();
                        }
                    }
                }

            @Override
            protected void onStartLoading()
                {
                // A cached cursor is redelivered at once; a new query runs only when content
                // changed or nothing is cached.
                if (cursor != null)
                    {
                    deliverCursor(cursor);
                    }
                if (takeContentChanged() || cursor == null)
                    {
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
                // Closing here means the cursor the client last received can no longer be used
                // after a stop; clearing the field makes the next start reload.
                if (cursor != null && !cursor.isClosed())
                    {
                    cursor.close();
                    }
                cursor = null;
                if (database != null)
                    {
                    database.close();
                    }
                }

            /**
             * Used by onCanceled for the result of a cancelled load; a null or already closed
             * cursor is ignored.
             */
            public void closeCursor(Cursor cursor)
                {
                if (cursor != null && !cursor.isClosed())
                    {
                    cursor.close();
                    }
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
                if (cursor != null && !cursor.isClosed())
                    {
                    cursor.close();
                    }
                cursor = null;
                }

            /**
             * Last delivered result; it is closed and cleared when it is replaced or the loader
             * stops.
             */
            private Cursor cursor;
            private BrowserDatabase database;
            private int type;
            }
