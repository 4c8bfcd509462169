package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

/**
 * Starts the wizard for adding a new panic action when the button is clicked.
 */
class WidgetConfigActionListener implements View.OnClickListener {
    final WidgetConfigFragment fragment;

    WidgetConfigActionListener(WidgetConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.startPanicActionWizard();
    }
}
