package de.melteza.mobilesecurity.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.melteza.mobilesecurity2g.R;

final class ActionModeTextColorTask extends AsyncTask<Void, Void, Void> {
    final Activity activity;

    ActionModeTextColorTask(Activity activity) {
        super();

        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return pause(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        styleActionModeCloseText(result);
    }

    /**
     * Just wait some milliseconds.
     * To style the action mode close text, view must not be null.
     *
     * @param params non used
     * @return always null
     */
    protected Void pause(Void... params) {

        try {
            Thread.sleep(64);
        } catch (InterruptedException e) {
        }

        return null;
    }

    /**
     * Try to get the close text view and make it white.
     *
     * @param result always null
     */
    protected void styleActionModeCloseText(Void result) {
        // we need an activity
        View closeButton = activity == null ? null : activity.findViewById(R.id.action_mode_close_button);

        // try to get close button with another id
        if (closeButton == null) {
            closeButton = activity == null ? null : activity.findViewById(Resources.getSystem().getIdentifier("action_mode_close_button", "id", "android"));
        }

        // appcompat 25 draws the close button as a bare image, without a text to style
        LinearLayout actionModeCloseButton = closeButton instanceof LinearLayout ? (LinearLayout) closeButton : null;

        // we need an action mode close button
        TextView actionModeCloseTextView = actionModeCloseButton == null ? null : (TextView) (actionModeCloseButton.getChildCount() > 1 ? actionModeCloseButton.getChildAt(1) : null);

        // if we have the action mode close text view, make it white
        if (actionModeCloseTextView != null) {
            actionModeCloseTextView.setTextColor(Color.WHITE);
        }
    }
}
