/*
 * On click, takes a file name from the SQL file field and asks a new SqlLoader on the application
 * context to load the asset with that name.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;
import android.widget.EditText;

import de.melteza.mobilesecurity.database.core.SqlLoader;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

/**
 * Loads the SQL asset file named in the edittext.
 */
class LoadSqlAssetListener implements View.OnClickListener {

    final DebugOptions options;

    LoadSqlAssetListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( View v ) {
        
        SqlLoader sl_web = new SqlLoader( options.getApplicationContext() );
        EditText etSqlFile = ( EditText ) options.findViewById( R.id.debug_options_sql_file );
        String sql_file = etSqlFile.getText().toString();
        try {
            MyLog.d( "Loading SQL file " + sql_file + " from assets" );
            sl_web.loadAssetFile( sql_file );
        }
        catch ( Exception ex ) {
            MyLog.d( "Loading SQL file " + sql_file + " failed: " + ex );
        }
    }
}
