/*
 * On click, reads a name from the SQL file field, the same field the asset loader listener uses.
 * It passes that name to loadFile on a new SqlLoader built on the application context.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;
import android.widget.EditText;

import de.melteza.mobilesecurity.database.core.SqlLoader;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity2g.R;

/**
 * Loads the SQL file found in the edittext.
 */
class LoadSqlFileListener implements View.OnClickListener {

    final DebugOptions options;

    LoadSqlFileListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( View v ) {
        
        SqlLoader sl_web = new SqlLoader( options.getApplicationContext() );
        EditText etSqlFile = ( EditText ) options.findViewById( R.id.debug_options_sql_file );
        String sql_file = etSqlFile.getText().toString();
        try {
            MyLog.d( "Loading SQL file " + sql_file );
            sl_web.loadFile( sql_file );
        }
        catch ( Exception ex ) {
            MyLog.d( "Loading SQL file " + sql_file + " failed: " + ex );
        }
    }
}
