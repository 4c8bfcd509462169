/*
 * Builds and shows a screen-filling custom toast when run. It inflates the kidsguard_toast layout,
 * sets the optional icon, formats the text from a string resource with message as its argument,
 * shows the toast and pushes it onto the shared WatcherService.toastStack.
 */
package de.melteza.mobilesecurity.services;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.melteza.mobilesecurity2g.R;

class CustomToastRunnable implements Runnable {


    final WatcherService service;
    final Drawable icon;
    final int messageResId;
    final String message;

    CustomToastRunnable(WatcherService service, Drawable icon,
                        int messageResId, String message) {
        this.service = service;
        this.icon = icon;
        this.messageResId = messageResId;
        this.message = message;
    }

    @Override
    public void run() {
        LayoutInflater inflater = LayoutInflater.from(service
                .getApplicationContext());
        View layout = inflater.inflate(
                R.layout.kidsguard_toast,
                null);
        // With a null icon the layout's image view is left as inflated.
        if (icon != null) {
            ImageView iconView = (ImageView) layout
                    .findViewById(R.id.customtoast_img);
            iconView.setImageDrawable(icon);
            iconView.setAdjustViewBounds(true);
        }

        TextView tv = (TextView) layout
                .findViewById(R.id.customtoast_message);
        // messageResId must name a format string; message fills its placeholder, so "%s blocked"
        // with "Maps" gives "Maps blocked".
        tv.setText(String.format(service.getString(messageResId),
                message));

        final Toast toast = new Toast(service.getApplicationContext());
        toast.setView(layout);
        // Gravity.FILL stretches the toast over the whole screen.
        toast.setGravity(Gravity.FILL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

        toast.show();
        WatcherService.toastStack.push(toast);
    }
}
