/*
 * Appends the digit 0 to the shared numpad password entry on each click.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

final class DigitZeroListener implements android.view.View.OnClickListener {
    @Override
    public void onClick(View v) {
        NumpadHelper.appendDigit("0");
    }
}
