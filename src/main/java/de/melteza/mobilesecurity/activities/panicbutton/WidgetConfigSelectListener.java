package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

/**
 * Selects the widget color at a fixed index.
 */
class WidgetConfigSelectListener implements View.OnClickListener {
    final WidgetConfigFragment fragment;
    final int position;

    WidgetConfigSelectListener(WidgetConfigFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The index is stored before drawing, so unselectOthers can tell which swatch to keep.
        this.fragment.selectedColor = this.position;
        this.fragment.drawSelectedColor(view);
        this.fragment.unselectOthers();
    }
}
