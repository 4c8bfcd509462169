package de.melteza.webportal.android;

import android.content.Intent;
import android.view.View;

/**
 * Reads the registration token from the action center's QR code; the result arrives in
 * RegisterFragment.onActivityResult.
 */
class CameraButtonClickListener implements View.OnClickListener {
	final RegisterFragment fragment;

	CameraButtonClickListener(RegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), ScannerActivity.class),
				ScannerActivity.REQUEST_SCAN_BARCODE);
	}
}
