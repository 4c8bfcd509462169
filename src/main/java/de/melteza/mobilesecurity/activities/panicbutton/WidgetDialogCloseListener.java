package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

/**
 * Stops the running widget countdown when the dialog's close button is clicked.
 */
class WidgetDialogCloseListener implements View.OnClickListener {
    final WidgetDialogActivity activity;

    WidgetDialogCloseListener(WidgetDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.stopWidget();
    }
}
