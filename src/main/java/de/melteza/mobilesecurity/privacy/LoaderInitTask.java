/*
 * UI-thread follow-up to ContactInfoLoader. Once the fragment's contact data is set, it starts the
 * fragment's loader with id 0 and shows the number spinner only when there are two or more
 * numbers.
 */
package de.melteza.mobilesecurity.privacy;

import android.view.View;

import de.melteza.mobilesecurity.util.MyLog;

class LoaderInitTask implements Runnable {
    final ContactInfoLoader infoLoader;

    LoaderInitTask(ContactInfoLoader loader) {
        super();
        this.infoLoader = loader;
    }

    @Override
    public void run() {
        boolean detached = infoLoader.chatFragment.isDetached();
        // Proceeds only when the fragment is added and not detached. The non-short-circuit |
        // evaluates both checks.
        if (!(!infoLoader.chatFragment.isAdded() | detached)) {
            try {
                // An IllegalStateException here is logged and swallowed, so the spinner update
                // below still runs.
                infoLoader.chatFragment.getLoaderManager().initLoader(0, null, infoLoader.chatFragment);
            } catch (IllegalStateException e) {
                MyLog.d("ChatFragment was paused before loader was started");
            }

            // Only show spinner if more than one phone number
            if (infoLoader.chatFragment.numbers.length < 2) {
                infoLoader.chatFragment.numberSpinner.setVisibility(View.GONE);
            } else {
                infoLoader.chatFragment.numberSpinner.setVisibility(View.VISIBLE);
            }
        }
    }
}
