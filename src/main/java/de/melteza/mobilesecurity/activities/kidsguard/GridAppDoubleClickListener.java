package de.melteza.mobilesecurity.activities.kidsguard;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

/**
 * Detects a double tap on one grid app. Two clicks within 250 ms open the fragment's select-time
 * dialog with the icon and label of the app stored under key.
 */
class GridAppDoubleClickListener implements View.OnClickListener {

    GridAppDoubleClickListener(GridFragment gridFragment, String appKey) {
        fragment = gridFragment;
        key = appKey;
        clickCount = 0;
    }

    @Override
    public void onClick(View v) {
        clickCount++;
        Handler handler = new Handler();
        Runnable doubleClickHelper = new ClickCounterResetTask(this);
        if (clickCount == 1) {
            // The first click arms a reset 250 ms later; a second click before that reset runs
            // counts as a double click.
            handler.postDelayed(doubleClickHelper, 250);
            // Single click
        } else if (clickCount == 2) {
            // Zeroed at once; the reset posted by the first click is not removed and still runs
            // later.
            clickCount = 0;
            //Double click
            Drawable icon = fragment.resolveInfos.get(key).activityInfo.loadIcon(fragment.getActivity().getPackageManager());
            CharSequence appName = fragment.resolveInfos.get(key).activityInfo.loadLabel(
                    fragment.getActivity().getPackageManager());
            fragment.showSelectTimeDialog(icon, appName.toString());
        }
    }

    final GridFragment fragment;
    final String key;
    int clickCount;
}
