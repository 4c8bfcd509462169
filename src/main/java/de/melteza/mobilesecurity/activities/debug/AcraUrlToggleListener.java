/*
 * Switches the crash-report form URI between two fixed endpoints whenever the checkbox changes.
 * The new URI is applied to the live ACRA configuration, saved in the shared DebugOptions
 * preferences and shown in the URL label.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.widget.CompoundButton;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;

/**
 * A checkbox used to toggle between the test and production
 * acra endpoint.
 */
class AcraUrlToggleListener implements CompoundButton.OnCheckedChangeListener {

    final DebugOptions options;

    AcraUrlToggleListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        ACRAConfiguration config = ACRA.getConfig();
        String url = "http://203.0.113.10:80/acra/msa";
        // Unchecked keeps the first address; checked replaces it with the second.
        if ( isChecked ) {
            url = "http://devserver.example:5983/acra/msa";
        }
        config.setFormUri( url );
        ACRA.setConfig( config );
        options.preferences.setAcraUrl( url );
        
        TextView tv_acra_url = ( TextView ) options.findViewById( R.id.acralyzerUrl );
        tv_acra_url.setText( url );
    }
}
