package de.melteza.mobilesecurity.activities.usagecontrol;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Empty view used as the overlay strip; it has no children to lay out.
 */
public class GDataLockscreenActivity$CustomViewGroup extends ViewGroup {

    final GDataLockscreenActivity activity;

    public GDataLockscreenActivity$CustomViewGroup(GDataLockscreenActivity gDataLockscreenActivity, Context context) {
        super(context);
        activity = gDataLockscreenActivity;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /**
     * Returning true claims every touch on the strip, so touches there never reach the windows
     * beneath it, such as the status bar.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.v("customViewGroup", "**********Intercepted");
        return true;
    }
}
