package de.melteza.mobilesecurity.activities.callfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.filter.FilterGroup;
import de.melteza.mobilesecurity.activities.filter.FilterGroupContact;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * A call to a number of a filter group for outgoing calls: the call is dropped, the blocked-call
 * screen shows, and the blocking is listed until deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CallBlockingTest {

    private static final String NUMBER = "+49301234567";

    private Context context;
    private String resultData = "unset";

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
        BlockingsFragment.selectedIds.clear();
    }

    private void dial(String number) {
        final Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        context.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                resultData = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aBlockedCallIsDroppedShownAndListed() throws Exception {
        final FilterGroup group = new FilterGroup("Out", new MobileSecurityPreferences(context).getCallfilterConfig(),
                0L, 86400000L, "1111111", true, true);
        group.setIsOutgoing(true);
        final ArrayList<FilterGroupContact> contacts = new ArrayList<FilterGroupContact>();
        contacts.add(new FilterGroupContact("Bob", NUMBER, NUMBER, 3, 15, ContactItem.STAT_NORMAL));
        group.setContacts(contacts);
        group.updateInDB(context);

        dial("+49309999999");
        assertEquals("passes", "+49309999999", resultData);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        dial(NUMBER);
        assertNull("dropped", resultData);
        final Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BlockCall.class.getName(), screen.getComponent().getClassName());
        assertEquals(NUMBER, screen.getStringExtra("blockedNumber"));
        final Cursor log = DatabaseHelper.getDatabase(context, "test").rawQuery("SELECT msg_extra FROM reports WHERE msg_id = 17", null);
        assertTrue(log.moveToFirst());
        assertEquals(NUMBER, log.getString(0));
        log.close();

        // the screen: OK leads home; no request without the permission
        final BlockCall blockCall = Robolectric.buildActivity(BlockCall.class, screen).setup().get();
        assertEquals(View.GONE, dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blockCall.isFinishing());
        assertTrue(shadowOf(blockCall).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));

        // the list of outgoing blockings
        final ActivityController<Blockings> blockings = Robolectric.buildActivity(Blockings.class,
                new Intent(context, Blockings.class).putExtra("DIRECTION", BlockConfiguration.DIRECTION_OUT)).setup();
        final ListView list = (ListView) blockings.get().findViewById(android.R.id.list);
        for (int i = 0; i < 200 && list.getChildCount() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(1, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.callfilter_blockings_number)).getText().toString().startsWith(NUMBER));
    }

    @Test
    public void withThePermissionTheScreenQueuesARequestToTheAdministrator() {
        final Intent screen = new Intent(context, BlockCall.class).putExtra("blockedNumber", NUMBER)
                .putExtra("permissions", ContactItem.ALLOW_REQUEST);
        final BlockCall blockCall = Robolectric.buildActivity(BlockCall.class, screen).setup().get();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blockCall.isFinishing());
        final Cursor request = DatabaseHelper.getDatabase(context, "test").rawQuery("SELECT type, identifier, action FROM mdmrequests", null);
        assertTrue(request.moveToFirst());
        assertEquals(4, request.getInt(0));
        assertEquals(NUMBER, request.getString(1));
        assertEquals(30, request.getInt(2));
        request.close();
    }
}
