/*
 * On a long press, vibrates, empties the shared numpad password field and redraws the dots;
 * returning false leaves the event unconsumed.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

final class ClearLongClickListener implements android.view.View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        NumpadHelper.vibrate(NumpadHelper.passwordText);
        NumpadHelper.passwordText.setText("");
        NumpadHelper.setDots();
        return false;
    }
}
