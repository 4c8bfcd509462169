package de.melteza.mobilesecurity.activities.filter;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport.InterestingConfigChanges;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader that fetches all group information and provides it to the list.
 */
class FilterGroupLoader extends AsyncTaskLoader<List<FilterGroup>>
{
    /**
     * Last delivered result. null means nothing has been loaded yet, which forces a load on start.
     */
    List<FilterGroup> filterGroups;
    final InterestingConfigChanges configChanges = new InterestingConfigChanges();

    public FilterGroupLoader(Context context)
    {
        super(context);
    }

    @Override
    public void deliverResult(List<FilterGroup> filterGroups)
    {
        // All results pass through setFilterGroups, which also handles the reset and started
        // checks.
        setFilterGroups(filterGroups);
    }

    @Override
    public List<FilterGroup> loadInBackground()
    {
        // Runs on the loader's worker thread, not the main thread.
        return loadGroups();
    }

    @Override
    public void onCanceled(List<FilterGroup> filterGroups)
    {
        handleCanceled(filterGroups);
    }

    /**
     * Clears the shared allGroups first, then loads every group and each group's contacts. The
     * list from loadFilterGroups is returned.
     */
    public List<FilterGroup> loadGroups()
    {
        Context context = getContext();
        List<FilterGroup> groups = new ArrayList<>();
        FilterListFragment.allGroups.clear();
        List<FilterGroup> filterGroups = FilterGroup.loadFilterGroups(getContext());
        for( FilterGroup group : filterGroups )
        {
            group.loadContactsFromDB(getContext());
        }
        return filterGroups;
    }

    /**
     * releaseGroups does nothing in this class, so the release calls here have no effect unless a
     * subclass overrides it.
     */
    public void setFilterGroups(List<FilterGroup> filterGroups)
    {
        if(isReset() && filterGroups != null) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            releaseGroups(filterGroups);
            return;
        }
        List<FilterGroup> oldApps = this.filterGroups;
        this.filterGroups = filterGroups;

        if(isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(filterGroups);
        }

        // Gives subclasses the chance to release the resources
        // associated with the list.
        if(oldApps != null && oldApps != filterGroups) {
            releaseGroups(oldApps);
        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override protected void onStartLoading() {
        if(filterGroups != null)
        {
            // If we currently have a result available, deliver it
            // immediately.
            setFilterGroups(filterGroups);
        }

        // Has something interesting in the configuration changed since we
        // last built the group list?
        boolean configChange = configChanges.applyNewConfig(getContext().getResources());

        // takeContentChanged also clears the changed flag. Kept first so it is evaluated on every
        // start, not skipped by short-circuiting.
        if(takeContentChanged() || filterGroups == null || configChange) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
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
     * Handles a request to cancel a load.
     */
    public void handleCanceled(List<FilterGroup> addresses) {
        // Reached through onCanceled when a load is cancelled; the passed list is then released.
        super.onCanceled(addresses);

        // At this point we can release the resources associated with
        // the groups if needed.
        releaseGroups(addresses);
    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override protected void onReset() {
        // Drops the cached list, so the next start triggers a fresh load.
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with
        // the groups if needed.
        if(filterGroups != null) {
            releaseGroups(filterGroups);
            filterGroups = null;
        }
    }

    /**
     * Helper function to take care of releasing a list of groups.  If the
     * specific Loader needs to, it can override this to also release any
     * resources associated to those groups, clean up references, etc.
     */
    protected void releaseGroups(List<FilterGroup> apps) {
        // do nothing.  This is a function for subclasses.
    }
}
