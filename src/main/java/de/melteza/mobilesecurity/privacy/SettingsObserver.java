/*
 * Content observer that, on any change notification, posts a SettingsRefreshTask to the UI thread
 * of the settings screen's activity. onChange itself runs on the handler passed to the
 * constructor.
 */
package de.melteza.mobilesecurity.privacy;

import android.database.ContentObserver;
import android.os.Handler;

class SettingsObserver extends ContentObserver {
    final DetailSettings settings;

    SettingsObserver(DetailSettings settings, Handler handler) {
        super(handler);
        this.settings = settings;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        settings.getActivity().runOnUiThread(new SettingsRefreshTask(this));
    }
}
