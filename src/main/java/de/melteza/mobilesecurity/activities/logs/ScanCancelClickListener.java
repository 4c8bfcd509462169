/*
 * Cancels the running scan through ScanService when its view is clicked, and confirms this with a
 * short toast.
 */
package de.melteza.mobilesecurity.activities.logs;

import android.view.View;
import android.widget.Toast;

import de.melteza.mobilesecurity.scan.ScanService;
import de.melteza.mobilesecurity2g.R;

class ScanCancelClickListener implements View.OnClickListener {

    final LogFragment fragment;

    ScanCancelClickListener(LogFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // getActivity() is used twice, so the click only works while the fragment is attached.
        ScanService.cancelScan(fragment.getActivity());

        Toast.makeText(fragment.getActivity().getApplicationContext(),
                R.string.security_hub_scan_manually_canceled, Toast.LENGTH_SHORT).show();
    }
}
