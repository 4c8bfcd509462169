/*
 * Checkbox listener that writes each change of checked state straight to the MMS log-details
 * setting in the debug screen's shared preferences object.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.widget.CompoundButton;

class MmsLogDetailsListener implements CompoundButton.OnCheckedChangeListener {

    final DebugOptions debugOptions;
    
    MmsLogDetailsListener(DebugOptions debugOptions) {
        this.debugOptions = debugOptions;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        debugOptions.preferences.setMMSLogDetails(isChecked);
        
    }

    
    

}
