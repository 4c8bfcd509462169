/*
 * Loads, off the UI thread, the protectedapps rows of the current configuration that carry
 * exception bits for the current defaults. Each row is matched to a launcher activity, and the
 * result is sorted by name. While loading, it also rebuilds SelectionFragment's static lockedApps
 * and blockedApps lists, which the fragment reads as shared state. The usual AsyncTaskLoader life
 * cycle applies: onStartLoading redelivers a cached list and forces a reload when the content or
 * the relevant configuration has changed, and storeResult caches each result and forwards it.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//------------------------------------------------------------------------------
class LockedAppListLoader extends AsyncTaskLoader
//------------------------------------------------------------------------------
{
    /**
     * Remembers the resource configuration, so onStartLoading can tell whether a change since the
     * last load calls for a reload.
     */
    final LoaderAppListSupport.InterestingConfigChanges configWatcher;

    public LockedAppListLoader(final Context myContext)
    {
        super(myContext);
        this.configWatcher = new LoaderAppListSupport.InterestingConfigChanges();
    }

    /**
     * Cached last result; null means nothing is cached, and the next start forces a load.
     */
    List<LockedApp> loadedApps;

	/***********************************

	  ladeAppListe

	***********************************/

    @Override
    public List<LockedApp> loadInBackground()
    {
        return loadLockedApps();
    }

    /**
     * Runs the query on the calling thread, opening and closing the database itself, so it also
     * works when called directly.
     */
    public List<LockedApp> loadLockedApps()
    {
        final Context context = this.getContext();
        final List<LockedApp> lockedAppList = new ArrayList<>();

        // Both static lists are emptied and rebuilt on each load, so afterwards they hold only
        // identifiers from this query.
        SelectionFragment.lockedApps.clear();
        SelectionFragment.blockedApps.clear();

        // Picks rows that have the access exception bit (GRANTED when denied by default, else
        // DENIED) or the lock exception bit (UNLOCKED when protected by default, else LOCKED); the
        // loop narrows these further.
        final String sql =
            "SELECT * FROM protectedapps WHERE " +
            "(" + (SelectionFragment.deniedByDefault ? "(lockmode & " + LockedApp.GRANTED + ") <> 0" : "(lockmode & " + LockedApp.DENIED + ") <> 0") +
            " OR " + (SelectionFragment.protectedByDefault ? "(lockmode & " + LockedApp.UNLOCKED + ") <> 0" : "(lockmode & " + LockedApp.LOCKED + ") <> 0") +
            ")" +
            " AND " +
            "configuration = ?";

		final SQLiteDatabase db = DatabaseHelper.getDatabase(context, "SelectionFragment.loadInBackground");
		// Only the configuration is bound as a parameter; the bit constants are concatenated into
		// the SQL text.
		final Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(SelectionFragment.applockConfig)});

        if (cursor != null)
        {
			final int name_column = cursor.getColumnIndex("name");
			final int identifier_column = cursor.getColumnIndex("identifier");
			final int packageurl_column = cursor.getColumnIndex("packageurl");
			final int permissions_column = cursor.getColumnIndex("permissions");
			final int lockmode_column = cursor.getColumnIndex("lockmode");
			final int status_column = cursor.getColumnIndex("status");
			final int installmode_column = cursor.getColumnIndex("installmode");
            final PackageManager pm = context.getPackageManager();
			// A single MAIN/LAUNCHER intent is reused for all rows, with only its package changed,
			// to list each app's launchable activities.
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			while (cursor.moveToNext())
			{
                final int lockmode = cursor.getInt(lockmode_column);
				final String identifier = cursor.getString(identifier_column);

                // Every row with the access exception bit goes into blockedApps, even when the
                // next test skips the row; the contains check prevents duplicates.
                if ((SelectionFragment.deniedByDefault ? (lockmode&LockedApp.GRANTED) != 0 : (lockmode&LockedApp.DENIED) != 0) &&
                    !SelectionFragment.blockedApps.contains(identifier)) {

                    SelectionFragment.blockedApps.add(identifier);
                }

                // A row is kept only if its lock exception bit is set and, when denied by default,
                // GRANTED is set, or otherwise DENIED is clear. Example: with both defaults false,
                // a LOCKED row is kept, while a LOCKED|DENIED row is skipped but is already in
                // blockedApps.
                if (!(SelectionFragment.deniedByDefault ? (lockmode&LockedApp.GRANTED) != 0 : (lockmode&LockedApp.DENIED) == 0) ||
                    (SelectionFragment.protectedByDefault ? (lockmode&LockedApp.UNLOCKED) == 0 : (lockmode&LockedApp.LOCKED) == 0))
                    continue;

				final String name = cursor.getString(name_column);
				final String packageurl = cursor.getString(packageurl_column);
                final int permissions = cursor.getInt(permissions_column);
				final int status = cursor.getInt(status_column);
				final int installmode = cursor.getInt(installmode_column);

				// Identifiers have the form package/activity, so the package is the text before
				// the first slash; with no slash, indexOf returns -1 and substring throws.
				intent.setPackage(identifier.substring(0,identifier.indexOf("/")));
				final List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

				// Added before any activity is matched, so apps with no matching launcher activity
				// still appear in lockedApps.
				if (!SelectionFragment.lockedApps.contains(identifier))
					SelectionFragment.lockedApps.add(identifier);

				if (apps != null)
					for (final ResolveInfo info : apps)
					{
						// Deletes the package name from the activity class name; for example com.x
						// with activity com.x.Main gives com.x/.Main, the short form the stored
						// identifiers use.
						String realIdf = info.activityInfo.packageName + "/" + info.activityInfo.name.replace(info.activityInfo.packageName, "");

						// For example, "pkg/de.melteza.mobilesecurity.Lock" becomes "pkg/.Lock".
						realIdf = realIdf.replace("/de.melteza.mobilesecurity.", "/.");

						// Only the first matching activity produces a LockedApp; rows with no
						// match are left out of the returned list.
						if (realIdf.equals(identifier))
						{
							lockedAppList.add(new LockedApp(name, identifier, packageurl, permissions, lockmode, status, installmode, null, info));
							break;
						}
					}
            }

			cursor.close();

			// Sort the list alphabetically:
			Collections.sort(lockedAppList, SelectionFragment.ALPHA_COMPARATOR);
		}

		// Closes using the same tag string that was passed to getDatabase above.
		DatabaseHelper.close("SelectionFragment.loadInBackground");
		return lockedAppList;
	}

	@Override
	public void deliverResult(Object data)
	{
		this.storeResult((List<LockedApp>)data);
	}

	/**
	 * Caches the result in loadedApps so onStartLoading can deliver it again, and passes it to the
	 * client only while the loader is started.
	 */
	public void storeResult(List<LockedApp> apps)
	{
		if (isReset() && apps != null)
			onDataLoaded(apps);

		this.loadedApps = apps;

		if (isStarted())
			// If the Loader is in a started state, have the superclass
			// deliver the results to the client.
			super.deliverResult(apps);

		if (apps != null)
			this.onDataLoaded(apps);
	}

	@Override
	protected void onStartLoading()
	{
		// Delivers the cached list at once, so a restarted client sees data before any reload
		// finishes.
		if (this.loadedApps != null)
			// If we currently have a result available, deliver it
			// immediately.
			this.storeResult(this.loadedApps);

		// Has something interesting in the configuration changed since we last loaded?
		boolean configChange = this.configWatcher.applyNewConfig(this.getContext().getResources());

		// takeContentChanged also clears the pending content changed flag, so a single change
		// triggers only one forced load.
		if (this.takeContentChanged() || this.loadedApps == null || configChange)
			// If the data have changed since the last time it was loaded
			// or is not currently available, start a load.
			this.forceLoad();
	}

	@Override
	protected void onStopLoading()
	{
		// Attempt to cancel the current load task if possible.
		this.cancelLoad();
	}

	@Override
	public void onCanceled(Object data)
	{
		this.handleCanceled((List<LockedApp>)data);
	}

	/**
	 * A canceled load's list still reaches onDataLoaded after the superclass has handled the
	 * cancellation.
	 */
	public void handleCanceled(List<LockedApp> apps)
	{
		super.onCanceled(apps);

		this.onDataLoaded(apps);
	}

	@Override
	protected void onReset()
	{
		// Ensure the loader is stopped
		super.onReset();
		// Cancels any load still running before the cache is dropped.
		this.onStopLoading();

		if (this.loadedApps != null)
		{
			this.onDataLoaded(this.loadedApps);
			// Clearing the cache makes the next onStartLoading force a fresh load.
			this.loadedApps = null;
		}
	}

	/**
	 * Empty hook that receives the lists seen by storeResult, by cancellation and by reset; a
	 * subclass can override it.
	 */
	protected void onDataLoaded(List<LockedApp> apps)
	{
	}
}
//------------------------------------------------------------------------------
