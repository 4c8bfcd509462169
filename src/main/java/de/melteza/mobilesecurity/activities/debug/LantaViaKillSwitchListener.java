package de.melteza.mobilesecurity.activities.debug;

import android.widget.CompoundButton;

/**
 * This listener deactivates/activates the lantavia scan engine. 
 */
class LantaViaKillSwitchListener implements CompoundButton.OnCheckedChangeListener {
    
    final DebugOptions options;

    LantaViaKillSwitchListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
        // The kill switch is written first, then the checkbox is reset from the derived enabled
        // state.
        options.preferences.setLantaViaKillSwitch( isChecked );
        // The checkbox shows isLantaViaEnabled(), not the state just clicked.
        options.lantaViaCheckBox.setChecked( options.preferences.isLantaViaEnabled() );
    }
}
