package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

/**
 * Forwards clicks on the list area to the fragment's onListClicked handler.
 */
class WidgetConfigListClickListener implements View.OnClickListener {
    final WidgetConfigFragment fragment;

    WidgetConfigListClickListener(WidgetConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.onListClicked();
    }
}
