/*
 * Click listener that stores the mock-location box's state in preferences, reading the box through
 * DebugOptions at click time instead of from the clicked view.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;

class MockLocationListener implements View.OnClickListener {

    final DebugOptions debugOptions;
    
    MockLocationListener(DebugOptions debugOptions) {
        this.debugOptions = debugOptions;
    }


    @Override
    public void onClick(View v) {
        debugOptions.preferences.setMockLocationsAllowed(debugOptions.mockLocationCheckBox.isChecked());
    }
    

}
