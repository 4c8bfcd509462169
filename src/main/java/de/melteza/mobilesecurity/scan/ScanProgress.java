package de.melteza.mobilesecurity.scan;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows the progress of a scan in a dialog with a bar and the item being scanned.
 */
class ScanProgress implements NotifyProgress {

	/** the context the scan was started from; cancelling goes through it */
	Context scanHandle;
	ProgressDialog progressDialog;
	private int advanceStep = 1;

	ScanProgress(Context context) {
		scanHandle = context;
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	}

	@Override
	public void setProgress(int value) {
		progressDialog.setProgress(value);
	}

	@Override
	public void advance(int value) {
		progressDialog.incrementProgressBy(value);
	}

	@Override
	public void flipIndeterminate(boolean value) {
		progressDialog.setIndeterminate(value);
	}

	@Override
	public void reset() {
		progressDialog.setProgress(0);
	}

	@Override
	public void setAdvanceStep(int value) {
		advanceStep = value;
	}

	@Override
	public void setLimit(int limit) {
		progressDialog.setMax(limit);
	}

	@Override
	public void updateStatus(String status) {
		progressDialog.setMessage(status);
	}

	@Override
	public void tick() {
		progressDialog.incrementProgressBy(advanceStep);
	}

	@Override
	public void finished() {
		progressDialog.dismiss();
	}
}
