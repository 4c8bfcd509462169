package de.melteza.mobilesecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import de.melteza.mobilesecurity.statistics.ProtocolTransmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Screen on starts the protocol transmission (WatcherService registers the receiver), once
 * however often it was registered, and not during a call.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** the service the screen-on task started, null if none within a second */
    private Intent startedAfterScreenOn() throws InterruptedException {
        ShadowApplication shadow = shadowOf(app);
        while (shadow.getNextStartedService() != null) {
            // drop earlier starts
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // the task runs on its own thread
        for (int i = 0; i < 50 && shadow.peekNextStartedService() == null; i++) {
            Thread.sleep(20);
        }
        return shadow.getNextStartedService();
    }

    @Test
    public void screenOnStartsTheTransmitterOnceButNotDuringACall() throws Exception {
        ScreenReceiver.registerScreenReceiver(app);
        ScreenReceiver.registerScreenReceiver(app);

        assertEquals(ProtocolTransmitter.class.getName(), startedAfterScreenOn().getComponent().getClassName());
        Thread.sleep(100);
        assertNull("a second registration must not start it twice", shadowOf(app).getNextStartedService());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertNull(startedAfterScreenOn());
    }
}
