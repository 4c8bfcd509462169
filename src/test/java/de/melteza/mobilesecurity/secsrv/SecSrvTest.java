package de.melteza.mobilesecurity.secsrv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecSrvTest {

    /** Without the native engine a URL is reported as not checked (no connection), never as malicious. */
    @Test
    public void withoutEngineUrlIsNotChecked() {
        Application context = RuntimeEnvironment.getApplication();
        SecSrv secSrv = new SecSrv(context, context.getFilesDir().getAbsolutePath());
        ServerResponse response = secSrv.RequestUrl("http://example.com/");
        assertTrue(response.isSet(ServerResponse.NOCONNECTION));
        assertFalse(response.isSet(ServerResponse.ERROR));
        assertFalse(response.isMalicious());
    }
}
