/*
 * Full-screen camera activity that scans a single QR code and returns its text to the caller as
 * the data URI of a RESULT_OK intent.
 */
package de.melteza.webportal.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import de.melteza.mobilesecurity.intents.GdActivity;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends GdActivity implements ZXingScannerView.ResultHandler {

	private ZXingScannerView scanner;
	public static final int REQUEST_SCAN_BARCODE = 1;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		scanner = new ZXingScannerView(this);
		scanner.setFormats(Arrays.asList(new BarcodeFormat[] {BarcodeFormat.QR_CODE}));
		setContentView(scanner);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera runs only while the activity is resumed; onPause stops it and clears the
		// handler, so no scan reaches a paused activity.
		scanner.setResultHandler(this);
            scanner.setAutoFocus(true);
		scanner.startCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
		scanner.stopCamera();
		scanner.setResultHandler(null);
	}

	@Override
	public void handleResult(Result rawResult) {
		// Any scanned text becomes the result URI; the caller decides whether its scheme and host
		// are usable.
		Uri uri = Uri.parse(rawResult.getText());
		Intent resultIntent = new Intent();
		resultIntent.setData(uri);
		setResult(Activity.RESULT_OK, resultIntent);
		// Ends any activity this one started with the scan request code; finish() then returns the
		// result to the caller.
		finishActivity(REQUEST_SCAN_BARCODE);
		finish();
	}

}
