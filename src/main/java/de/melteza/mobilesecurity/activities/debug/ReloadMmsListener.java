/*
 * Click listener that asks ManagementServerService to schedule an update using the application
 * context; the click does nothing else.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;

import de.melteza.mobilesecurity.mms.ManagementServerService;

class ReloadMmsListener implements View.OnClickListener {

    final DebugOptions debugOptions;
    
    ReloadMmsListener(DebugOptions debugOptions) {
        this.debugOptions = debugOptions;
    }


    @Override
    public void onClick(View v) {
    ManagementServerService.scheduleUpdate(debugOptions.getApplicationContext());
    }
    

}
