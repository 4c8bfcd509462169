package de.melteza.mobilesecurity.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.contacts.NumberPicker;
import de.melteza.mobilesecurity.contacts.NumberPickerFragment;
import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity2g.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The privacy screen as Main shows it: a contact picked in the number picker is hidden with its
 * SMS, which its private chat shows and answers; shown again, it gets its SMS and calls back.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyListTest {

    private static final String NUMBER = "+49301234567";
    private static final String OTHER = "+49309999999";

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh();
        SystemStores.reset();
        for (String authority : new String[]{"call_log", "sms", "com.android.contacts"}) {
            Robolectric.setupContentProvider(SystemStores.class, authority);
        }
        SystemStores.db.execSQL("INSERT INTO contacts (_id, lookup, display_name) VALUES (7, 'key7', 'Alice')");
        SystemStores.db.execSQL("INSERT INTO phones (contact_id, data1) VALUES (7, ?)", new Object[]{NUMBER});
        SystemStores.db.execSQL("INSERT INTO sms (address, date, read, type, body) VALUES (?, 2000, 0, 1, 'Hello')", new Object[]{NUMBER});
    }

    /** Runs the UI (and the loaders in the background) until the list shows the given number of rows. */
    private static void await(ListView list, int rows) throws InterruptedException {
        for (int i = 0; i < 200 && list.getChildCount() != rows; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertEquals(rows, list.getChildCount());
    }

    private static PrivacyListFragment open(ActionBarActivity main) {
        final PrivacyListFragment fragment = new PrivacyListFragment();
        main.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, PrivacyListFragment.class.getName()).commitNow();
        return fragment;
    }

    private static long count(String table, String number) {
        return DatabaseUtils.queryNumEntries(SystemStores.db, table, table.equals("sms") ? "address = ?" : "number = ?", new String[]{number});
    }

    /** A phone whose SMS go out over SIM 1 (Robolectric's SmsManager records what is sent). */
    private static void simForSms() {
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", Integer.MAX_VALUE);
    }

    @Test
    public void aPickedContactIsHiddenAndChattedWithPrivately() throws Exception {
        final ActionBarActivity main = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        final ListView list = (ListView) open(main).getView().findViewById(android.R.id.list);
        await(list, 0);

        shadowOf(main).clickMenuItem(14101);
        final ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NumberPicker.class.getName(), picker.intent.getComponent().getClassName());
        final ArrayList<NumberPicker.NumberEntry> picked = new ArrayList<NumberPicker.NumberEntry>();
        picked.add(new NumberPickerFragment.Entry("Alice", Arrays.asList(NUMBER), 7, 1));
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("numberpicker_entries", picked));
        await(list, 1);
        assertEquals("Alice", ((TextView) list.getChildAt(0).findViewById(R.id.list_header)).getText().toString());
        assertEquals(0, DatabaseUtils.queryNumEntries(SystemStores.db, "sms"));

        list.getChildAt(0).findViewById(R.id.privacy_option_chat).performClick();
        final Intent chatIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
        final ListView history = (ListView) chat.findViewById(android.R.id.list);
        await(history, 1);
        assertEquals("Hello", ((TextView) history.getChildAt(0).findViewById(R.id.sms_body)).getText().toString());

        simForSms();
        ((EditText) chat.findViewById(R.id.chat_sms_text)).setText("Hi Alice");
        chat.findViewById(R.id.chat_sms_send).performClick();
        final ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(NUMBER, sent.getDestinationAddress());
        assertEquals("Hi Alice", sent.getText());
        // the radio reports the SMS sent: it joins the private conversation, not the phone's SMS store
        chat.sendOrderedBroadcast(new Intent("SENT"), null, null, null, Activity.RESULT_OK, null, null);
        await(history, 2);
        assertEquals("Hi Alice", ((TextView) history.getChildAt(1).findViewById(R.id.sms_body)).getText().toString());
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_sms_text)).getText().toString());
        assertEquals(0, DatabaseUtils.queryNumEntries(SystemStores.db, "sms"));
    }

    @Test
    public void aContactShownAgainGetsItsSmsAndCallsBack() throws Exception {
        SystemStores.db.execSQL("INSERT INTO contacts (_id, lookup, display_name) VALUES (8, 'key8', 'Bob')");
        SystemStores.db.execSQL("INSERT INTO phones (contact_id, data1) VALUES (8, ?)", new Object[]{OTHER});
        SystemStores.db.execSQL("INSERT INTO sms (address, date, read, type, body) VALUES (?, 2000, 0, 1, 'Hi')", new Object[]{OTHER});
        final ContentValues[] hide = new ContentValues[2];
        for (int i = 0; i < 2; i++) {
            final String number = i == 0 ? NUMBER : OTHER;
            SystemStores.db.execSQL("INSERT INTO calls (number, date, duration, type, is_read) VALUES (?, 1000, 60, 1, 0)", new Object[]{number});
            hide[i] = new ContentValues();
            hide[i].put("number", number);
            hide[i].put("id", 7L + i);
        }
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(PrivacyContentProvider.getPrivateContactsUri(), hide);
        assertEquals(0, count("sms", NUMBER) + count("calls", NUMBER));

        final ActionBarActivity main = Robolectric.buildActivity(ActionBarActivity.class).setup().get();
        final PrivacyListFragment fragment = open(main);
        final ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        await(list, 2);
        list.getChildAt(0).findViewById(R.id.list_checkbox).performClick();
        fragment.actionMode.getMenu().performIdentifierAction(R.id.privacy_contact_remove, 0);
        await(list, 1);
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.list_header)).getText().toString());
        assertEquals(1, count("sms", NUMBER));
        assertEquals(1, count("calls", NUMBER));
        assertEquals(0, count("sms", OTHER) + count("calls", OTHER));
        // Bob's stay in the private store
        final ContentResolver resolver = main.getContentResolver();
        assertEquals(1, resolver.query(PrivacyContentProvider.getSMSUri(0), null, "address = ?", new String[]{OTHER}, null).getCount());
        assertEquals(1, resolver.query(PrivacyContentProvider.getCallsUri(0), null, "number = ?", new String[]{OTHER}, null).getCount());
    }

    /** Coming back to the list reloads it; rows drawn meanwhile still show the hidden contact. */
    @Test
    public void theListStaysReadableWhileItReloadsOnResume() throws Exception {
        final ContentValues hide = new ContentValues();
        hide.put("number", NUMBER);
        hide.put("id", 7L);
        RuntimeEnvironment.getApplication().getContentResolver().bulkInsert(PrivacyContentProvider.getPrivateContactsUri(), new ContentValues[]{hide});
        final ActivityController<ActionBarActivity> controller = Robolectric.buildActivity(ActionBarActivity.class).setup();
        final ListView list = (ListView) open(controller.get()).getView().findViewById(android.R.id.list);
        await(list, 1);

        controller.pause().resume();
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alice", ((TextView) row.findViewById(R.id.list_header)).getText().toString());
    }
}
