/*
 * Removes the last character from the shared numpad password field on each click, vibrating first,
 * then redraws the dots.
 */
package de.melteza.mobilesecurity.activities.kidsguard;

import android.view.View;

final class BackspaceListener implements android.view.View.OnClickListener {
    @Override
    public void onClick(final View v) {
        NumpadHelper.vibrate(NumpadHelper.passwordText);
        // This is skipped when the text is empty, because substring(0, -1) would throw.
        if (("" + NumpadHelper.passwordText.getText()).length() > 0) {
            NumpadHelper.passwordText.setText(("" + NumpadHelper.passwordText.getText())
                    .substring(0, ("" + NumpadHelper.passwordText.getText()).length() - 1));
        }
        NumpadHelper.setDots();
    }
}
