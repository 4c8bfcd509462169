/*
 * Callback for the accessibility info dialog that, when clicked, opens the system accessibility
 * settings screen from the held activity with request code 0, so the activity receives a result.
 */
package de.melteza.mobilesecurity.activities.applock;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

final class AccessibilitySettingsListener implements AccessibilityInfoDialog.AccessibilityInfoListener
{
    final FragmentActivity activity;

    AccessibilitySettingsListener(FragmentActivity activity)
    {
        this.activity = activity;
    }

    public void onClicked()
    {
        final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        activity.startActivityForResult(intent, 0);
    }
}
