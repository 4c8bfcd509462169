/*
 * On click, starts the SigCloudConnector activity with an explicit intent built on the application
 * context and launched from the DebugOptions screen.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.content.Intent;
import android.view.View;

import de.melteza.mobilesecurity.intents.SigCloudConnector;

/**
 * This listener launches the signature cloud connector activity.
 */
class SigCloudLaunchListener implements View.OnClickListener {
    
    final DebugOptions options;

    SigCloudLaunchListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( View v ) {
        Intent cloudIntent = new Intent( options.getApplication(), SigCloudConnector.class );
        options.startActivity( cloudIntent );
    }
}
