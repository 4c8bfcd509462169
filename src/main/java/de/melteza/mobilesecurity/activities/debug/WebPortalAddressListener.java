/*
 * On click, copies the current text of the given EditText into the web portal address preference.
 * It uses the Preferences and EditText passed to the constructor instead of looking them up in the
 * screen.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;
import android.widget.EditText;

import de.melteza.webportal.android.Preferences;

/**
 * Click listener saving the web portal address entered into the edittext.
 */
class WebPortalAddressListener implements View.OnClickListener {

    final DebugOptions options;
    final Preferences preferences;
    final EditText text;

    WebPortalAddressListener( DebugOptions doa, Preferences p, EditText et ) { options = doa; preferences = p; text = et; }

    @Override
    public void onClick( View v ) { 
        preferences.setWebPortalAddress( text.getText().toString() );
    }
}
