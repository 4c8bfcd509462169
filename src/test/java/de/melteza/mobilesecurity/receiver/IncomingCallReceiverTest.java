package de.melteza.mobilesecurity.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.callfilter.Blockings;
import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.activities.filter.FilterGroup;
import de.melteza.mobilesecurity.activities.filter.FilterGroupContact;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.time.Duration;
import java.util.ArrayList;

/** An SMS and a call from a number of an incoming filter group are held back and listed; others pass. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = IncomingCallReceiverTest.EndCall.class)
public class IncomingCallReceiverTest {
    private static final String NUMBER = "+49301234567";
    private final Application app = RuntimeEnvironment.getApplication();
    private int smsPassed;

    @Implements(TelecomManager.class)
    public static class EndCall extends ShadowTelecomManager {
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    @Test
    public void smsAndCallFromAFilteredNumberAreHeldBackAndListed() throws Exception {
        TestDatabase.fresh();
        FilterGroup group = new FilterGroup("Telemarketing", new MobileSecurityPreferences(app).getCallfilterConfig(),
                0L, 86400000L, "1111111", true, true);
        group.setIsIncoming(true);
        group.setIsSms(true);
        ArrayList<FilterGroupContact> contacts = new ArrayList<FilterGroupContact>();
        contacts.add(new FilterGroupContact("Bob", NUMBER, NUMBER, 3, 15, ContactItem.STAT_NORMAL));
        group.setContacts(contacts);
        group.updateInDB(app);
        IntentFilter after = new IntentFilter(SMSReceiver.SMS_RECEIVED);
        after.setPriority(-1);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                smsPassed++;
            }
        }, after);

        for (String from : new String[] { "+49309999999", NUMBER }) {
            Intent sms = new Intent(SMSReceiver.SMS_RECEIVED).putExtra("format", "3gpp")
                    .putExtra("pdus", new Object[] { SMSReceiverTest.pdu(from, "hello") });
            app.sendOrderedBroadcast(sms, null, null, null, Activity.RESULT_OK, null, null);
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, from));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, smsPassed);
            assertEquals(from.equals(NUMBER) ? 1 : 0, EndCall.ended);
        }

        ListView list = (ListView) Robolectric.buildActivity(Blockings.class).setup().get().findViewById(android.R.id.list);
        for (int i = 0; i < 200 && list.getChildCount() != 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(2, list.getChildCount());
    }
}
