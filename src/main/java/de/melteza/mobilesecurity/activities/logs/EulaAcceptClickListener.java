/*
 * Handles the click that accepts the EULA. It shows a dialog with the stored message and an OK
 * label, then records in preferences that the MMS EULA was shown. Finally it has LogFragment
 * rebuild the main log entries from the list captured at construction. All inputs are fixed in the
 * constructor and only read on click.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import de.melteza.mobilesecurity.util.EulaListener;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;

final class EulaAcceptClickListener implements View.OnClickListener {

    final FragmentActivity activity;
    final EulaListener listener;
    final String message;
    final Context context;
    final MobileSecurityPreferences preferences;
    final ArrayList list;

    EulaAcceptClickListener(FragmentActivity a, EulaListener l, String m, Context c, MobileSecurityPreferences p, ArrayList o) {
        activity = a;
        listener = l;
        message = m;
        context = c;
        preferences = p;
        list = o;
    }

    @Override
    public void onClick(View v) {
        MyUtil.showDialog(activity,
                listener, message, context.getString(R.string.dialog_ok), null);

        // Set after the dialog call and before the entries are rebuilt, in that order.
        preferences.setMMSEulaShown(true);
        LogFragment.setLogMainEntries(context, activity, list, listener);
    }
}
