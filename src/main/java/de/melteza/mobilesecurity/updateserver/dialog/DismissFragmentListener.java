/*
 * ServerDialog uses this click handler as the cancel button of the computer-id question. It
 * dismisses the stored fragment whichever button fired; with a null fragment a click does nothing.
 */
package de.melteza.mobilesecurity.updateserver.dialog;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

final class DismissFragmentListener  implements DialogInterface.OnClickListener {
    DialogFragment fragment;
    DismissFragmentListener(DialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
     if (fragment!=null) {
         fragment.dismiss();
     }
    }
}
