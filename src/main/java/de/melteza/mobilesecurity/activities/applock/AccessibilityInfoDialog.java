package de.melteza.mobilesecurity.activities.applock;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import de.melteza.mobilesecurity2g.R;

/**
 * Tells why the accessibility service has to be switched on (or off) and leads to the system
 * settings through its listener. Codes: 0 switch off, 1 switch on, 2 needed by app lock and Kids
 * Guard, 3 required by the management server.
 */
public class AccessibilityInfoDialog extends DialogFragment {

    public interface AccessibilityInfoListener {
        void onClicked();
    }

    private static final int[] MESSAGES = {
            R.string.accessibility_info_disable,
            R.string.accessibility_info_enable,
            R.string.accessibility_info_required,
            R.string.accessibility_info_enforced
    };

    AccessibilityInfoListener listener;

    /** Used by the fragment manager on recreation; the button then does nothing. */
    public AccessibilityInfoDialog() {
    }

    public AccessibilityInfoDialog(AccessibilityInfoListener listener, int dialogCode) {
        this.listener = listener;
        // Kept in the arguments, which the fragment manager restores on recreation.
        Bundle arguments = new Bundle();
        arguments.putInt("dialogCode", dialogCode);
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.accessibility_info_title)
                .setMessage(MESSAGES[getArguments().getInt("dialogCode")])
                .setPositiveButton(R.string.accessibility_open_settings, new AccessibilityInfoDialogButtonListener(this))
                .create();
    }
}
