/*
 * On click, sets the stored latest news id to -1 and updates the counter label to match. It also
 * moves the time of the last news-counter check back by seven days.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;
import android.widget.TextView;

import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

/**
 * This listener resets the news counter variable back to -1.
 *
 */
class NewsCounterResetListener implements View.OnClickListener {

    final DebugOptions options;

    NewsCounterResetListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( View v ) {
        options.preferences.setLatestNewsId( -1 );
        
        TextView textView = ( TextView ) options.findViewById( R.id.debug_options_current_news_counter );
        textView.setText( "Most recent id: -1" );


        // The stored time is now minus seven days; for example, a click on day 10 stores day 3.
        options.preferences.setTimeOfLastNewsCounterCheck(System.currentTimeMillis() - MyUtil.daysToMs(7));
    }
}
