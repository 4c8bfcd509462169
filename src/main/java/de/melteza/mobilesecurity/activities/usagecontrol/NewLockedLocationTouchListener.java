/*
 * Sets the form's changed flag on any touch of the view it is attached to.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import android.view.MotionEvent;
import android.view.View;

class NewLockedLocationTouchListener implements View.OnTouchListener
{
    final NewLockedLocationFragment fragment;

    NewLockedLocationTouchListener(NewLockedLocationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        fragment.changed = true;
        // Returning false leaves the touch unconsumed, so the view's normal handling continues.
        return false;
    }
}
