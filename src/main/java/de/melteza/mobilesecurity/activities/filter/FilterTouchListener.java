/*
 * Marks the filter form as edited on any touch of the view this listener is attached to; returning
 * false lets the view still handle the touch.
 */
package de.melteza.mobilesecurity.activities.filter;

import android.view.MotionEvent;
import android.view.View;

class FilterTouchListener implements View.OnTouchListener {

    final NewFilterFragment fragment;
    FilterTouchListener(NewFilterFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hasChanges = true;
        return false;
    }
}
