package de.melteza.mobilesecurity.activities.panicbutton;

import android.view.View;

/**
 * Cancels widget configuration. It sets the activity result and finishes the activity, then calls
 * the fragment's backToFront and resetState hooks.
 */
class WidgetConfigCancelListener implements View.OnClickListener {
    final WidgetConfigFragment fragment;

    WidgetConfigCancelListener(WidgetConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.getActivity().setResult(0);
        this.fragment.getActivity().finish();
        this.fragment.backToFront();
        this.fragment.resetState();
    }
}
