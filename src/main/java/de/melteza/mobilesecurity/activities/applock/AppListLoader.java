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

/**
 * A custom Loader that loads the protected apps of the current configuration.
 */
class AppListLoader extends AsyncTaskLoader<List<LockedApp>> {
	/**
	 * Tracks the resource configuration so onStartLoading can force a reload when it changes.
	 */
	final LoaderAppListSupport.InterestingConfigChanges configChanges = new LoaderAppListSupport.InterestingConfigChanges();
	/**
	 * Last result passed to setResult. Null means nothing was loaded yet or the loader was reset,
	 * and either case makes onStartLoading force a load.
	 */
	List<LockedApp> apps;

    public AppListLoader(Context context) {
        super(context);
    }

    /**
     * This method is called on a background thread and generates a List of
     * {@link LockedApp} objects.  These will be used in the UI.
     */
    @Override public List<LockedApp> loadInBackground() {
        return loadApps();
    }

	@Override
	public void deliverResult(List<LockedApp> apps) {
		setResult(apps);
	}

	@Override
	public void onCanceled(List<LockedApp> apps) {
		handleCanceled(apps);
	}

	/**
	 * Reads the rows that match the static filter flags on DenialFragment and keeps only those
	 * whose identifier still resolves to a launcher activity. Each call also rebuilds
	 * DenialFragment.displayedIdentifiers from scratch.
	 */
	public List<LockedApp> loadApps(){
		Context context = getContext();
		List<LockedApp> result = new ArrayList<LockedApp>();
		// grantedMode chooses whether the GRANTED or the DENIED bit must be set. unlockedMode
		// chooses whether the UNLOCKED or the LOCKED bit must be clear. For example, grantedMode
		// true and unlockedMode false select rows with GRANTED set and LOCKED clear.
		final String lockModeSql = "SELECT * FROM protectedapps WHERE " + (DenialFragment.grantedMode ? "(lockmode & " + LockedApp.GRANTED + ") <> 0" : "(lockmode & " + LockedApp.DENIED + ") <> 0") + " AND " + (DenialFragment.unlockedMode ? "(lockmode & " + LockedApp.UNLOCKED + ") = 0" : "(lockmode & " + LockedApp.LOCKED + ") = 0") + " AND " + "configuration = ?";

		// Cleared before the query so identifiers of rows no longer in the table drop out.
		DenialFragment.displayedIdentifiers.clear();

		final SQLiteDatabase database = DatabaseHelper.getDatabase(context, "DenialFragment.loadInBackground");
		final Cursor cursor = database.rawQuery(lockModeSql, new String[]{ String.valueOf(DenialFragment.configuration) });
		if(cursor != null){
			final int nameColumn = cursor.getColumnIndex("name");
			final int identifierColumn = cursor.getColumnIndex("identifier");
			final int packageUrlColumn = cursor.getColumnIndex("packageurl");
			final int permissionsColumn = cursor.getColumnIndex("permissions");
			final int lockModeColumn = cursor.getColumnIndex("lockmode");
			final int installModeColumn = cursor.getColumnIndex("installmode");
			final int statusColumn = cursor.getColumnIndex("status");
			final int timeColumn = cursor.getColumnIndex("timeunlocked");

			final PackageManager packageManager = context.getPackageManager();
			final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			while(cursor.moveToNext()){
				final String name = cursor.getString(nameColumn);
				final String identifier = cursor.getString(identifierColumn);
				final String packageUrl = cursor.getString(packageUrlColumn);
				final int permissions = cursor.getInt(permissionsColumn);
				final int lockMode = cursor.getInt(lockModeColumn);
				final int installMode = cursor.getInt(installModeColumn);
				final int status = cursor.getInt(statusColumn);
				final int time = cursor.getInt(timeColumn);

				// An identifier has the form "package/activity", and the package is the text
				// before the first slash. A value with no slash makes indexOf return -1, and
				// substring then throws.
				final String packageName = identifier.substring(0, identifier.indexOf("/"));

				// Limits the launcher query to this one package's entry points.
				mainIntent.setPackage(packageName);

				final List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);
				// Recorded even when no launcher activity matches below, so displayedIdentifiers
				// can hold more entries than result.
				if(!DenialFragment.displayedIdentifiers.contains(identifier)){
					DenialFragment.displayedIdentifiers.add(identifier);
				}
				if(resolveInfos != null){
					for(ResolveInfo resolveInfo : resolveInfos){
						// Builds the short form by removing the package from the class name. For
						// example, package com.example with activity com.example.Main gives
						// "com.example/.Main".
						String currentIdentifier = resolveInfo.activityInfo.packageName + "/" + resolveInfo.activityInfo.name.replace(resolveInfo.activityInfo.packageName, "");
						// Classes under the app's own package prefix are also shortened to the
						// leading-dot form, so they compare equal to identifiers stored that way.
						currentIdentifier = currentIdentifier.replace("/de.melteza.mobilesecurity.", "/.");
						if(currentIdentifier.equals(identifier)){
							result.add(new LockedApp(name, identifier, packageUrl, permissions, lockMode, installMode, status, null, resolveInfo, time));
							// Only the first matching activity is used, so each row adds at most
							// one LockedApp.
							break;
						}
					}

				}
			}
			cursor.close();

			// Sort the list.
			Collections.sort(result, DenialFragment.ALPHA_COMPARATOR);
		}
		// Closed under the same tag it was opened with. This also runs when the cursor is null.
		DatabaseHelper.close("DenialFragment.loadInBackground");
		return result;
	}

	/**
	 * Keeps the result even while the loader is reset. Only a started loader hands it to the
	 * superclass for delivery.
	 */
	public void setResult(final List<LockedApp> apps){
        if (isReset()) {
            // An async query came in while the loader is stopped. We
            // don't need the result.
            if (apps != null) {
                onResultChanged(apps);
            }
        }
        this.apps = apps;

        if (isStarted()) {
            // If the Loader is in a started state, have the superclass deliver the
            // results to the client.
            super.deliverResult(apps);
        }

        // Notify about the delivered apps
        if (apps != null) {
			onResultChanged(apps);
        }
	}
    /**
     * Handles a request to start the Loader.
     */
	@Override protected void onStartLoading() {
		// Re-delivering the cached result lets the UI show it at once. A fresh load may still
		// follow.
		if (apps != null) {
			// If we currently have a result available, deliver it immediately.
			setResult(apps);
		}

		// Has something interesting in the configuration changed since we last loaded?
		boolean configChange = configChanges.applyNewConfig(getContext().getResources());

		// Reloads when a content change was flagged, when nothing is cached, or when the
		// configuration changed.
		if (takeContentChanged() || apps == null || configChange) {
			forceLoad();
		}
	}

    /**
     * Handles a request to stop the Loader.
     */
    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }
    
	/**
	 * Receives the result of a load that was cancelled before delivery, so onResultChanged can
	 * release it.
	 */
	public void handleCanceled(List<LockedApp> result) {
        super.onCanceled(result);

        onResultChanged(result);
    }

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// At this point we can release the resources associated with 'apps'
		// if needed.
		if (apps != null) {
			onResultChanged(apps);
			// Dropping the cache makes the next onStartLoading force a fresh load.
			apps = null;
		}
	}

	protected void onResultChanged(List<LockedApp> apps) {
        // You can do any clean up you want here, called when a result
        // is delivered, canceled or reset.
    }
}
