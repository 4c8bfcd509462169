/*
 * On click, turns off the APK version check through a static Update call and confirms it with a
 * short toast on the application context.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;
import android.widget.Toast;

import de.melteza.mobilesecurity.updateserver.Update;

/**
 * This listener deactivates the apk version check.
 */
class DeactivateVersionCheckListener implements View.OnClickListener {

    final DebugOptions options;

    DeactivateVersionCheckListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( View v ) {
       Update.setDeactivateApkVersionCheck();
       Toast.makeText( options.getApplication(), "Version check deactivated.", Toast.LENGTH_SHORT ).show();
    }
}
