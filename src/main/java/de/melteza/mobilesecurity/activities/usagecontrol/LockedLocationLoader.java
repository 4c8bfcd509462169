/*
 * Background loader for the list of locked locations, built on the usual AsyncTaskLoader pattern.
 * The last result is cached in the locations field and handed back again on each start. A new load
 * runs when the content changed, when nothing is cached yet, or when the configuration changed.
 * Stopping cancels a running load, and resetting drops the cache.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import de.melteza.mobilesecurity.activities.applock.LoaderAppListSupport.InterestingConfigChanges;

import java.util.List;

class LockedLocationLoader extends AsyncTaskLoader<List<LockedLocation>> {
	/**
	 * Cached result; it stays null until the first load completes and again after a reset.
	 */
	List<LockedLocation> locations;
	final InterestingConfigChanges configChanges = new InterestingConfigChanges();

	public LockedLocationLoader(Context context) {
		super(context);
	}

	@Override
	public void deliverResult(List<LockedLocation> locations) {
		dispatchResult(locations);
	}

	@Override
	public List<LockedLocation> loadInBackground() {
		return loadLocations();
	}

	@Override
	public void onCanceled(List<LockedLocation> locations) {
		dispatchCanceled(locations);
	}

	public List<LockedLocation> loadLocations() {
		return LockedLocation.loadLockedLocations(this.getContext());
	}

	protected void releaseResult(List<LockedLocation> locations) {
		// nothing to release
	};
	
	public void dispatchResult(List<LockedLocation> locations) {
		// A result that arrives after a reset is released instead of being delivered.
		if (isReset()) {
			if (locations != null) {
				releaseResult(locations);
			}
			return;
		}
		List<LockedLocation> oldLocations = this.locations;
		// The new list is cached even while stopped, so the next onStartLoading can deliver it.
		this.locations = locations;
		if (isStarted()) {
			super.deliverResult(locations);
		}
		// The old list is released only when a different list replaces it.
		if (oldLocations != null && oldLocations != locations) {
			releaseResult(oldLocations);
		}
	}

	@Override
	protected void onStartLoading() {
		// The cached list is delivered at once, so the UI has data while a reload may still run.
		if (this.locations != null) {
			dispatchResult(this.locations);
		}
		// applyNewConfig is called before the condition, so it runs on every start even when an
		// earlier test already forces a load.
		boolean configChanged = configChanges.applyNewConfig(getContext().getResources());
		if (takeContentChanged() || this.locations == null || configChanged) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	public void dispatchCanceled(List<LockedLocation> locations) {
		super.onCanceled(locations);
		releaseResult(locations);
	}

	@Override
	protected void onReset() {
		super.onReset();
		// Cancels any running load before the cache is dropped.
		onStopLoading();
		if (this.locations != null) {
			releaseResult(this.locations);
			this.locations = null;
		}
	}

}
