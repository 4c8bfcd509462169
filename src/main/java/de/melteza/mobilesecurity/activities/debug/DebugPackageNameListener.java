/*
 * On click, reads the text of the package-name field in the DebugOptions screen and stores it in
 * its preferences exactly as typed, with no trimming or check.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;
import android.widget.EditText;

import de.melteza.mobilesecurity2g.R;

/**
 * Listener saving the debug package name entered into the edittext.
 */
class DebugPackageNameListener implements View.OnClickListener {

    final DebugOptions options;

    DebugPackageNameListener( DebugOptions debugOptions ) { options = debugOptions; }

    @Override
    public void onClick( View v ) {
       EditText packageNameField = ( EditText ) options.findViewById( R.id.debug_options_edit_package_name );
       String selected = packageNameField.getText().toString();
       options.preferences.setDebugPackageName( selected );
    }
}
