/*
 * On click, resets the stored time of the last web portal sync to 0 and then starts the sync
 * service on the application context.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;

import de.melteza.webportal.android.Preferences;
import de.melteza.webportal.android.WebPortalSyncService;

/**
 * This listener starts the webportal sync service.
 */
class WebPortalSyncListener implements View.OnClickListener {

    final DebugOptions options;

    WebPortalSyncListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( View view ) { 
        Preferences preferences = new Preferences( options.getApplicationContext() );
        // The reset runs first, so the stored last sync is already the epoch when the service
        // starts.
        preferences.setWebPortalLastSync( 0 );

        WebPortalSyncService.startSync( options.getApplicationContext() );
    }
}
