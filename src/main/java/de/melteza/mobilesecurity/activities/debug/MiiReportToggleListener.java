/*
 * Forwards the checkbox state straight to a static ProtocolTransmitter switch: checking enables
 * Mii reports in debug mode and unchecking disables them. Nothing is stored in preferences here.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.widget.CompoundButton;

import de.melteza.mobilesecurity.statistics.ProtocolTransmitter;

/**
 * A listener toggling Mii reports in debug mode.
 */
class MiiReportToggleListener implements CompoundButton.OnCheckedChangeListener {

    final DebugOptions options;

    MiiReportToggleListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        ProtocolTransmitter.setMiiReportInDebugMode( isChecked );
    }
}
