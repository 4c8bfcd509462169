/*
 * Activity shown for a blocked call: it reads the blocked number and a permission bit mask from
 * the starting intent and shows a dialog that cannot be cancelled. The OK button and the cancel
 * listener send the user to the home screen. A request button, offered only when the mask has the
 * ALLOW_REQUEST bit, queues a request for the blocked number and then also returns home. Back
 * press goes home as well, and each of these routes finishes the activity.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import de.melteza.mobilesecurity.activities.help.Help;
import de.melteza.mobilesecurity.fragments.GDDialogFragment;
import de.melteza.mobilesecurity.intents.GdActivity;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

public class BlockCall extends GdActivity
        {

        /**
         * Number from the "blockedNumber" extra, read by BlockCallRequestListener; it is null when
         * the extra is absent.
         */
        String blockedNumber;
        MobileSecurityPreferences preferences;
        private int permissions;

        @Override
        public void onCreate(Bundle savedInstanceState)
                {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_dialog);

                blockedNumber = getIntent().getStringExtra("blockedNumber");
                // A missing "permissions" extra gives 0, which has no bits set, so no request
                // button is offered.
                permissions = getIntent().getIntExtra("permissions", 0);

                preferences = new MobileSecurityPreferences(this);
                // State 1 is the only dialog state that createDialog builds.
                createDialog(1);
                }

        /**
         * Any state other than 1 builds nothing and returns null.
         */
        protected DialogFragment createDialog(int dialogState)
                {
                DialogFragment dialog = null;
                switch (dialogState)
                        {
                        case 1:
                                {
                                View v = LayoutInflater.from(BlockCall.this).inflate(R.layout.call_block, null);

                                // the request button is only offered if the caller may send requests
                                DialogInterface.OnClickListener requestListener = null;
                                // Bit test: any mask that contains the ALLOW_REQUEST bit gives a
                                // non-zero result and a listener; a mask of 0 leaves the listener
                                // null.
                                if ((permissions & ContactItem.ALLOW_REQUEST) != 0)
                                        {
                                        requestListener = new BlockCallRequestListener(this);
                                        }
                                dialog = GDDialogFragment.newInstance(this, getString(R.string.call_block_title), getString(R.string.dialog_ok), getString(R.string.call_block_request),
                                        new BlockCallGoHomeListener(this), requestListener, new BlockCallCancelListener(this), v);
                                // Not cancelable, so back or a touch outside does not dismiss the
                                // dialog and the user has to pick a button.
                                dialog.setCancelable(false);
                                dialog.show(getSupportFragmentManager(), "DIALOG_TAG");

                                } break;
                        }
                return dialog;
                }

        public void onHintClick(View view) {
                // Opens the help screen with a fixed title and an inline HTML body passed as
                // intent extras.
                Intent intent = new Intent(this, Help.class);
                intent.putExtra("helpTitle", "Hilfe");
                intent.putExtra("helpBody","<html><head><title></title><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body style='background-color:#ffffffff;color:#404040;font-size:15'><div>" +
                        "Erl&auml;uterung zum blockierten Anruf ....<br />" +
                        "<hr />" +
                        "Dies und das ....<br />" +
                        "<hr />" +
                        "etc.<br /></div></body></html>");
                startActivity(intent);
        }

        final void returnToHome()
                {
                // Starts the home screen as a new task and then finishes this activity, so it is
                // removed rather than left behind the home screen.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                }

        @Override
        public void onBackPressed()
                {
                // Back goes to the home screen instead of returning to the activity below.
                returnToHome();
                }
}
