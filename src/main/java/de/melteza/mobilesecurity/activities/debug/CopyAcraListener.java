/*
 * Click listener that moves the private .stacktrace files to external storage through
 * DebugOptions.copyStacktracesToSdCard, using the application context.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;

class CopyAcraListener implements View.OnClickListener {

    final DebugOptions debugOptions;
    
    CopyAcraListener(DebugOptions debugOptions) {
	this.debugOptions = debugOptions;
    }


    @Override
    public void onClick(View v) {
	debugOptions.copyStacktracesToSdCard(debugOptions.getApplicationContext());
    }
    
}
