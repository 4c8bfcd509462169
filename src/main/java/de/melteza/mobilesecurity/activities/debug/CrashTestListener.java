/*
 * Makes the app crash on each click, for testing crash reporting.
 */
package de.melteza.mobilesecurity.activities.debug;

import android.view.View;

import de.melteza.mobilesecurity.util.MyLog;

/**
 * A listener crashing the app on purpose
 */
class CrashTestListener implements View.OnClickListener {
    final DebugOptions options;

    CrashTestListener( DebugOptions doa ) { options = doa; }

    @Override
    public void onClick( View v ) {
        // The integer division by zero throws ArithmeticException before the log call runs.
        MyLog.d( "HURZ " + ( 1 / 0 ) );
    }
}
