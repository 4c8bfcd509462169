/*
 * Loads all panic profiles from the profile database off the main thread for the profiles
 * fragment. It keeps the last result, hands it back at once on restart, and reloads when content
 * changed, when nothing is cached, or when the tracked configuration changed. The raw
 * AsyncTaskLoader callbacks forward to typed methods, and the release hook is empty.
 */
package de.melteza.mobilesecurity.activities.panicbutton;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport;

import java.util.List;

class PanicProfileLoader extends AsyncTaskLoader {
    /**
     * This holds the most recently delivered list; it is null before the first load and after a
     * reset.
     */
    List<PanicProfile> profiles;
    final LoaderAppListSupport.InterestingConfigChanges configChanges = new LoaderAppListSupport.InterestingConfigChanges();

    @Override
    public void deliverResult(Object result) {
        this.deliverLoadedResult((List) result);
    }

    @Override
    public Object loadInBackground() {
        return this.loadProfiles();
    }

    @Override
    public void onCanceled(Object result) {
        this.deliverCancelResult((List) result);
    }

    public PanicProfileLoader(Context context) {
        super(context);
    }

    public List<PanicProfile> loadProfiles() {
        Context context = this.getContext();
        // Each load empties the fragment's static profile cache before reading fresh data.
        PanicProfilesFragment.profileCache.clear();
        return new PanicProfilesDB(context).getAllPanicProfiles(context);
    }

    public void deliverLoadedResult(List<PanicProfile> result) {
        // A result arriving after reset is released and not stored.
        if(this.isReset() && result != null) {
            this.releaseResult(result);
            return;
        }

        // The old list is kept so it can be released after the new one is delivered.
        List<PanicProfile> old = this.profiles;
        this.profiles = result;
        // A stopped loader stores the result without delivering it; it is delivered on the next
        // start.
        if(this.isStarted()) {
            super.deliverResult(result);
        }

        // The same list delivered twice is not released.
        if(old != null && old != result) {
            this.releaseResult(old);
        }

    }

    // Reloads when content or the relevant configuration changed, or nothing is loaded yet.
    @Override
    protected void onStartLoading() {
        if(this.profiles != null) {
            this.deliverLoadedResult(this.profiles);
        }

        // This is called on every start so the tracker records the current configuration, even
        // when the cache is reused.
        boolean configChanged = this.configChanges.applyNewConfig(this.getContext().getResources());
        if(this.takeContentChanged() || this.profiles == null || configChanged) {
            this.forceLoad();
        }

    }

    @Override
    protected void onStopLoading() {
        // Stopping cancels any running load but keeps the cached list.
        this.cancelLoad();
    }

    public void deliverCancelResult(List<PanicProfile> result) {
        super.onCanceled(result);
        // The canceled result is released after the superclass handles it.
        this.releaseResult(result);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Any running load is canceled before the cached list is dropped.
        this.onStopLoading();
        if(this.profiles != null) {
            this.releaseResult(this.profiles);
            this.profiles = null;
        }

    }

    /**
     * This is a release hook that does nothing here; the lists need no cleanup.
     */
    protected void releaseResult(List<PanicProfile> result) {
    }
}
