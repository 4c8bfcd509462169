/*
 * Click listener that copies every file in the app's database folder to external storage through
 * DebugOptions.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;

class CopyDbListener implements View.OnClickListener {

    final DebugOptions debugOptions;
    
    CopyDbListener(DebugOptions debugOptions) {
        this.debugOptions = debugOptions;
    }


    @Override
    public void onClick(View v) {
        debugOptions.copyDatabasesToSdCard();
    }
    

}
