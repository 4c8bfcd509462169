/*
 * On each click, inserts ten test messages from one fixed address into the system SMS content
 * provider through the activity's ContentResolver.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

/**
 * On click listener inserting 10 sms messages into the android system.
 *
 */
class FakeSmsInsertListener implements View.OnClickListener {
    
    final DebugOptions options;

    FakeSmsInsertListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( View v ) {
         ContentResolver cr = options.getContentResolver();
         ContentValues vals = new ContentValues();
         // The loop runs i from 0 to 9, giving bodies "SMS 0" to "SMS 9". The same ContentValues
         // is reused on every pass, and each key is put again each time.
         for ( int i = 0; i < 10; i++ ) {
                vals.put( "address", "01234567890" );
                vals.put( "body", "SMS " + String.valueOf( i ) );
                int type = 1;
                // Even i gives type 1 and odd i gives type 2, so five of each are inserted.
                if ( i%2 == 0 ) type = 1;
                else type = 2;
                vals.put( "type", type );
                cr.insert( Uri.parse( "content://sms" ), vals );
        }
    }
}
