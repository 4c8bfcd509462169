package de.melteza.webportal.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    /** A scanned QR code goes back as the result's data URI, which RegisterFragment reads for the token. */
    @Test
    public void scannedCodeIsTheResultUri() {
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).create().get();

        activity.handleResult(new Result("gdata://addDevice/TOKEN42", null, null, BarcodeFormat.QR_CODE));

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("gdata://addDevice/TOKEN42", shadowOf(activity).getResultIntent().getData().toString());
        assertTrue(activity.isFinishing());
    }
}
