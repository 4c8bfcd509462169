/*
 * Writes the checkbox state straight into the scan-enabled preference on every change. Checked
 * enables scanning, unchecked disables it, and no other state is touched.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.widget.CompoundButton;

/**
 * This listener enables/disables scanning. 
 */
class ScanEnabledListener implements CompoundButton.OnCheckedChangeListener {

    final DebugOptions options;

    ScanEnabledListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        options.preferences.setScanEnabled( isChecked );
    }
}
